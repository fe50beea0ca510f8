/*
 * Drives the settings and feedback screens end to end from the Mine tab of a logged-in teacher,
 * using the inherited screen runner, fake server and fake photo gallery. Each test goes through
 * openFromMine. It taps a Mine item by its label, waits for the expected screen, then clicks real
 * views and checks texts, toasts, dialogs, files and the request bodies the fake server recorded.
 * The two picture tests first put a generated PNG into the gallery, so the picker has one photo to
 * offer. They also set the upload answer before the submit button is pressed.
 */
package com.bu54.teacher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.FeedBackActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.PictureSelectActivity;
import com.bu54.teacher.activity.SettingActivity;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.FeedBackImageLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** S1-S5: settings reached from the Mine grid (clear the cache, log out) and feedback with pictures. */
public class SettingsTest extends PhotoTestBase {

    /**
     * Logs in a teacher whose account and contact number are both 13812345678, opens the Mine tab,
     * taps the item with the given label and waits up to 20000 ms for the given screen. The phone
     * checks in the tests below rest on this login.
     */
    private Activity openFromMine(String item, Class<? extends Activity> screen) throws Exception {
        login(teacher("3", "3", "3", ",\"userAccount\":\"13812345678\",\"contactTel\":\"13812345678\""));
        Activity main = mine();
        tapItem(main, item);
        return runUntil(screen, 20000);
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCache() throws Exception {
        // The settings screen measures this directory under the app's cache dir, so the file
        // written here is what the size label reports and what clearing must delete.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        dir.mkdirs();
        File cached = new File(dir, "photo.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 zero bytes: 3072 / 1024 = 3, which the screen shows as "3.00 K".
            out.write(new byte[3072]);
        }
        Activity settings = openFromMine("设置", SettingActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.textview_cache);
        waitFor(() -> size.getText().toString().equals("3.00 K"));
        // The masked account keeps the first three and the last four digits of 13812345678 and
        // hides the middle four.
        assertEquals("138****5678", ((TextView) settings.findViewById(R.id.textview_account)).getText().toString());

        settings.findViewById(R.id.setting_cleanCache).performClick();
        // Clicking the item only asks; nothing is cleared until the dialog's sure button is
        // pressed.
        assertTrue(dialogShows("确定要清除缓存吗？"));
        clickInDialog(settings.getString(R.string.sure));
        waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the same size label falls to "0 K" and the seeded file is gone from
        // disk.
        waitFor(() -> size.getText().toString().equals("0 K"));
        assertFalse(cached.exists());
    }

    @Test
    public void settingsShowTheAppVersion() throws Exception {
        Activity settings = openFromMine("设置", SettingActivity.class);
        // The label is the version name with a leading v, so a change to the app's version name
        // makes this assertion fail.
        assertEquals("v2.8.0", text(settings, R.id.textview_version_name));
    }

    @Test
    public void logOutReturnsToTheLoggedOutMinePage() throws Exception {
        Activity settings = openFromMine("设置", SettingActivity.class);
        settings.findViewById(R.id.exitButton).performClick();
        assertTrue(dialogShows("您确定要退出登录吗？"));
        clickInDialog(settings.getString(R.string.sure));
        // Confirming the logout must open the login screen, finish settings and clear the login
        // flag in GlobalCache.
        Activity login = runUntil(LoginActivity.class, 20000);
        assertTrue(settings.isFinishing());
        assertFalse(GlobalCache.getInstance().isLogin());

        // Backing out of login lands on the main screen, which comeBack cycles from pause through
        // resume so the Mine page redraws for a logged-out user and shows its unlogin label.
        login.onBackPressed();
        Activity main = runUntil(MainActivity.class, 20000);
        comeBack(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_unlogin).getVisibility());
    }

