package com.bu54.teacher.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.IntroductionPagerActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.vo.TeacherInfoVO;
import com.bu54.teacher.net.zjson.ZIJsonFactory;
import com.bu54.teacher.net.zjson.ZJsonResponse;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** What the login, registration and password tests share. */
abstract class AccountTestBase extends AppTestBase {

    static final String TEACHER = "{\"token\":\"tok-1\",\"user_id\":\"1001\",\"tls_sign\":\"sig\","
            + "\"teacherDetail\":{\"nickname\":\"王老师\",\"userAccount\":\"13812345678\",\"userId\":1001}}";

    private final Set<Activity> returned = new HashSet<>();

    /**
     * The app's singletons outlive a test in the same sandbox: start logged out, clicks not
     * throttled, and no login listeners left by the screens of earlier tests.
     */
    @Before
    public void freshState() throws Exception {
        GlobalCache.getInstance().setAccount(null);
        Field f = Util.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        Field callbacks = LoginManager.class.getDeclaredField("loginCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(LoginManager.getInstance())).clear();
    }

    /** Logs in the way LoginManager leaves it after the sign-in answer TEACHER. */
    static void loggedIn() {
        ZJsonResponse<TeacherInfoVO> r = ZIJsonFactory.getResponseFromJson(
                "{\"code\":200,\"objId\":\"TeacherInfoVO\",\"data\":" + TEACHER + "}");
        GlobalCache.getInstance().setAccount(new Account(r.getData()));
    }

    Activity startMain() throws Exception {
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        runUntil(IntroductionPagerActivity.class, 20000).findViewById(R.id.button_finish).performClick();
        return runUntil(MainActivity.class, 20000);
    }

    static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a control as a finger does: only when it is enabled, and not too soon after the last. */
    void click(Activity a, int id) throws Exception {
        idle(600);
        if (a.findViewById(id).isEnabled()) {
            a.findViewById(id).performClick();
        }
        idle(300);
    }

    /**
     * What the phone does when screens finish: each finished screen's result goes to the screen
     * below it, which comes back to the front. Returns the screen on top afterwards.
     */
    Activity settle() throws Exception {
        for (boolean again = true; again; ) {
            again = false;
            for (int i = started.size() - 1; i > 0 && !again; i--) {
                Activity child = started.get(i).get();
                if (!child.isFinishing() || !returned.add(child)) {
                    continue;
                }
                for (int j = i - 1; j >= 0; j--) {
                    ActivityController<? extends Activity> below = started.get(j);
                    if (below.get().isFinishing()) {
                        continue;
                    }
                    below.pause().stop();
                    ShadowActivity sc = shadowOf(child);
                    try {
                        shadowOf(below.get()).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: no result to hand back
                    }
                    below.restart().start().resume();
                    break;
                }
                idle(200);
                again = true;
            }
        }
        return top();
    }
}
