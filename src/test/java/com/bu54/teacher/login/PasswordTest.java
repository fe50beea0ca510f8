/*
 * Tests the password and phone screens: forgot password from the login screen, and from settings
 * the login password, first and repeat pay passwords, and the bound phone. Tests starting from
 * settings call settings(), which caches the TEACHER account (user 1001, phone 13812345678) and
 * grants READ_PHONE_STATE before SettingActivity opens. Each test sets server answers, steps
 * through screens with type and click, and waits with runUntil. It then checks toasts, finishing
 * screens and, through body(), the last body sent to each path. Passwords are checked in requests
 * only as GlobalUtils.getMD5forPassword hashes.
 */
package com.bu54.teacher.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.FindPasswordActivity;
import com.bu54.teacher.activity.GetPayPWDActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.ResetLoginPWDActivity;
import com.bu54.teacher.activity.ResetPassWordActivity;
import com.bu54.teacher.activity.SettingAccountActivity;
import com.bu54.teacher.activity.SettingAccountEditActivity;
import com.bu54.teacher.activity.SettingActivity;
import com.bu54.teacher.activity.SettingPayWDActivity;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** C1-C7: forgot password, change the login password, pay password, change the bound phone. */
public class PasswordTest extends AccountTestBase {

    private static final String SMS_CODE = "chaifen/ubus/services/createobtainCode";
    private static final String SMS_CHECK = "chaifen/ubus/services/verificationSMSCode";
    private static final String SET_PAY = "api/user/pay/setpayPwd";

    /**
     * Casting to TextView also serves EditText fields, since EditText extends TextView.
     */
    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    private String body(String path) {
        List<com.bu54.stub.ApiServer.Request> got = server.getRequests(path);
        // Returns the latest body for the path, or "" when none was sent. A contains() check then
        // fails with a message instead of throwing on get(0).
        return got.isEmpty() ? "" : got.get(got.size() - 1).body;
    }

    private Activity settings() throws Exception {
        // The account is cached before the screen starts, so SettingActivity opens logged in.
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return start(intent(SettingActivity.class));
    }

