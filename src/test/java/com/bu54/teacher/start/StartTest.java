package com.bu54.teacher.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.IntroductionPagerActivity;
import com.bu54.teacher.activity.LoadDateActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.fragment.ContactsPagerFragment;
import com.bu54.teacher.fragment.FriendCircleFragment;
import com.bu54.teacher.fragment.HomePagerFragment;
import com.bu54.teacher.fragment.MineFragment;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.UtilSharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    private Activity firstStartToIntro() throws Exception {
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        assertTrue(launch() instanceof LoadDateActivity);
        return runUntil(IntroductionPagerActivity.class, 20000);
    }

    private Activity secondStart() throws Exception {
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        return runUntil(MainActivity.class, 20000);
    }

    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void firstStartShowsTheIntroThenTheMineTab() throws Exception {
        Activity intro = firstStartToIntro();
        intro.findViewById(R.id.button_finish).performClick();
        Activity main = runUntil(MainActivity.class, 5000);
        idle(500);
        assertTrue(shown(main) instanceof MineFragment);
        assertEquals("1", UtilSharedPreference.getStringValue(main, "isfirst"));
    }

    @Test
    public void secondStartGoesStraightToMain() throws Exception {
        secondStart();
        assertTrue(server.getRequests("api/start/info").size() > 0);
        // the update check sends the manifest's versionCode
        assertTrue(server.getRequests("api/user/app/getNewversions").get(0).body.contains("\"38\""));
    }

    @Test
    public void hostListMovesTheServerAddress() throws Exception {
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
        server.fail("", 500, "down");
        firstStartToIntro();
        assertFalse(server.getRequests("api/start/info").isEmpty());
    }

    @Test
    public void imageCaptchaIsFetchedWhenTheServerAsksForIt() throws Exception {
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
        server.fail("api/user/app/getNewversions", 40002, "login again");
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        runUntil(LoginActivity.class, 20000);
    }

    @Test
    public void tabsSwitchTheMainContent() throws Exception {
        Activity main = secondStart();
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
}
