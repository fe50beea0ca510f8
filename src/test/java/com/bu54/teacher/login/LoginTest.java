/*
 * Runs the login screen end to end under Robolectric: phone and password login, a remembered
 * password, refusals, a failed login, third-party login through SocialAccount, and binding a
 * phone. Each test first sets canned answers on server, then opens LoginActivity directly or from
 * the main screen, types, taps through click() and checks the toasts, GlobalCache's login state
 * and the request bodies the server recorded. freshState in the base class runs before each test,
 * and signOutOfTheOtherApps clears the social-account property after each. An answer has to be set
 * before the tap that sends its request.
 */
package com.bu54.teacher.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.bu54.stub.SocialAccount;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.GetPhoneVertifyCodeActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.SettingActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.util.GlobalCache;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** B1-B3: log in with phone and password, third-party login, binding a phone. */
public class LoginTest extends AccountTestBase {

    /**
     * One constant for the sign-in path, so the answer set and the requests read back refer to the
     * same path.
     */
    private static final String SIGN_IN = "chaifen/ubus/second/services/signIn";

    /**
     * Reaches the login screen the way a user does: the main screen first, then a tap on its
     * not-logged-in text.
     */
    private Activity loginFromMine() throws Exception {
        Activity main = startMain();
        main.findViewById(R.id.textview_unlogin).performClick();
        return runUntil(LoginActivity.class, 20000);
    }

    @Test
    public void loginCachesAccountAndMineShowsName() throws Exception {
        // Set before the login tap, because the tap sends the sign-in request.
        server.answer(SIGN_IN, "TeacherInfoVO", TEACHER);
        Activity login = loginFromMine();
        type(login, R.id.edittext_account_name, "13812345678");
        type(login, R.id.edittext_account_password, "secret1");
        click(login, R.id.button_login);
        // Gives the sign-in answer time to be handled before the finished login screen is settled.
        idle(500);
        // settle() hands LoginActivity's finish back to MainActivity and returns whichever screen
        // is then on top.
        Activity main = settle();
        assertTrue(main instanceof MainActivity);
        assertTrue(GlobalCache.getInstance().isLogin());
        assertEquals("tok-1", GlobalCache.getInstance().getToken());
        // The visible texts are the failure message, so a missing name shows what the screen did
        // display.
        assertTrue(texts(main).toString(), texts(main).contains("王老师"));
        String body = server.getRequests(SIGN_IN).get(0).body;
        assertTrue(body, body.contains("13812345678"));
        // The body carries the account but not the plain password "secret1".
        assertFalse(body, body.contains("secret1"));
    }