    @Test
    public void feedbackWithTextAndOnePictureIsSent() throws Exception {
        File photo = photo("feedback.png", 800, 600);
        // The photo becomes the only row the fake media store lists, and the upload answer is set
        // now because the picture is uploaded before the feedback itself is posted.
        media(photo);
        server.answerBody("api/live/publish/services/uploadFile",
                "{\"status\":\"success\",\"data\":{\"path\":\"http://img/fb1.jpg\"}}");
        FeedBackActivity feedback = (FeedBackActivity) openFromMine("意见反馈", FeedBackActivity.class);
        // The phone field is prefilled from the logged-in teacher's contact number.
        assertEquals("13812345678", ((EditText) feedback.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("直播时声音断断续续");
        // The counter reads 191 after the nine typed characters, and 191 + 9 = 200.
        assertEquals("191字", ((TextView) feedback.findViewById(R.id.tv_length)).getText().toString());

        // the common-questions page is one of the app's own pages
        feedback.findViewById(R.id.ab_standard_rightlay).performClick();
        WebView faq = (WebView) feedback.findViewById(R.id.wv_problem);
        assertEquals(View.VISIBLE, faq.getVisibility());
        feedback.getAssets().open(shadowOf(faq).getLastLoadedUrl().replace("file:///android_asset/", "")).close();
        feedback.findViewById(R.id.ab_standard_rightlay).performClick();

        feedback.findViewById(R.id.iv_add).performClick();
        Activity picker = runUntil(PictureSelectActivity.class, 20000);
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // One tap on grid position 1 picks the photo and finishes the picker at once. deliver then
        // hands the picker's result to the feedback screen, which must then hold exactly one
        // picture path.
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        deliver(picker, feedback);
        FeedBackImageLayout pictures = (FeedBackImageLayout) feedback.findViewById(R.id.fbiLayout);
        assertEquals(1, pictures.getAllDrawablePath().size());

        feedback.findViewById(R.id.button_confirm).performClick();
        waitFor(() -> !server.getRequests("api/info/yijian").isEmpty());
        // The picture upload is tagged yijian_chat. The feedback post carries the text, the path
        // returned by the upload answer and the phone number.
        assertTrue(server.getRequests("api/live/publish/services/uploadFile").get(0).body.contains("yijian_chat"));
        String body = lastBody("api/info/yijian");
        assertTrue(body, body.contains("直播时声音断断续续") && body.contains("http://img/fb1.jpg")
                && body.contains("13812345678"));
        // The thanks dialog closes the feedback screen once its 确定 is pressed.
        waitFor(() -> dialogShows("您的反馈我们已经收到了"));
        clickInDialog("确定");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackPictureThatFailsToUploadIsReportedThenSentOnRetry() throws Exception {
        media(photo("feedback.png", 800, 600));
        // Every upload gets a fail status until this answer is replaced below.
        server.answerBody("api/live/publish/services/uploadFile", "{\"status\":\"fail\"}");
        Activity feedback = openFromMine("意见反馈", FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("上传不了图片");
        feedback.findViewById(R.id.iv_add).performClick();
        Activity picker = runUntil(PictureSelectActivity.class, 20000);
        ((GridView) picker.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        deliver(picker, feedback);

        feedback.findViewById(R.id.button_confirm).performClick();
        waitFor(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed picture upload stops the submit: a toast is shown, and no feedback request goes
        // out at all.
        assertTrue(server.getRequests("api/info/yijian").isEmpty());

        server.answerBody("api/live/publish/services/uploadFile",
                "{\"status\":\"success\",\"data\":{\"path\":\"http://img/fb2.jpg\"}}");
        // The same screen, still holding the picture, submits again, and the post now carries the
        // second answer's path.
        feedback.findViewById(R.id.button_confirm).performClick();
        waitFor(() -> !server.getRequests("api/info/yijian").isEmpty());
        String body = lastBody("api/info/yijian");
        assertTrue(body, body.contains("上传不了图片") && body.contains("http://img/fb2.jpg"));
    }

    @Test
    public void blankFeedbackIsRefusedWithTheAppsMessage() throws Exception {
        Activity feedback = openFromMine("意见反馈", FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
        feedback.findViewById(R.id.button_confirm).performClick();
        // Three spaces count as empty. The toast is already there right after the click, and half
        // a second of idling still brings no feedback request.
        assertEquals("请输入反馈意见或建议", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertTrue(server.getRequests("api/info/yijian").isEmpty());
    }
}
