/*
 * Drives the teacher profile screen through the app's own views: each test logs in with a teacher
 * detail record, taps the edit icon on the Mine page and works on the TeacherInformationActivity
 * that opens. Child screens (nickname, introduction, protections) report back only through
 * deliver, so the profile shows their values after that call and not before. Saves are checked by
 * reading the last body the stubbed server got on the profile or adContent edit path, and the
 * assertions look for substrings in it rather than parsing it.
 */
package com.bu54.teacher.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.NickNameEditActivity;
import com.bu54.teacher.activity.SecurityServiceActivity;
import com.bu54.teacher.activity.TeacherInformationActivity;
import com.bu54.teacher.activity.TeacherIntroductionActivity;
import com.bu54.teacher.activity.TeacherIntroductionEditActivity;
import com.bu54.teacher.custom.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** E6-E9: the profile screen, opened from the Mine page's edit button, and the screens it opens. */
public class ProfileTest extends MineTestBase {

    /**
     * The extra fragment starts with a comma so it can be joined onto the record; its adContent is
     * the text the introduction editor must show, and its protection "5" is one of the ids
     * chooseProtectionsAndSave offers.
     */
    private static final String EDITABLE = teacher("1", "1", "1", ",\"adContent\":\"十年教龄\",\"protection\":\"5\"");

    /**
     * Opens the profile from the Mine page for the given detail and returns only once the name
     * view reads 王老师, so callers never act on views that are still empty.
     */
    private Activity profile(String detail) throws Exception {
        login(detail);
        Activity main = mine();
        main.findViewById(R.id.iv_editor_info).performClick();
        Activity info = runUntil(TeacherInformationActivity.class, 3000);
        waitFor(() -> "王老师".equals(text(info, R.id.textview_name)));
        return info;
    }

    @Test
    public void editTheProfileAndSave() throws Exception {
        Activity info = profile(EDITABLE);

        info.findViewById(R.id.layout_name).performClick();
        Activity nick = runUntil(NickNameEditActivity.class, 2000);
        ((EditText) nick.findViewById(R.id.edittext_nickname)).setText("张老师");
        // Confirming the nickname only finishes that screen; the profile sees the new name after
        // deliver passes the result back.
        clickTitleRight(nick);
        deliver(nick, info);

        info.findViewById(R.id.layout_gender).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's ll_custom holds one container whose first child is the wheel; selecting
        // item 1 is what later shows 女 on the profile and puts "F" in the saved body.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.ll_custom)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(1);
        picker.findViewById(R.id.tv_confirm).performClick();

        info.findViewById(R.id.layout_introduction).performClick();
        Activity intro = runUntil(TeacherIntroductionEditActivity.class, 2000);
        EditText text = (EditText) intro.findViewById(R.id.edit_teacher_inroduction);
        assertEquals("十年教龄", text.getText().toString());
        text.setText("十五年高中数学教学");
        intro.findViewById(R.id.buttonok).performClick();
        // Confirming the introduction sends nothing by itself; the new text only reaches the
        // server inside the profile save below.
        assertTrue(server.getRequests("api/teacher/adContent/edit").isEmpty());
        deliver(intro, info);

        assertEquals("张老师", text(info, R.id.textview_name));
        assertEquals("女", text(info, R.id.textview_gender));
        clickTitleRight(info);
        // The body is read only after the profile is finishing, so the edit request has been sent
        // by then.
        waitFor(() -> info.isFinishing());
        String body = lastBody("api/teacher/profile/edit");
        assertTrue(body, body.contains("张老师") && body.contains("\"F\"") && body.contains("十五年高中数学教学"));
    }

    /** An introduction saved with its consult profile joined in shows the consult profile once. */
    @Test
    public void savedIntroductionShowsTheConsultProfileOnce() throws Exception {
        // The adContent already ends with the consult profile after a blank line; the view must
        // show it as is, without joining 擅长答疑 a second time.
        Activity info = profile(teacher("1", "1", "1",
                ",\"adContent\":\"十年教龄\\n\\n擅长答疑\",\"consultProfile\":\"擅长答疑\""));
        assertEquals("十年教龄\n\n擅长答疑", text(info, R.id.textview_introduction));
    }

    @Test
    public void profileUnderReviewCannotBeEdited() throws Exception {
        Activity info = profile(teacher("2", "", "", ""));
        // Taken before the taps, so an equal latest dialog afterwards proves neither row opened a
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.layout_name).performClick();
        info.findViewById(R.id.layout_gender).performClick();
        assertNull(peekStarted());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void chooseProtectionsAndSave() throws Exception {
        // Six protection types are offered to the app; the security page is expected to list only
        // two of them as rows.
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO.replace("\"list_certtype\":[]",
                "\"list_certtype\":[{\"id\":\"1\",\"protection\":\"a\"},{\"id\":\"2\",\"protection\":\"b\"},"
                        + "{\"id\":\"3\",\"protection\":\"c\"},{\"id\":\"4\",\"protection\":\"d\"},"
                        + "{\"id\":\"5\",\"protection\":\"先行赔付\"},{\"id\":\"6\",\"protection\":\"不满意退款\"}]"));
        Activity info = profile(EDITABLE);
        info.findViewById(R.id.layout_protection).performClick();
        Activity security = runUntil(SecurityServiceActivity.class, 2000);
        // Gives the page time to fill its list before its rows are counted and tapped.
        idle(200);
        ListView list = (ListView) security.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The detail already holds protection 5; tapping row 1 makes the saved value "5,6", which
        // the profile then shows as 2/2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        clickTitleRight(security);
        waitFor(() -> security.isFinishing());
        String body = lastBody("api/teacher/adContent/edit");
        assertTrue(body, body.contains("\"5,6\""));
        deliver(security, info);
        assertEquals("2/2", text(info, R.id.textview_protection));
    }

    @Test
    public void introductionPageShowsTheText() throws Exception {
        // Started directly with the nikName and introduction extras; the page joins the name with
        // 的简介 for its heading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherIntroductionActivity.class);
        intent.putExtra("nikName", "王老师");
        intent.putExtra("introduction", "十年教龄");
        Activity page = start(intent);
        assertTrue(texts(page).contains("王老师的简介"));
        assertEquals("十年教龄", text(page, R.id.textview_content1));
    }
}
