/*
 * Drives the teacher app's friend-circle push screen, the live history share button and an H5
 * page's share bridge under Robolectric, with the test server answering each API path. Each test
 * starts an activity after loggedIn has set up FriendCircleTest's login, then clicks views. It
 * polls with waitFor until the asynchronous result appears, then checks the request bodies the
 * server recorded and the latest toast. shareRow and find walk the view tree to reach a history
 * row whose share button is visible. The page tests set SocialAccount.PROPERTY around the share
 * and clear it in finally, so later tests do not see it.
 */
package com.bu54.teacher.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.webkit.WebView;

import com.bu54.stub.SocialAccount;
import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.CirclePushActivity;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.MyLiveHistoryActivity;
import com.bu54.teacher.activity.PictureSelectActivity;
import com.bu54.teacher.adapter.MyLiveHistoryAdapter;
import com.bu54.teacher.jssupport.JSContacts;
import com.bu54.teacher.jssupport.JSHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Posting to the friend circle, and sharing a live through the share board. */
public class PostAndShareTest extends AppTestBase {

    @Before
    public void loggedIn() {
        // Runs before each test, so every test starts logged in the way FriendCircleTest sets up.
        FriendCircleTest.login();
    }

    /**
     * Checks the condition up to 100 times with idle(100) between checks, and never fails on its
     * own, so callers must assert the outcome afterwards. If the condition is already true, the
     * loop body never runs and only the trailing idle happens. That last idle lets work queued by
     * the change finish.
     */
    void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle(100);
        }
        idle(100);
    }

    /**
     * Writes a 40 by 30 PNG into the app cache directory so the picker result carries a real file
     * path. The name is fixed, so each call overwrites the same file. try-with-resources closes
     * the stream before the file is returned.
     */
    static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void postCircleEntryWithTextAndPicture() throws Exception {
        // PUSH_TYPE_PICTURE opens the push screen in its picture mode, where the picture grid is
        // shown.
        final Activity push = start(FriendCircleTest.intent(CirclePushActivity.class)
                .putExtra(CirclePushActivity.EXTRA_PUSH_TYPE, CirclePushActivity.PUSH_TYPE_PICTURE));
        // Publishing with neither text nor picture is refused with a toast, and the later upload
        // count of 1 shows no upload happened here.
        push.findViewById(R.id.ab_standard_rightlay).performClick();
        assertEquals("发布信息不能为空", ShadowToast.getTextOfLatestToast());

        // the add button of the picture grid picks a picture
        ViewGroup grid = (ViewGroup) ((ViewGroup) push.findViewById(R.id.layout_pictrue)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        // The add cell launches PictureSelectActivity, and its intent is read from the
        // application's queue of started activities.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds the picker's result back as if the user chose the file: RESULT_OK with a path
        // extra.
        shadowOf(push).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", photo().getPath()));
        ((EditText) push.findViewById(R.id.edittext_content)).setText("今天的公开课");

        // Both answers are registered before publishing. The picture is uploaded first, and the
        // path in the upload answer is what the publish body must carry as url.
        server.answerBody("api/live/publish/services/uploadFile", "{\"status\":\"success\",\"data\":{\"path\":\"/img/p1.jpg\"}}");
        server.answer("api/live/save/focus/publish", "FocusPublishVO", "{\"wxtitle\":\"王老师的动态\"}");
        push.findViewById(R.id.ab_standard_rightlay).performClick();
        // Publishing finishes the push activity, so isFinishing marks that both requests are done.
        waitFor(push::isFinishing);
        assertEquals(1, server.getRequests("api/live/publish/services/uploadFile").size());
        String post = server.getRequests("api/live/save/focus/publish").get(0).body;
        // Bodies are matched by substring in the unquoted key:"value" form the server records. The
        // first argument prints the whole body on failure.
        assertTrue(post, post.contains("user_id:\"1001\"") && post.contains("content:\"今天的公开课\""));
        // url must equal /img/p1.jpg, the path from the upload answer, which ties the two requests
        // together.
        assertTrue(post, post.contains("type:\"1\"") && post.contains("url:\"/img/p1.jpg\""));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareLiveThroughBoard() throws Exception {
        // The search answer holds one live, room r9 with status 3. shareRow needs this row to show
        // its share button.
        server.answer("search/data/second", "SearchResultVO",
                "{\"resultList\":[{\"room_id\":\"r9\",\"o_title\":\"数学直播课\",\"status\":\"3\",\"start_time\":1700000000000}]}");
        server.answer("api/live/get/share/infos", "LiveShareVO",
                "{\"title\":\"数学直播课\",\"content\":\"快来看\",\"linkUrl\":\"http://example.org/l/r9\"}");
        final Activity history = start(FriendCircleTest.intent(MyLiveHistoryActivity.class));
        // The list fills asynchronously, so the test waits until a row with a visible share button
        // can be built.
        waitFor(() -> shareRow(history) != null);
        shareRow(history).findViewById(R.id.tv_share).performClick();
        // Clicking share first requests the share infos. The board dialog shows afterwards, so the
        // request is already recorded when the wait ends.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String asked = server.getRequests("api/live/get/share/infos").get(0).body;
        assertTrue(asked, asked.contains("room_id:\"r9\"") && asked.contains("type:\"104\""));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        shadowOf(board).clickOnItem(2); // QQ: the stand-in reports the user cancelled
        idle(200);
        assertEquals("QQ分享取消", ShadowToast.getTextOfLatestToast());
        // Weibo, with no account on the phone, comes back cancelled too
        shareRow(history).findViewById(R.id.tv_share).performClick();
        // A second click opens a new board, so the wait is for a dialog other than the first one;
        // otherwise the old board would be clicked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != board);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle(200);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    /** A page's share through Weibo completes: the success toast, then the page's success_callback. */
    @Test
    public void pageShareCompletesAndCallsThePageBack() throws Exception {
        // The property holds a user name for this share and is cleared in finally, so the other
        // tests keep the case with no account.
        System.setProperty(SocialAccount.PROPERTY, "lily");
        try {
            Activity h5 = start(FriendCircleTest.intent(H5MainActivity.class)
                    .putExtra(H5MainActivity.FLAG_URL_FILED, server.getBaseUrl() + "act.html"));
            WebView web = (WebView) h5.findViewById(R.id.h5_webview);
            // The page's JavaScript bridge object is read from the WebView under
            // JSHelper.JS_INTERFACE_NAME and called directly, as a page script would call it.
            JSContacts page = (JSContacts) shadowOf(web).getJavascriptInterface(JSHelper.JS_INTERFACE_NAME);
            // The fourth argument, javascript:shared(), is the callback expected to be loaded into
            // the WebView once the share succeeds.
            page.share("开学礼", "http://example.org/a", "", "javascript:shared()", "快来领取", "");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 新浪微博
            // Success shows when the WebView's last loaded URL becomes that callback.
            waitFor(() -> "javascript:shared()".equals(shadowOf(web).getLastLoadedUrl()));
            assertEquals("javascript:shared()", shadowOf(web).getLastLoadedUrl());
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty(SocialAccount.PROPERTY);
        }
    }

    /** A page's scholarship share asks for the reward once the share went through (FriendCircleTest: not when cancelled). */
    @Test
    public void scholarshipRewardAfterTheShareSucceeded() throws Exception {
        // Here the page starts before the property is set; the property only has to be in place
        // before the share.
        Activity h5 = start(FriendCircleTest.intent(H5MainActivity.class)
                .putExtra(H5MainActivity.FLAG_URL_FILED, server.getBaseUrl() + "act.html"));
        WebView web = (WebView) h5.findViewById(R.id.h5_webview);
        JSContacts page = (JSContacts) shadowOf(web).getJavascriptInterface(JSHelper.JS_INTERFACE_NAME);
        System.setProperty(SocialAccount.PROPERTY, "lily");
        try {
            // The last argument, k1,k2, must reappear in the reward request body.
            page.share_zhuxuejin("助学金", "http://example.org/a", "", "javascript:shared()", "快来领取", "", "k1,k2");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 新浪微博
            // The wait is for the reward request, and the count check that follows proves it was
            // sent exactly once.
            waitFor(() -> !server.getRequests("api/user/reward/student/").isEmpty());
            assertEquals(1, server.getRequests("api/user/reward/student/").size());
            assertTrue(server.getRequests("api/user/reward/student/").get(0).body.contains("k1,k2"));
        } finally {
            System.clearProperty(SocialAccount.PROPERTY);
        }
    }

    /** The first row of the on-sale list (the one with a share button), once it has come. */
    static View shareRow(Activity history) {
        // Searches the whole window from its decor view and yields null until the list has data.
        return find(history.getWindow().getDecorView());
    }

    /**
     * Depth-first search for a ListView whose HeaderViewListAdapter wraps a MyLiveHistoryAdapter
     * with at least one item. Row 0 is built fresh by getView(0, null, list) rather than read from
     * the list's children, so it works before layout. That row is returned only when its tv_share
     * is visible; otherwise the search goes on into the children, and null means nothing matched.
     */
    private static View find(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter) {
            ListView list = (ListView) v;
            Object inner = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            if (inner instanceof MyLiveHistoryAdapter && ((MyLiveHistoryAdapter) inner).getCount() > 0) {
                View row = ((MyLiveHistoryAdapter) inner).getView(0, null, list);
                if (row.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE) {
                    return row;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
