package com.bu54.teacher.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.JsonUtil;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The Mine page reached from the start, with a teacher logged in the way LoginManager leaves one. */
public abstract class MineTestBase extends AppTestBase {

    protected static final String DETAIL = "api/teacher/chaifen/profile/detail";

    /** A teacher whose basic profile is complete and whose three services have the given states. */
    protected static String teacher(String zx, String dh, String live, String extra) {
        return "{\"userId\":1001,\"nickname\":\"王老师\",\"gender\":\"M\",\"isFull\":\"1\",\"status\":\"00\","
                + "\"teacher_type\":\"0\",\"satisfaction\":\"98%\",\"follows\":\"12\",\"services\":\"7\","
                + "\"zxAuthStatus\":{\"auth_status\":\"" + zx + "\"},\"dhAuthStatus\":{\"auth_status\":\"" + dh + "\"},"
                + "\"liveAuthStatus\":{\"auth_status\":\"" + live + "\"}" + extra + "}";
    }

    @Before
    public void loggedOut() throws Exception {
        GlobalCache.getInstance().setAccount(null);
        // Util.quickClick keeps its last tap time in a static, while the clock starts anew in each test.
        Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
    }

    @After
    public void logOut() {
        GlobalCache.getInstance().setAccount(null);
    }

    /** Logs the teacher in as LoginManager.saveLoginState leaves the cache; the server answers the same detail. */
    protected void login(String detailJson) {
        Account account = new Account();
        account.setUserId(1001);
        account.setToken("token-1001");
        account.setTeacherDetail(JsonUtil.<TeacherDetail>getObjectFromJson(detailJson, TeacherDetail.class));
        GlobalCache.getInstance().setAccount(account);
        server.answer(DETAIL, "TeacherDetail", detailJson);
    }

    /** Starts the app (not the first run) and returns the main screen, which shows the Mine tab. */
    protected Activity mine() throws Exception {
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        launch();
        Activity main = runUntil(MainActivity.class, 20000);
        idle(500);
        return main;
    }

    protected void tapItem(Activity main, String title) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("title"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    protected static void deliver(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** As deliver, with the request code given (Robolectric cannot tell two requests for one screen apart). */
    protected static void deliver(Activity from, Activity to, int requestCode) throws Exception {
        result(to, requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static void result(Activity to, int requestCode, int resultCode, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(to, requestCode, resultCode, data);
    }

    /** A picture on the phone, as the photo picker hands it back ("path"). */
    protected static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Taps a view that opens the photo picker and hands a picture back as the picker's result. */
    protected static void pick(Activity activity, View opener) throws Exception {
        opener.performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("path", picture()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void clickTitleRight(Activity activity) {
        activity.findViewById(R.id.ab_standard_rightlay).performClick();
    }

    /** The body of the last request the app sent for this command. */
    protected String lastBody(String path) {
        List<com.bu54.stub.ApiServer.Request> list = server.getRequests(path);
        if (list.isEmpty()) {
            throw new AssertionError("nothing sent to " + path);
        }
        return list.get(list.size() - 1).body;
    }

    /** Runs the app until the condition holds (the app's requests are answered on worker threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle(100);
        }
        if (!condition.call()) {
            throw new AssertionError("condition never held");
        }
    }

    /** Clicks the view showing exactly this text in the latest dialog. */
    protected static void clickInDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, true);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        v.performClick();
    }

    /** Whether the latest dialog is showing a text that contains this. */
    protected static boolean dialogShows(String part) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), part, false) != null;
    }

    private static View find(View v, String text, boolean exact) {
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            if (exact ? s.equals(text) : s.contains(text)) {
                return v;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text, exact);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The activity the app asked to start next, not started yet. */
    protected static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The class name of the activity the app asked to start next, or null. */
    protected static String next() {
        Intent intent = peekStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