    /** The app closed and opened again: only the new main screen asks for the message list at a login. */
    @Test
    public void loginAfterTheAppIsOpenedAgainAsksForTheMessagesOnce() throws Exception {
        server.answer(SIGN_IN, "TeacherInfoVO", TEACHER);
        Activity first = startMain();
        // Only the controller holding the first main screen is closed, to mimic the app being
        // shut.
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == first) {
                c.close();
            }
        }
        // A second launch creates a new MainActivity, which runUntil waits for.
        launch();
        Activity main = runUntil(MainActivity.class, 20000);
        main.findViewById(R.id.textview_unlogin).performClick();
        Activity login = runUntil(LoginActivity.class, 20000);
        type(login, R.id.edittext_account_name, "13812345678");
        type(login, R.id.edittext_account_password, "secret1");
        click(login, R.id.button_login);
        idle(500);
        assertTrue(GlobalCache.getInstance().isLogin());
        // Exactly one request to the message list. Two would mean the closed screen also asked.
        assertEquals(1, server.getRequests("easemob/msg/lists").size());
    }

    /** With 记住密码 ticked, the login screen opened again fills in the account's password. */
    @Test
    public void rememberedPasswordIsFilledInAgain() throws Exception {
        server.answer(SIGN_IN, "TeacherInfoVO", TEACHER);
        Activity login = start(intent(LoginActivity.class));
        type(login, R.id.edittext_account_name, "13812345678");
        type(login, R.id.edittext_account_password, "secret1");
        // The tick is set before the login tap, so it is in effect when the login succeeds.
        click(login, R.id.save_password);
        click(login, R.id.button_login);
        idle(500);
        assertTrue(GlobalCache.getInstance().isLogin());
        // Logging out clears only the cached account, so the next login screen opens logged out.
        GlobalCache.getInstance().setAccount(null);
        Activity again = start(intent(LoginActivity.class));
        assertEquals("secret1", ((EditText) again.findViewById(R.id.edittext_account_password)).getText().toString());
        // The button is enabled because the filled-in password makes both fields non-empty.
        assertTrue(again.findViewById(R.id.button_login).isEnabled());
    }

    @Test
    public void emptyOrBlankPasswordIsRefusedWithoutARequest() throws Exception {
        Activity login = start(intent(LoginActivity.class));
        type(login, R.id.edittext_account_name, "13812345678");
        // With the password empty the button stays disabled, so click() would not tap it.
        assertFalse(login.findViewById(R.id.button_login).isEnabled());
        // Spaces enable the button. The toast that follows therefore comes from the screen
        // refusing a blank password, not from a skipped tap.
        type(login, R.id.edittext_account_password, "      ");
        click(login, R.id.button_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests(SIGN_IN).isEmpty());
        assertFalse(login.isFinishing());
    }

    /** No job hands an error to its callback off the main thread yet; one that does gets its toast and its thread back. */
    @Test
    public void errorOnAWorkerThreadShowsItsMessageAndReturns() throws Exception {
        // An anonymous BaseRequestCallback with no overrides, so its own onError runs on a plain
        // thread.
        Thread worker = new Thread(() -> new BaseRequestCallback() { }.onError(500, "服务器繁忙"));
        // A daemon thread, so a callback that never returns cannot keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        worker.join(3000);
        // The worker is given up to 3000 ms. If it is still alive, onError did not return.
        assertFalse(worker.isAlive());
        // Lets anything posted to the main looper, such as the toast, run before the check.
        idle(100);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndAccountIsOfferedAgain() throws Exception {
        // The sign-in path answers with code 500 and this message, which is expected to come back
        // as the toast.
        server.fail(SIGN_IN, 500, "密码错误");
        Activity login = start(intent(LoginActivity.class));
        type(login, R.id.edittext_account_name, "13812345678");
        type(login, R.id.edittext_account_password, "wrong12");
        click(login, R.id.button_login);
        idle(500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalCache.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // the login screen MainActivity opens with type 2 offers the account last typed
        Activity again = start(intent(LoginActivity.class).putExtra("type", 2));
        // The account typed before the failure is offered again, while the password field stays
        // empty.
        assertEquals("13812345678", ((EditText) again.findViewById(R.id.edittext_account_name)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.edittext_account_password)).getText().toString());
    }

    @Test
    public void thirdPartyLoginWithoutTheOtherAppsEndsOnTheLoginScreen() throws Exception {
        Activity login = start(intent(LoginActivity.class));
        // No QQ or WeChat package is installed here, so both buttons are hidden and only Weibo can
        // be tapped.
        assertEquals(View.GONE, login.findViewById(R.id.button_qq).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.button_weixin).getVisibility());
        // SocialAccount.PROPERTY is not set, so the Weibo sign-in ends in both the failure toast
        // and the cancel toast.
        click(login, R.id.button_weibo);
        idle(500);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("取消授权"));
        assertFalse(GlobalCache.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // Nothing sent by the failed sign-in reaches a bind or sign-in path.
        assertTrue(server.getRequests().stream().noneMatch(r -> r.path.contains("bind") || r.path.contains("signIn")));
    }

    @Test
    public void bindingAPhoneFromSettingsLogsInWithTheToken() throws Exception {
        // Logs in first, so the flow below carries the token "tok-1" from TEACHER.
        loggedIn();
        // With "0" as this answer, the account tap leads to GetPhoneVertifyCodeActivity.
        // changeTheBoundPhone in PasswordTest answers "1" and reaches SettingAccountActivity
        // instead.
        server.answer("api/live/get/isuser/live/token", "String", "\"0\"");
        server.answer("api/bind/third/smssign", "Boolean", "true");
        server.answer(SIGN_IN, "TeacherInfoVO", TEACHER);
        Activity settings = start(intent(SettingActivity.class));
        click(settings, R.id.setting_changeAcct);
        Activity bind = runUntil(GetPhoneVertifyCodeActivity.class, 20000);
        type(bind, R.id.edittext_phone, "13900001111");
        click(bind, R.id.button_reget_code);
        type(bind, R.id.edittext_vertify_code, "1234");
        click(bind, R.id.button_confirm);
        idle(1000);
        assertTrue(bind.isFinishing());
        // The chain of requests: bind/third/login with the phone, smssign with the code and the
        // current token, login/token with the phone, then sign-in with the token.
        assertTrue(server.getRequests("api/bind/third/login").get(0).body.contains("13900001111"));
        String sms = server.getRequests("api/bind/third/smssign").get(0).body;
        assertTrue(sms, sms.contains("1234") && sms.contains("tok-1"));
        assertTrue(server.getRequests("api/bind/third/login/token").get(0).body.contains("13900001111"));
        assertTrue(server.getRequests(SIGN_IN).get(0).body.contains("tok-1"));
        // Once the bind screen's finish is handed back, the settings screen is on top again.
        assertTrue(settle() instanceof SettingActivity);
    }

    @After
    public void signOutOfTheOtherApps() {
        // Cleared after each test, so later tests run with no social account signed in.
        System.clearProperty(SocialAccount.PROPERTY);
    }

    /** Weibo signs in an account the server knows: its token logs in. */
    @Test
    public void weiboSignInOfABoundAccountLogsIn() throws Exception {
        // Names the social account "lily". The bind request below must carry this as its nickname.
        System.setProperty(SocialAccount.PROPERTY, "lily");
        // isbind "1" sends the flow straight to sign-in with the returned token.
        server.answer("api/bind/third/login/token", "ThirdServerVO", "{\"isbind\":\"1\",\"token\":\"tok-1\"}");
        server.answer(SIGN_IN, "TeacherInfoVO", TEACHER);
        Activity login = start(intent(LoginActivity.class));
        click(login, R.id.button_weibo);
        idle(1000);
        String bind = server.getRequests("api/bind/third/login/token").get(0).body;
        // The body is written with unquoted keys. Weibo is sent as type "3".
        assertTrue(bind, bind.contains("openid:\"" + SocialAccount.uid() + "\"") && bind.contains("nickname:\"lily\"")
                && bind.contains("type:\"3\""));
        assertTrue(server.getRequests(SIGN_IN).get(0).body.contains("tok-1"));
        assertTrue(GlobalCache.getInstance().isLogin());
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
    }

    /** QQ signs in an account new to the server: a phone is bound, then its token logs in. */
    @Test
    public void qqSignInOfANewAccountBindsAPhone() throws Exception {
        System.setProperty(SocialAccount.PROPERTY, "lily");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the QQ package makes button_qq tappable. In
        // thirdPartyLoginWithoutTheOtherAppsEndsOnTheLoginScreen it is GONE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // isbind "0" makes the app open the phone-binding screen instead of signing in.
        server.answer("api/bind/third/login/token", "ThirdServerVO", "{\"isbind\":\"0\",\"token\":\"t-q\"}");
        server.answer("api/bind/third/smssign", "Boolean", "true");
        Activity login = start(intent(LoginActivity.class));
        click(login, R.id.button_qq);
        Activity bind = runUntil(GetPhoneVertifyCodeActivity.class, 20000);
        // QQ is sent as type "2".
        assertTrue(server.getRequests("api/bind/third/login/token").get(0).body.contains("type:\"2\""));
        // The answers are replaced before confirming, so the second login/token call gets a bound
        // account and sign-in gets TEACHER.
        server.answer("api/bind/third/login/token", "ThirdServerVO", "{\"isbind\":\"1\",\"token\":\"tok-1\"}");
        server.answer(SIGN_IN, "TeacherInfoVO", TEACHER);
        type(bind, R.id.edittext_phone, "13900001111");
        click(bind, R.id.button_reget_code);
        type(bind, R.id.edittext_vertify_code, "1234");
        click(bind, R.id.button_confirm);
        idle(1000);
        assertTrue(bind.isFinishing());
        String sms = server.getRequests("api/bind/third/smssign").get(0).body;
        // The SMS check carries the code and "t-q", the token from the first login/token answer.
        assertTrue(sms, sms.contains("1234") && sms.contains("t-q"));
        // get(1) is the second login/token request, the one sent after binding, and it carries the
        // new phone.
        assertTrue(server.getRequests("api/bind/third/login/token").get(1).body.contains("13900001111"));
        assertTrue(server.getRequests(SIGN_IN).get(0).body.contains("tok-1"));
        assertTrue(GlobalCache.getInstance().isLogin());
        assertTrue(login.isFinishing());
    }
}
