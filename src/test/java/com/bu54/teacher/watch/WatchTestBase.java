/*
 * Sets up and tears down each watch test and gives it helpers. Before each test teacher 100 is
 * logged in with an account and the AV SDK. After it, the started screens are closed newest first,
 * IM group 5001 is deleted and the account is cleared. The helpers open an H5 page to reach its JS
 * bridge, build room JSON, let the app run until a condition holds, and read or click texts in
 * views and dialogs, skipping any hidden view and its children.
 */
package com.bu54.teacher.watch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.TeacherLiveActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.jssupport.JSContacts;
import com.bu54.teacher.jssupport.JSHelper;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.tencent.TIMGroupManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A logged-in teacher (id 100) who watches others' lives, reached from a web page's JS bridge. */
public abstract class WatchTestBase extends AppTestBase {

    /**
     * The viewer's id, used as the account's user id, the teacher detail's id and the AV SDK
     * login.
     */
    protected static final String ME = "100";

    @Before
    public void login() throws Exception {
        // Util.quickClick keeps its last tap time in a static, while the clock starts anew in each test.
        Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero means no earlier tap, so the first tap in a test is not taken as too quick.
        last.setLong(null, 0L);
        Account account = new Account();
        account.setUserId(Long.parseLong(ME));
        account.setToken("tok");
        TeacherDetail detail = new TeacherDetail();
        detail.setNickname("Me");
        detail.setUserId(Integer.valueOf(ME));
        account.setTeacherDetail(detail);
        GlobalCache.getInstance().setAccount(account);
        // The AV SDK login uses the same id as the account, with signature "sig".
        LoginManager.getInstance().startAVSDK(ME, "sig");
        // Each test starts outside any live.
        CurLiveInfo.setIsInLive(false);
    }

    /** The screens are closed as the system would, so their timers and listeners stop with this test. */
    @After
    public void closeScreens() {
        // Screens are closed newest first, and one already destroyed is skipped so it is not
        // destroyed twice.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                if (!started.get(i).get().isDestroyed()) {
                    started.get(i).pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that cannot close cleanly here leaves nothing running that matters
            }
        }
        // the room's IM group, created or joined here, goes with the test
        TIMGroupManager.getInstance().deleteGroup("5001", null);
        // Clearing the account and the in-live flag means the next test runs only on its own
        // login.
        GlobalCache.getInstance().setAccount(null);
        CurLiveInfo.setIsInLive(false);
    }

    /** The bridge of a web page, as the page calls it. */
    protected JSContacts page() throws Exception {
        // Each call starts a new H5 screen on live.html from the test server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_URL_FILED, server.getBaseUrl() + "live.html");
        Activity h5 = start(intent);
        WebView web = (WebView) h5.findViewById(R.id.h5_webview);
        // The bridge is the object the web view registered under JSHelper.JS_INTERFACE_NAME, so
        // calls on it enter the app as the page's script would.
        return (JSContacts) shadowOf(web).getJavascriptInterface(JSHelper.JS_INTERFACE_NAME);
    }

    /** A room of another teacher (id 200). */
    protected static String room(String status, String platform, String more) {
        // Times are relative to now: started 60 s ago, yugao_start_time 10 min ahead and
        // predict_end_time 1 h ahead. A non-null more must be JSON members with no braces, added
        // after a comma, such as "\"is_try_see\":\"1\""; null adds nothing.
        return "{\"o_id\":\"9\",\"room_id\":\"5001\",\"user_id\":\"200\",\"user_nickname\":\"Wang\","
                + "\"o_title\":\"Algebra\",\"start_time\":" + (System.currentTimeMillis() - 60000)
                + ",\"yugao_start_time\":" + (System.currentTimeMillis() + 600000) + ",\"video_duration\":\"3600\""
                + ",\"predict_end_time\":" + (System.currentTimeMillis() + 3600000) + ",\"status\":\"" + status + "\",\"platform_type\":\"" + platform + "\""
                + (more == null ? "" : "," + more) + "}";
    }

    /** Lets the app run (up to 10 s of its time) until cond holds; returns whether it does. */
    /** Opens teacher 200's (Wang's) lives from the answer set, once its room Algebra shows. */
    protected Activity teacherLives() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherLiveActivity.class);
        intent.putExtra(TeacherLiveActivity.EXTRA_TEACHER_ID, "200");
        intent.putExtra(TeacherLiveActivity.EXTRA_TEACHER_NICKNAME, "Wang");
        Activity lives = start(intent);
        assertTrue(waitFor(() -> texts(lives).contains("Algebra")));
        return lives;
    }

    protected boolean waitFor(BooleanSupplier cond) throws Exception {
        // Checks the condition before each pause and once more at the end, for up to 100 × 100 ms
        // = 10 s of app time; a condition that is already true returns without idling.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            idle(100);
        }
        return cond.getAsBoolean();
    }

    protected boolean dialogShows(String text) throws Exception {
        // Reads the latest dialog at each check, so a dialog that opens later is still seen.
        return waitFor(() -> dialogTexts().contains(text));
    }

    protected static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        // Gathers the visible, non-empty texts of the whole dialog window in depth-first order.
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    protected static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing or hidden dialog gives an empty list, so callers need no null check.
        return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d);
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its children too, so the whole branch is skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first; the root itself counts and the first match wins; returns null when there is
        // none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the visible text view showing text under root. */
    protected static boolean click(View root, String text) {
        // Only an exact, whole-text match on a visible view counts, and the first one in
        // depth-first order is tapped.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void clickInDialog(String text) {
        // Uses the latest dialog even when it is not showing; the error lists the visible dialog
        // texts to show what was there.
        if (!click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) {
            throw new AssertionError("no " + text + " in " + dialogTexts());
        }
    }
}
