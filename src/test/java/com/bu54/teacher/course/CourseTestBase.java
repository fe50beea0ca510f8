package com.bu54.teacher.course;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bu54.stub.ApiServer;
import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.util.GlobalCache;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A teacher logged in as LoginManager leaves one, and the helpers the course and plan tests share. */
public abstract class CourseTestBase extends AppTestBase {

    @Before
    public void login() {
        Account account = new Account();
        account.setUserId(1001);
        account.setToken("token-1001");
        TeacherDetail detail = new TeacherDetail();
        detail.setNickname("王老师");
        detail.setStatus("1");
        detail.setGrade("3");
        detail.setSubject("2");
        detail.setArea_id("110");
        detail.setUserId(1001);
        account.setTeacherDetail(detail);
        GlobalCache.getInstance().setAccount(account);
        // A fresh process: no tap of an earlier test counts as the last one (Util.quickClick).
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bu54.teacher.util.Util.class, "lastClickTime", 0L);
    }

    @After
    public void logout() {
        GlobalCache.getInstance().setAccount(null);
    }

    // ---- helpers ----

    /** Runs the app until the condition holds (worker threads answer in real time). */
    void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle(100);
            if (done.call()) {
                return;
            }
        }
        throw new AssertionError("condition never held");
    }

    void waitForRequest(String path, int count) throws Exception {
        waitFor(() -> server.getRequests(path).size() >= count);
        idle(300);
    }

    String body(String path) {
        List<ApiServer.Request> list = server.getRequests(path);
        assertFalse("nothing sent to " + path, list.isEmpty());
        return list.get(list.size() - 1).body;
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or its nearest clickable ancestor. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the result a finished screen set back to the screen that started it with this request code. */
    static void deliver(Activity from, Activity to, int requestCode) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, shadowOf(from).getResultCode()),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(from).getResultIntent()));
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void deliver(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
