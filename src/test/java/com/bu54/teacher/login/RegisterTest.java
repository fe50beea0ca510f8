/*
 * Registers through three screens reached from the login screen. Step one takes phone, name and an
 * area picked in a dialog, shows the agreement page and asks for the agreement tick before
 * requesting a code. Step two checks the SMS code, and step three sets the password, after which
 * the app registers and signs in. The checks at the end cover every screen finishing, the login
 * state and the bodies of the code check, register and sign-in requests.
 */
package com.bu54.teacher.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.RegisterStuStep1Activity;
import com.bu54.teacher.activity.RegisterStuStep2Activity;
import com.bu54.teacher.activity.RegisterStuStep3Activity;
import com.bu54.teacher.activity.UserContacts;
import com.bu54.teacher.util.GlobalCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B4-B7: the three registration steps from the login screen, with the area dialog and the agreement page. */
public class RegisterTest extends AccountTestBase {

    /** Picks the rows with these names, level by level, in the area dialog. */
    private void pickArea(String... names) throws Exception {
        // The area dialog is the latest dialog shown. Its list is reused for every level.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        for (String name : names) {
            // A linear search by city name, so every name must be present among the rows the list
            // shows at that point.
            int pos = 0;
            while (!name.equals(((com.bu54.teacher.bean.Area) list.getAdapter().getItem(pos)).getCityName())) {
                pos++;
            }
            // Each row click must leave the next level's rows in the same list for the following
            // name.
            list.performItemClick(null, pos, 0);
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void threeStepsCreateTheAccountAndLogIn() throws Exception {
        // Set up front for the sign-in that follows registration.
        server.answer("chaifen/ubus/second/services/signIn", "TeacherInfoVO", TEACHER);
        Activity login = start(intent(LoginActivity.class));
        click(login, R.id.textview_forget_register);
        Activity step1 = runUntil(RegisterStuStep1Activity.class, 20000);
        type(step1, R.id.edittext_phone_num, "13900002222");
        type(step1, R.id.edittext_usrname, "李老师");
        click(step1, R.id.layout_city);
        pickArea("四川省", "成都市", "武侯区");
        // The three picked names are joined with hyphens in the city field.
        assertEquals("四川省-成都市-武侯区", ((EditText) step1.findViewById(R.id.edittext_city)).getText().toString());

        click(step1, R.id.txt_user_contacts);
        Activity contacts = runUntil(UserContacts.class, 20000);
        // The agreement page loads from the test server's base URL.
        assertEquals(server.getBaseUrl() + "/contract/user_teacher.html",
                shadowOf((WebView) contacts.findViewById(R.id.contacts_webview)).getLastLoadedUrl());
        contacts.finish();
        // Finishing the agreement page and settling brings step one back to the front.
        settle();

        click(step1, R.id.button_next_step);
        // Without the agreement tick the next step is refused, and no code request is sent.
        assertEquals("请确认用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests("chaifen/ubus/services/obtainCode").isEmpty());
        click(step1, R.id.agree_f);
        click(step1, R.id.button_next_step);
        Activity step2 = runUntil(RegisterStuStep2Activity.class, 20000);
        assertTrue(server.getRequests("chaifen/ubus/services/obtainCode").get(0).body.contains("13900002222"));
        type(step2, R.id.edittext_vertify_code, "5678");
        click(step2, R.id.button_next_step);
        Activity step3 = runUntil(RegisterStuStep3Activity.class, 20000);
        type(step3, R.id.edittext_password, "abc123");
        type(step3, R.id.edittext_password_once, "abc123");
        click(step3, R.id.button_ok);
        idle(500);
        settle();

        // Registration closes the login screen and all three steps.
        assertTrue(login.isFinishing() && step1.isFinishing() && step2.isFinishing() && step3.isFinishing());
        assertTrue(GlobalCache.getInstance().isLogin());
        String sms = server.getRequests("chaifen/ubus/services/verificationSMSCode").get(0).body;
        assertTrue(sms, sms.contains("13900002222") && sms.contains("5678"));
        String reg = server.getRequests("chaifen/ubus/services/register").get(0).body;
        // The register body must contain the name, phone, code and the six listed values.
        for (String part : new String[] {"李老师", "13900002222", "5678", "510000", "510100", "510107"}) {
            assertTrue(reg, reg.contains(part));
        }
        // The plain password "abc123" is not in the register body.
        assertFalse(reg, reg.contains("abc123"));
        assertTrue(server.getRequests("chaifen/ubus/second/services/signIn").get(0).body.contains("13900002222"));
    }
}
