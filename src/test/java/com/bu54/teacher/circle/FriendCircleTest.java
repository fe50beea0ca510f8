/*
 * Tests the friend-circle tab of MainActivity, H5MainActivity pages and the JSContacts object that
 * those pages reach as window.jscontact. Tests call the bridge's methods straight from Java and
 * then read the outcome: the next requested Intent through next, the top activity and its
 * WebView's last loaded URL, toasts, or requests recorded by the scripted server. Each test starts
 * with no account. login installs a fixed account (user 1001, token tok1001) that the URL and
 * extra assertions depend on, and ArticleTest reuses it.
 */
package com.bu54.teacher.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.CertificateBigPicActivity;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.ScheduleTabActivity;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.activity.WebBrowseActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.jssupport.JSContacts;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.UrlDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The friend-circle page, the in-app web pages and the JS bridge the pages call. */
public class FriendCircleTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Clears the cached account so that only tests calling login run as a signed-in teacher.
        GlobalCache.getInstance().setAccount(null);
    }

    /**
     * The teacher detail shares the account's user id 1001, and the nickname is what comment
     * screens show as the author.
     */
    static Account login() {
        Account account = new Account();
        account.setUserId(1001);
        account.setToken("tok1001");
        TeacherDetail detail = new TeacherDetail();
        detail.setUserId(1001);
        detail.setNickname("王老师");
        account.setTeacherDetail(detail);
        GlobalCache.getInstance().setAccount(account);
        return account;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** The next screen the app asked for, taken before the harness starts it. */
    static Intent next() {
        // Each call takes the oldest pending intent off the application's queue, so successive
        // calls return successive requests, and the result is null when none is pending.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens an in-app page at the server's base URL plus path. The title extra is set only when
     * one is given, and 300 ms of idling lets the page finish setting up.
     */
    Activity h5(String path, String title) throws Exception {
        Intent in = intent(H5MainActivity.class).putExtra(H5MainActivity.FLAG_URL_FILED, server.getBaseUrl() + path);
        if (title != null) {
            in.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);
        }
        Activity page = start(in);
        idle(300);
        return page;
    }

    /** The requests the app sent for a command, waiting a little for its worker thread. */
    java.util.List<com.bu54.stub.ApiServer.Request> sent(String path) throws Exception {
        // Waits at most 40 times 50 ms, about 2 seconds. It may return an empty list, which
        // bridgeShareWithRewardCancelledAsksForNoReward relies on to prove no request was sent.
        for (int i = 0; i < 40 && server.getRequests(path).isEmpty(); i++) {
            idle(50);
        }
        return server.getRequests(path);
    }

    /** The bridge as the page sees it (window.jscontact). */
    static JSContacts bridge(Activity page, int webViewId) {
        // Returns the object registered on that WebView under the name jscontact, so the test
        // calls exactly what the page would.
        return (JSContacts) shadowOf((WebView) page.findViewById(webViewId)).getJavascriptInterface("jscontact");
    }

    @Test
    public void friendCircleTabLoadsPageWithToken() throws Exception {
        login();
        Activity main = start(intent(MainActivity.class));
        idle(500);
        main.findViewById(R.id.radiobutton_friends_circle).performClick();
        idle(500);
        WebView web = (WebView) main.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The friend-circle URL carries the user id from login and fixed client parameters. The
        // version value is left unchecked.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "do/ct/i/?t_id=1001&fromid=android&from_type=teacher&version="));
        // The login token is appended last as openid.
        assertTrue(url, url.endsWith("&openid=tok1001"));
        assertNotNull(shadowOf(web).getJavascriptInterface("jscontact"));
    }

    @Test
    public void h5PageShowsTitleAndSharesThroughBoard() throws Exception {
        Activity page = start(intent(H5MainActivity.class)
                .putExtra(H5MainActivity.FLAG_URL_FILED, server.getBaseUrl() + "act")
                .putExtra(H5MainActivity.FLAG_TITLE_FILED, "暑期活动")
                .putExtra(H5MainActivity.FLAG_SHARE_CONTENT, "快来参加")
                .putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE));
        idle(300);
        assertEquals(server.getBaseUrl() + "act", shadowOf((WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl());
        assertTrue(texts(page).toString(), texts(page).containsAll(java.util.Arrays.asList("暑期活动", "分享")));
        page.findViewById(R.id.ab_standard_rightlay).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        // Item 0 is expected to end in a cancelled share, which the toast confirms.
        shadowOf(board).clickOnItem(0); // 微信好友: the stand-in reports the share cancelled
        idle(200);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        // without a share button or a title: the page's own title, no right button
        Activity plain = h5("plain", null);
        assertFalse(texts(plain).contains("分享"));
    }

    @Test
    public void bridgeOpensScreens() throws Exception {
        login();
        Activity page = h5("index", "首页");
        JSContacts js = bridge(page, R.id.h5_webview);

        js.call("4000000000");
        // A phone number becomes a tel: URI on the next requested screen.
        assertEquals("tel:4000000000", next().getDataString());

        js.alertUrl(server.getBaseUrl() + "rule");
        idle(300);
        assertTrue(top() instanceof UrlDialog);
        assertEquals(server.getBaseUrl() + "rule", shadowOf((WebView) top().findViewById(R.id.activity_url_dialog_webview)).getLastLoadedUrl());
        // Each screen is finished before the next bridge call so that top() shows what that call
        // opened.
        top().finish();

        js.openInWebActivity("http://example.org/news");
        idle(300);
        assertTrue(top() instanceof WebBrowseActivity);
        assertEquals("http://example.org/news", shadowOf((WebView) top().findViewById(R.id.h5_webview)).getLastLoadedUrl());
        top().finish();

        js.jump(server.getBaseUrl() + "detail", "详情");
        idle(300);
        assertTrue(texts(top()).contains("详情"));
        top().finish();
        js.openNewH5("do/zt/1");
        idle(300);
        assertEquals(server.getBaseUrl() + "do/zt/1", shadowOf((WebView) top().findViewById(R.id.h5_webview)).getLastLoadedUrl());
        // Pages opened through openNewH5 hide the native title bar.
        assertEquals(View.GONE, top().findViewById(R.id.titleheight).getVisibility()); // the page draws its own title
        top().finish();

        js.jumpToSchedule(server.getBaseUrl() + "do/kb/?a=1");
        idle(300);
        assertTrue(top() instanceof ScheduleTabActivity);
        // The schedule screen loads the given URL with the login token and the teacher client type
        // added after its own query.
        assertEquals(server.getBaseUrl() + "do/kb/?a=1&openid=tok1001&from_type=teacher",
                shadowOf((WebView) top().findViewById(R.id.h5_webview)).getLastLoadedUrl());
        top().finish();

        js.showBigImagesWithDesc("[{\"url\":\"a.jpg\",\"desc\":\"证书\"}]", "证书", 0);
        Intent big = next();
        assertEquals(CertificateBigPicActivity.class.getName(), big.getComponent().getClassName());
        // The index argument, 0 here, is passed on as the moveto extra.
        assertEquals(0, big.getIntExtra("moveto", -1));

        js.startTeacherDetailActivity("1001");
        Intent detail = next();
        assertEquals(TeacherDetailNew2Activity.class.getName(), detail.getComponent().getClassName());
        // The id passed equals the logged-in user's, and the screen is opened with myself set.
        assertTrue(detail.getBooleanExtra("myself", false));

        js.loginActivity("tab2", "{\"from\":\"h5\"}");
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("{\"from\":\"h5\"}", login.getStringExtra("params"));

        js.startMyWallet();
        Intent wallet = next();
        assertEquals(MainActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet is opened as MainActivity with move flag 5.
        assertEquals(5, wallet.getIntExtra(MainActivity.MOVE_FLAG, 0));
    }

    @Test
    public void bridgeControlsItsPage() throws Exception {
        Activity page = h5("index", "首页");
        JSContacts js = bridge(page, R.id.h5_webview);
        View close = page.findViewById(R.id.ab_standard_left_image2);
        // An argument of 1 shows the left close button and 0 hides it. Each change is checked
        // after idling because it is applied on the main loop.
        js.showH5LeftCloseButton(1);
        idle(100);
        assertEquals(View.VISIBLE, close.getVisibility());
        js.showH5LeftCloseButton(0);
        idle(100);
        assertEquals(View.GONE, close.getVisibility());
        js.setVisibility(false);
        idle(100);
        assertEquals(View.GONE, page.findViewById(R.id.h5_webview).getVisibility());
        // Only checks that a version code is returned, not its value.
        assertTrue(js.getVersionCode() >= 0);
        js.closeH5();
        assertTrue(page.isFinishing());
        // closeH5 finishes the page with RESULT_PAGE_DONE for whoever started it.
        assertEquals(H5MainActivity.RESULT_PAGE_DONE, shadowOf(page).getResultCode());
    }

    @Test
    public void bridgeShareWithRewardCancelledAsksForNoReward() throws Exception {
        login();
        Activity page = h5("zxj", "助学金");
        JSContacts js = bridge(page, R.id.h5_webview);
        // A share with a reward: the fourth argument is a javascript: callback and the last holds
        // the ids "11,12".
        js.share_zhuxuejin("助学金", server.getBaseUrl() + "zxj", "", "javascript:done()", "分享领助学金", "", "11,12");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(1); // 微信朋友圈: cancelled, so the page's callback is not run
        idle(200);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        // A cancelled share must not load the callback into the page.
        assertFalse("javascript:done()".equals(shadowOf((WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl()));
        // sent waits about 2 seconds, so a reward request that arrived late would still be
        // counted.
        assertEquals(0, sent("api/user/reward/student").size());
    }
}
