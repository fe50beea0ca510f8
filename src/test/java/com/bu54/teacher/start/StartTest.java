/*
 * Launches the app from its splash screen against the fake server and checks where start-up leads.
 * A first start goes to the intro pager. Once the isfirst preference holds "1", the app goes
 * straight to the main screen. When the update check demands a relogin, it opens the login screen.
 * Most tests answer api/start/info with the shared START_INFO body before launching, sometimes
 * edited with String.replace. Later tests cover the main screen: tab switching, the new-intent
 * path to the home tab, and how an update notice holds back the main page's ad request until the
 * notice is dismissed or its download fails.
 */
package com.bu54.teacher.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.IntroductionPagerActivity;
import com.bu54.teacher.activity.LoadDateActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.chat.ChatTest;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.fragment.ContactsPagerFragment;
import com.bu54.teacher.fragment.FriendCircleFragment;
import com.bu54.teacher.fragment.HomePagerFragment;
import com.bu54.teacher.fragment.MineFragment;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.UtilSharedPreference;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    /**
     * Answers start info, launches, checks that the first screen is the LoadDateActivity splash,
     * and waits up to 20000 ms for the intro. With no isfirst preference stored, this is the
     * first-start path.
     */
    private Activity firstStartToIntro() throws Exception {
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        assertTrue(launch() instanceof LoadDateActivity);
        return runUntil(IntroductionPagerActivity.class, 20000);
    }

    private Activity secondStart() throws Exception {
        // The first-start test shows the intro leaving isfirst as "1", so storing that value here
        // makes the start skip the intro and end on MainActivity.
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        return runUntil(MainActivity.class, 20000);
    }

    private static Fragment shown(Activity main) {
        // Returns the fragment now placed in the main screen's content container; the tab tests
        // compare it by type.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void firstStartShowsTheIntroThenTheMineTab() throws Exception {
        Activity intro = firstStartToIntro();
        intro.findViewById(R.id.button_finish).performClick();
        Activity main = runUntil(MainActivity.class, 5000);
        idle(500);
        // Finishing the intro lands on the Mine tab and records isfirst, which sends later
        // launches straight to main.
        assertTrue(shown(main) instanceof MineFragment);
        assertEquals("1", UtilSharedPreference.getStringValue(main, "isfirst"));
    }

    /** The start ad, cached from an earlier start: 跳过 opens one page, and none follows when the count would end. */
    @Test
    public void skippingTheStartAdOpensOnePage() throws Exception {
        String ad = server.getBaseUrl() + "ad.png";
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The cached file's name is the files-dir path with the URL-encoded ad URL appended
        // directly, with no separator. That URL is also saved as the latest ad, so the splash
        // starts with the ad already on disk.
        ImageIO.write(new BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB), "png",
                new File(dir.getAbsolutePath() + URLEncoder.encode(ad, "utf-8")));
        SafeSharePreferenceUtil.init(RuntimeEnvironment.getApplication());
        SafeSharePreferenceUtil.saveString("guanggao_image_lastest", ad);
        // The banner answer lists that ad first and a second, uncached entry after it.
        server.answer("api/teacherindex/banners", "AdVo",
                "[{\"id\":\"9\",\"image_new\":\"" + ad + "\"},{\"id\":\"10\",\"image_new\":\"b.png\"}]");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        Activity splash = launch();
        View skip = splash.findViewById(R.id.view_to);
        // Polls up to 200 times, 100 ms each, for the skip view to appear.
        for (int i = 0; i < 200 && skip.getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageview_guanggao).getVisibility());
        skip.performClick();
        idle(100);
        // The real-time sleep and the long idle let any countdown still running after the skip
        // fire. Had the countdown also opened the intro, two intro screens would be counted below.
        Thread.sleep(4000);
        idle(4000);
        int intros = 0;
        for (ActivityController<? extends Activity> c : started) {
            intros += c.get() instanceof IntroductionPagerActivity ? 1 : 0;
        }
        assertEquals(1, intros);
        assertTrue(splash.isFinishing());
    }

    /** No area list in the start-up answer and no ad set up for the area: the start still moves on. */
    @Test
    public void startWithoutAreasOrAnAdReachesTheIntro() throws Exception {
        server.answer("api/teacherindex/banners", "AdVo", "[]");
        // Removes the area list key and its comma from the start answer, and the banner answer is
        // empty; the splash must still reach the intro.
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO.replace("\"list_area\":[],", ""));
        assertTrue(launch() instanceof LoadDateActivity);
        runUntil(IntroductionPagerActivity.class, 20000);
    }

    /** A leftward drag on the last intro page, whose finger moves several times, opens the main screen once. */
    @Test
    public void draggingTheLastIntroPageLeftOpensMainOnce() throws Exception {
        Activity intro = firstStartToIntro();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
        // Steps the pager to its last page one page at a time, idling in between, because the
        // finish button is checked as visible only there.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            idle(500);
        }
        assertEquals(View.VISIBLE, intro.findViewById(R.id.button_finish).getVisibility());
        long t = SystemClock.uptimeMillis();
        // One down event at x 300, then move events at x 280, 260, 240, 220 and 200, stamped 20 to
        // 100 ms after it. That makes five leftward moves with no up event.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int x = 280; x >= 200; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        int mains = 0;
        // Drains every activity start the app recorded and counts those aimed at MainActivity;
        // five moves must still yield exactly one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            mains += MainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void secondStartGoesStraightToMain() throws Exception {
        secondStart();
        // Start info is still requested on a second start, even though the intro is skipped.
        assertTrue(server.getRequests("api/start/info").size() > 0);
        // the update check sends the manifest's versionCode
        assertTrue(server.getRequests("api/user/app/getNewversions").get(0).body.contains("\"38\""));
    }

    /** Several phone-number patterns in the start answer are all kept for the chat filter. */
    @Test
    public void startKeepsEveryPhonePattern() throws Exception {
        // Replaces the empty item list with two entries, both named mobile. Both values must come
        // back from MetaDbManager, in the order they were sent.
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO.replace("\"list_itemVo\":[]",
                "\"list_itemVo\":[{\"itemName\":\"mobile\",\"itemValue\":\"1[3-9][0-9]{9}\"},"
                        + "{\"itemName\":\"mobile\",\"itemValue\":\"0[0-9]{2,3}-[0-9]{7,8}\"}]"));
        launch();
        runUntil(IntroductionPagerActivity.class, 20000);
        List<String> patterns = new ArrayList<>();
        for (ItemVO item : MetaDbManager.getInstance(RuntimeEnvironment.getApplication()).getMobileSetting()) {
            patterns.add(item.getItemValue());
        }
        assertEquals(Arrays.asList("1[3-9][0-9]{9}", "0[0-9]{2,3}-[0-9]{7,8}"), patterns);
    }

    @Test
    public void hostListMovesTheServerAddress() throws Exception {
        // The host list is the answer at the server root, and its server.url points at a v2/ path.
        // Start info is answered only under that path, so reaching the intro shows that the app
        // switched address. The switch is also checked in HttpUtils_2 and in the stored
        // SERVER_ADDRESS.
        String moved = server.getBaseUrl() + "v2/";
        server.answer("", "{\"server.url\":\"" + moved + "\"}");
        server.answer("v2/api/start/info", "AppStartingResponseVO", START_INFO);
        firstStartToIntro();
        assertEquals(moved, HttpUtils_2.SERVER_ADDRESS);
        assertEquals(moved, SafeSharePreferenceUtil.getString("SERVER_ADDRESS", null));
        assertFalse(server.getRequests("v2/api/start/info").isEmpty());
    }

    @Test
    public void failedHostListStillStarts() throws Exception {
        // A 500 from the host list leaves the usual address in use: start info is still asked at
        // its plain path, and the intro still opens.
        server.fail("", 500, "down");
        firstStartToIntro();
        assertFalse(server.getRequests("api/start/info").isEmpty());
    }

    @Test
    public void imageCaptchaIsFetchedWhenTheServerAsksForIt() throws Exception {
        // Start info answers with code 5555, message captcha and a ticket string instead of start
        // data. The app must then request an image code, polled for up to 50 times 100 ms, and
        // show a dialog.
        server.answer("api/start/info", 5555, "captcha", "String", "\"ticket1\"");
        launch();
        for (int i = 0; i < 50 && server.getRequests("api/imagecode/createcode").isEmpty(); i++) {
            idle(100);
        }
        assertFalse(server.getRequests("api/imagecode/createcode").isEmpty());
        idle(500);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedReloginOpensTheLoginScreen() throws Exception {
        // With isfirst set, the start goes to main, where the update check answers error 40002.
        // That code must bring up the login screen within 20000 ms.
        server.fail("api/user/app/getNewversions", 40002, "login again");
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        runUntil(LoginActivity.class, 20000);
    }

    @Test
    public void tabsSwitchTheMainContent() throws Exception {
        Activity main = secondStart();
        // Each radio button swaps the content fragment, and 200 ms of idling lets the fragment
        // change run before each check.
        main.findViewById(R.id.radiobutton_message).performClick();
        idle(200);
        assertTrue(shown(main) instanceof ContactsPagerFragment);
        main.findViewById(R.id.radiobutton_friends_circle).performClick();
        idle(200);
        assertTrue(shown(main) instanceof FriendCircleFragment);
        main.findViewById(R.id.radiobutton_home).performClick();
        idle(200);
        assertTrue(shown(main) instanceof HomePagerFragment);
        main.findViewById(R.id.radiobutton_mine).performClick();
        idle(200);
        assertTrue(shown(main) instanceof MineFragment);
    }

    /** A screen that sends the app back to its home tab (as after a live) gets the home tab. */
    @Test
    public void movingToTheHomeTabShowsHome() throws Exception {
        Activity main = secondStart();
        idle(500);
        assertTrue(shown(main) instanceof MineFragment);
        // as the phone hands a singleTask activity a new intent: paused, the intent, resumed
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == main) {
                // MOVE_FLAG 3 in the new intent must switch the content to the home fragment.
                c.pause().newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.MOVE_FLAG, 3)).resume();
            }
        }
        idle(500);
        assertTrue(shown(main) instanceof HomePagerFragment);
    }

    /** The main page's ad, asked for once the update check is over. */
    private boolean adAsked() {
        // True once any banner request carries c_t_quanping in its body; the update tests use this
        // request to tell whether the main page's ad has been asked for.
        return server.getRequests("api/teacherindex/banners").stream().anyMatch(r -> r.body.contains("c_t_quanping"));
    }

    /**
     * Answers the update check with a newer version, the given compel flag and the given download
     * path, then does a second start. It checks that the ad is not asked for while the notice is
     * up, and returns the notice as the latest dialog.
     */
    private Dialog updateNotice(String compel, String path) throws Exception {
        server.answer("api/user/app/getNewversions", "NewversionsResponse", "{\"exist\":\"1\",\"compel\":\""
                + compel + "\",\"versionNum\":\"v2.9.0\",\"version\":\"39\",\"path\":\"" + path + "\"}");
        secondStart();
        idle(500);
        assertFalse(adAsked());
        return ShadowDialog.getLatestDialog();
    }

    /** Back on a new version's notice goes on to the ad, as 稍后更新 does. */
    @Test
    public void updateNoticeClosedWithBackGoesOnToTheAd() throws Exception {
        Dialog notice = updateNotice("0", "");
        // Only a key-down back event is sent, and it alone must close the notice and let the ad
        // request go out.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        assertFalse(notice.isShowing());
        assertTrue(adAsked());
    }

    /** A forced update whose download can't start says so and goes on to the ad. */
    @Test
    public void failedUpdateDownloadSaysSoAndGoesOn() throws Exception {
        // External storage is reported mounted. Pressing 马上更新 on a forced notice with an empty
        // path must still end in a 下载失败 toast, then the ad request, polled for up to 50 times 100
        // ms.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatTest.findText(updateNotice("1", "").getWindow().getDecorView(), "马上更新").performClick();
        for (int i = 0; i < 50 && !adAsked(); i++) {
            idle(100);
        }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(adAsked());
    }
}