    @Test
    public void forgotPasswordResetsItAndFillsTheLoginScreen() throws Exception {
        server.answerBody("ubus/services/userinfo/resetLoginPwd", "{\"status\":\"ok\"}");
        Activity login = start(intent(LoginActivity.class));
        type(login, R.id.edittext_account_name, "13812345678");
        // The forgotten-password link passes on the typed account, which the next screen shows as
        // the phone.
        click(login, R.id.textview_forget_password);
        Activity find = runUntil(FindPasswordActivity.class, 20000);
        assertEquals("13812345678", text(find, R.id.textview_register_phone));
        click(find, R.id.button_reget_code);
        idle(500);
        assertTrue(body(SMS_CODE).contains("13812345678"));
        type(find, R.id.edittext_vertify_code, "4321");
        click(find, R.id.button_confirm);
        Activity reset = runUntil(ResetPassWordActivity.class, 20000);
        type(reset, R.id.reset_newPWD, "newpass1");
        type(reset, R.id.reset_newPWDRepeat, "newpass1");
        click(reset, R.id.button_confirm);
        idle(500);
        // After the find and reset screens finish and their results are handed back, the original
        // login screen is on top again.
        assertEquals(login, settle());
        assertTrue(body(SMS_CHECK).contains("4321"));
        String sent = body("ubus/services/userinfo/resetLoginPwd");
        // The reset request holds the phone and the hash of "newpass1", not the plain text.
        assertTrue(sent, sent.contains("13812345678") && sent.contains(GlobalUtils.getMD5forPassword("newpass1")));
        // The login screen is filled with the new password in plain form, ready to log in.
        assertEquals("newpass1", text(login, R.id.edittext_account_password));
        assertEquals("13812345678", text(login, R.id.edittext_account_name));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        Activity settings = settings();
        click(settings, R.id.setting_AccountSafe);
        Activity change = runUntil(ResetLoginPWDActivity.class, 20000);
        type(change, R.id.resetLoginPWD_oldPWD, "secret1");
        type(change, R.id.resetLoginPWD_newPWD, "secret2");
        // The repeat differs from the new password, so the screen shows a toast and sends no
        // request.
        type(change, R.id.resetLoginPWD_newPWDRepeat, "secret3");
        click(change, R.id.btn_complete);
        assertEquals("第二次新密码和第一次新密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests("ubus/services/resetLoginPassPwd").isEmpty());

        // A "fail" status with Error_msg is expected to come back as the toast, with the screen
        // left open.
        server.answerBody("ubus/services/resetLoginPassPwd", "{\"status\":\"fail\",\"Error_msg\":\"原密码错误\"}");
        type(change, R.id.resetLoginPWD_newPWDRepeat, "secret2");
        click(change, R.id.btn_complete);
        idle(500);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // The same fields are tapped again once the answer is "ok". On success the toast shows and
        // the screen finishes.
        server.answerBody("ubus/services/resetLoginPassPwd", "{\"status\":\"ok\"}");
        click(change, R.id.btn_complete);
        idle(500);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        String sent = body("ubus/services/resetLoginPassPwd");
        // Old and new passwords go out as hashes, along with user id 1001 from TEACHER.
        assertTrue(sent, sent.contains(GlobalUtils.getMD5forPassword("secret1"))
                && sent.contains(GlobalUtils.getMD5forPassword("secret2")) && sent.contains("1001"));
    }

    @Test
    public void setPayPasswordTheFirstTime() throws Exception {
        server.answer("api/live/get/isuser/live/token", "String", "\"1\"");
        // The account info has no pay_pwd, so the tap opens SettingPayWDActivity.
        // changePayPasswordAsksTwiceAndStartsAgainOnAMismatch answers with a pay_pwd and gets
        // GetPayPWDActivity.
        server.answer("api/user/pay/accountInfo", "UserAccountInfoResponse", "{\"user_id\":\"1001\"}");
        Activity settings = settings();
        click(settings, R.id.setting_paySetting);
        Activity set = runUntil(SettingPayWDActivity.class, 20000);
        // The cached phone 13812345678 is shown with its first three and last four digits and four
        // stars between.
        assertEquals("138****5678", text(set, R.id.tv_send_to_phone));
        click(set, R.id.button_reget_code);
        type(set, R.id.edittext_vertify_code, "2468");
        // btn_ok first submits the code, which reveals setPasswordLayout. The same button then
        // submits the pay password.
        click(set, R.id.btn_ok);
        idle(500);
        assertTrue(set.findViewById(R.id.setPasswordLayout).isShown());
        type(set, R.id.payPasswordEdite, "135790");
        click(set, R.id.btn_ok);
        idle(500);
        assertTrue(set.isFinishing());
        // settle() brings back the settings screen this test opened, not a new instance.
        assertEquals(settings, settle());
        assertTrue(body(SMS_CODE).contains("13812345678"));
        assertTrue(body(SMS_CHECK).contains("2468"));
        String md5 = GlobalUtils.getMD5forPassword("135790");
        assertTrue(body(SET_PAY).contains(md5));
        // the stored result makes the next tap open the change screen
        click(settings, R.id.setting_paySetting);
        assertTrue(runUntil(GetPayPWDActivity.class, 20000) != null);
    }

    @Test
    public void changePayPasswordAsksTwiceAndStartsAgainOnAMismatch() throws Exception {
        server.answer("api/live/get/isuser/live/token", "String", "\"1\"");
        server.answer("api/user/pay/accountInfo", "UserAccountInfoResponse", "{\"pay_pwd\":\"x\"}");
        Activity settings = settings();
        click(settings, R.id.setting_paySetting);
        Activity change = runUntil(GetPayPWDActivity.class, 20000);
        // One next button moves the screen through its stages: code, then new password, then the
        // repeat.
        click(change, R.id.getPayPWD_requestSmsCodeButton);
        type(change, R.id.getPayPWD_smsCodeNum, "1357");
        click(change, R.id.getPayPWD_nextButton);
        idle(500);
        type(change, R.id.getPayPWD_newPWDInput, "111111");
        click(change, R.id.getPayPWD_nextButton);
        type(change, R.id.getPayPWD_newPWDInputRepeat, "222222");
        click(change, R.id.getPayPWD_nextButton);
        // The repeat does not match, so no pay password is sent.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests(SET_PAY).isEmpty());
        // After the mismatch the flow starts over at the first new-password field, so both entries
        // are typed again.
        type(change, R.id.getPayPWD_newPWDInput, "333333");
        click(change, R.id.getPayPWD_nextButton);
        type(change, R.id.getPayPWD_newPWDInputRepeat, "333333");
        click(change, R.id.getPayPWD_nextButton);
        idle(500);
        assertEquals("重置支付密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertTrue(body(SET_PAY).contains(GlobalUtils.getMD5forPassword("333333")));
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        // With "1" as this answer, the account tap opens SettingAccountActivity to verify the
        // current phone first.
        server.answer("api/live/get/isuser/live/token", "String", "\"1\"");
        Activity settings = settings();
        click(settings, R.id.setting_changeAcct);
        Activity verify = runUntil(SettingAccountActivity.class, 20000);
        // The current phone 13812345678 is masked as 138****5678.
        assertEquals("当前绑定手机号：138****5678", text(verify, R.id.textview_account));
        click(verify, R.id.button_reget_code);
        type(verify, R.id.edittext_vertify_code, "9876");
        click(verify, R.id.btn_nextbutton);
        Activity edit = runUntil(SettingAccountEditActivity.class, 20000);
        // The code for the current phone uses createobtainCode. The new phone's code below goes
        // through obtainCode instead.
        assertTrue(body(SMS_CHECK).contains("9876") && body(SMS_CODE).contains("13812345678"));
        type(edit, R.id.textview_vertified_phone, "13900001111");
        click(edit, R.id.button_reget_code);
        type(edit, R.id.edittext_vertify_code, "5555");
        click(edit, R.id.button_confirm);
        idle(500);
        assertTrue(edit.isFinishing());
        assertTrue(body("chaifen/ubus/services/obtainCode").contains("13900001111"));
        String sent = body("ubus/services/update/useraccount");
        assertTrue(sent, sent.contains("13900001111") && sent.contains("5555"));
        // A successful update also changes the phone in the cached account.
        assertEquals("13900001111", GlobalCache.getInstance().getAccount().getTeacherDetail().getUserAccount());
        Activity back = top();
        // The screen on top is a new SettingActivity rather than the one started, and it shows the
        // new phone masked.
        assertTrue(back instanceof SettingActivity && back != settings);
        assertEquals("139****1111", text(back, R.id.textview_account));
    }
}
