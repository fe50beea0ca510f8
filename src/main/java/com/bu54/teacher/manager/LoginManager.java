/*
 * Drives the teacher's login and logout and tells registered listeners the outcome. A login, by
 * password or by token, posts to the signIn service and then signs in to the IM SDK with the
 * returned user id and signature. Only after both succeed does it persist the account, fill the
 * live-stream profile, start the AV context and post success to mHandler; each login failure posts
 * code 10001 instead. Logout runs the IM logout and then clears that state, and reLogin chains
 * logout into a token login through a temporary listener. The persisted keys let
 * recoverLoginUserData and autoLogin restore the session on a later start.
 */
package com.bu54.teacher.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LoginVO;
import com.bu54.teacher.net.vo.TeacherInfoVO;
import com.bu54.teacher.net.zjson.JsonUtil;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Constants;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.UtilSharedPreference;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * 回调
     *
     */
    public interface OnLoginCallBack {
        void onLoginSuccess(Account account);

        void onLoginFail(String msg);

        void onLogOutSuccess(String msg);

        void onLogOutError(String errorMsg);

        void onLoginByOther();
    }

    /**
     * Receives the outcome of reLogin. onError carries either the login failure text or a fixed
     * message when there is no cached token to reuse.
     */
    public interface ReLoginCallBack {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Eagerly created singleton; the synchronized getter only returns it.
     */
    private static LoginManager instance = new LoginManager();
    /**
     * Listeners for the notify methods, called in registration order. The list is iterated in
     * place, not copied, so a callback may remove itself while it is being notified.
     */
    private ArrayList<OnLoginCallBack> loginCallbacks = new ArrayList<OnLoginCallBack>();
    // ---------------- 异步登录部分 -----------------

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Login results from the network and IM callbacks arrive here. Code 10000 carries the
            // Account read back from GlobalCache, and 10001 carries an error text. The Handler was
            // built with no Looper argument, so this runs on the looper of the thread that first
            // loaded LoginManager.
            switch (msg.what) {
                case 10000: {
                    Account acc = (Account) msg.obj;
                    // 聊天登录：登录成功后一次（网络变化时 Bu54Receiver 补登）
                    if (!ChatLoginUtil.isLogin && acc != null) {
                        // Chat login is skipped when ChatLoginUtil.isLogin is already true or the
                        // account is null. Listeners are still notified, though notifyLoginSuccess
                        // itself drops a null account.
                        ChatLoginUtil.chatLogin(Bu54Application.getInstance().getApplicationContext(), acc.getUserId() + "");
                    }
                    notifyLoginSuccess(acc);
                    break;
                }
                case 10001: {
                    // A null or empty error text falls back to the generic failure text for both
                    // the toast and the listeners. For example, an onError with an empty string
                    // shows 登录失败.
                    if (TextUtils.isEmpty((String) msg.obj)) {
                        Toast.makeText(Bu54Application.getInstance().getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                        notifyLoginFail("登录失败");
                    } else {
                        Toast.makeText(Bu54Application.getInstance().getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                        notifyLoginFail((String) msg.obj);
                    }
                    break;
                }
            }
        }
    };

    // --------------- 异步登录部分 -----------------

    // 用于配置微信、微博、QQ等
    ThirdPartyLogin currentThirdPartyLogin = null;

    private LoginManager() {
    }

    public synchronized static LoginManager getInstance() {
        return instance;
    }

    /**
     * Null listeners are ignored. Adding the same listener twice keeps both entries, so it is then
     * notified twice.
     */
    public void addLoginCallBack(OnLoginCallBack onLoginCallBack) {
        if (onLoginCallBack != null)
            loginCallbacks.add(onLoginCallBack);
    }

    /**
     * ArrayList.remove(Object) drops only the first occurrence of a listener that was added twice.
     */
    public void removeLoginCallBack(OnLoginCallBack onLoginCallBack) {
        if (onLoginCallBack != null && loginCallbacks.contains(onLoginCallBack))
            loginCallbacks.remove(onLoginCallBack);
    }

    public void notifyLoginSuccess(Account account) {
        // A null account notifies no one, so listeners only ever receive a non-null Account.
        if (account == null)
            return;

        // After each call the index is pulled back by however many listeners disappeared, so a
        // listener that removes itself does not cause its successor to be skipped. Example: with
        // listeners A, B and C, A removes itself at i = 0. The size drops from 3 to 2, so step = 1
        // and i becomes -1. The loop's i++ then brings it back to 0, which now holds B.
        int size1 = loginCallbacks.size();
        for (int i = 0; i < loginCallbacks.size(); i++) {
            loginCallbacks.get(i).onLoginSuccess(account);
            int size2 = loginCallbacks.size();
            int step = size1 - size2;
            if (step > 0) {
                i = i - step;
                size1 = loginCallbacks.size();
            }
        }
    }

    public void notifyLogoutSuccess() {
        // Same self-removal-tolerant loop as notifyLoginSuccess. reLogin's temporary listener
        // reacts here by starting a token login.
        int size1 = loginCallbacks.size();
        for (int i = 0; i < loginCallbacks.size(); i++) {
            loginCallbacks.get(i).onLogOutSuccess("");
            int size2 = loginCallbacks.size();
            int step = size1 - size2;
            if (step > 0) {
                i = i - step;
                size1 = loginCallbacks.size();
            }
        }
    }

    public void notifyLogoutFail(String errorMsg) {
        // Same loop. It is reached from logOut only when the IM logout fails, and local login
        // state is left untouched in that case.
        int size1 = loginCallbacks.size();
        for (int i = 0; i < loginCallbacks.size(); i++) {
            loginCallbacks.get(i).onLogOutError(errorMsg);
            int size2 = loginCallbacks.size();
            int step = size1 - size2;
            if (step > 0) {
                i = i - step;
                size1 = loginCallbacks.size();
            }
        }
    }

    public void notifyLoginByOther() {
        // Same loop as notifyLoginSuccess, calling onLoginByOther on each listener.
        int size1 = loginCallbacks.size();
        for (int i = 0; i < loginCallbacks.size(); i++) {
            loginCallbacks.get(i).onLoginByOther();
            int size2 = loginCallbacks.size();
            int step = size1 - size2;
            if (step > 0) {
                i = i - step;
                size1 = loginCallbacks.size();
            }
        }
    }

    public void notifyLoginFail(String errorMsg) {
        // Same loop. reLogin's temporary listener removes itself here, and the index adjustment
        // absorbs that removal.
        int size1 = loginCallbacks.size();
        for (int i = 0; i < loginCallbacks.size(); i++) {
            loginCallbacks.get(i).onLoginFail(errorMsg);
            int size2 = loginCallbacks.size();
            int step = size1 - size2;
            if (step > 0) {
                i = i - step;
                size1 = loginCallbacks.size();
            }
        }
    }

    // IM登出
    public void imLogout(final TIMCallBack callBack) {
        String loginUser = TIMManager.getInstance().getLoginUser();
        LogUtil.e("bbf", "IM getLoginUser ：" + loginUser);
        // An empty IM login user counts as already logged out. The callback's onSuccess then runs
        // at once on the calling thread, so logOut still goes on to clear local state.
        if (TextUtils.isEmpty(loginUser)) {
            if (callBack != null) {
                callBack.onSuccess();
            }
        } else {
            // The SDK logout result is forwarded unchanged, including the SDK error code and text.
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    LogUtil.e("bbf", "IMLogout fail ：" + code + " msg " + desc);
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }
                }

                @Override
                public void onSuccess() {
                    LogUtil.d("bbf", "IMLogout succ !");
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            });
        }
    }

    // IM登录
    public void imLogin(final String identify, String userSig, final TIMCallBack callBack) {
        TIMUser user = new TIMUser();
        // The account type and app id set on TIMUser are the same numbers passed as the login app
        // id below and to QavsdkControl in startAVSDK. Keep all of them in step when changing one.
        user.setAccountType(String.valueOf(6181));
        user.setAppIdAt3rd(String.valueOf(1400011927));
        user.setIdentifier(identify);
        // identify为用户名，userSig 为用户登录凭证
        TIMManager.getInstance().login(1400011927, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("bbf", "IMLogin fail ：" + code + " msg " + desc);
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.d("bbf", "IMLogin succ ! identify:" + identify);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public boolean isLogin() {
        // Answers from GlobalCache, not from the persisted LOGIN_STATE_KEY.
        return GlobalCache.getInstance().isLogin();
    }

    /**
     * These preference keys are shared by saveLoginState, clearLoginState, recoverLoginUserData
     * and autoLogin. The state goes through UtilSharedPreference, while the account JSON and token
     * go through SafeSharePreferenceUtil, so each must be read back with the same utility.
     */
    public final String LOGIN_STATE_KEY = "LOGIN_STATE_KEY";

    public final String LOGIN_ACCOUNT_JSON_KEY = "LOGIN_ACCOUNT_JSON_KEY";

    public final String LOGIN_TOKEN_JSON_KEY = "LOGIN_TOKEN_JSON_KEY";

    /**
     * These are the persisted values of LOGIN_STATE_KEY. autoLogin returns early only on
     * LOGIN_STATE_UNLOGIN, while recoverLoginUserData acts only on LOGIN_STATE_LOGIN.
     */
    public final int LOGIN_STATE_UNLOGIN = 0;

    public final int LOGIN_STATE_LOGIN = 1;

    private String accountName;

    private String password;

    /**
     * Password login. The outcome reaches listeners only later, through mHandler, never as a
     * return value.
     */
    public synchronized void login(final String accountName,
                                   final String password) {
        LogUtil.d("bbf", "starting account login.......");
        this.accountName = accountName;
        this.password = password;
        ZJsonRequest request = ZJsonRequest.getDefault();
        LoginVO vo = new LoginVO();
        vo.setUseraccount(accountName);
        // The password is sent as transformed by GlobalUtils.getMD5forPassword. The device MAC,
        // the OS name and the OS release go along with it.
        vo.setPwd(GlobalUtils.getMD5forPassword(password));
        vo.setWifi_mac(GlobalUtils.getMacFromDevice());
        vo.setSystem_type("android");
        vo.setSystem_ver(Build.VERSION.RELEASE);
        request.setData(vo);
        HttpUtils_2.httpPost(Bu54Application.getInstance().getApplicationContext(),
                "chaifen/ubus/second/services/signIn", request,
                new BaseRequestCallback() {

                    @Override
                    public void onFinshed(int type, Object data) {

                    }

                    @Override
                    public void onSuccess(int type, Object data) {

                        // A response with no data counts as a failure with 数据获取失败. Otherwise the
                        // data is cast to TeacherInfoVO and wrapped in an Account.
                        if (data != null) {
                            // 1、服务器登陆成功
                            LogUtil.d("bbf", "account login server success");
                            LogUtil.d("bbf", "starting im login.......");
                            TeacherInfoVO teacherInfoVO = (TeacherInfoVO) data;
                            final Account account = new Account(teacherInfoVO);
                            // 2、IM 登陆
                            imLogin(account.getUserId() + "", account.getTls_sign(), new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    // An IM login failure drops the SDK code and text and reports
                                    // a generic failure. Nothing is saved, so a server login alone
                                    // does not leave the user logged in locally.
                                    Message msg = new Message();
                                    msg.what = 10001;
                                    msg.obj = "登录失败";
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess() {
                                    // Order matters here. saveLoginState puts the account into
                                    // GlobalCache, and both setMyLiveData and the success message
                                    // below read it back from there. Running them first would read
                                    // a missing or earlier account.
                                    LogUtil.d("bbf", "account login success");
                                    // 3、保存信息
                                    saveLoginState(account);
                                    // 4、设置个人课程信息
                                    setMyLiveData();
                                    // 5、开启AVSDK框架
                                    startAVSDK(account.getUserId() + "", account.getTls_sign());
                                    // 6、通知登陆成功
                                    Message msg = new Message();
                                    msg.what = 10000;
                                    // The message reads the account back from GlobalCache, the one
                                    // saveLoginState just stored.
                                    msg.obj = GlobalCache.getInstance().getAccount();
                                    mHandler.sendMessage(msg);
                                }
                            });
                        } else {
                            // 1.1服务器登陆失败
                            LogUtil.e("bbf", "account login server fail TeacherInfoVO is null");
                            Message msg = new Message();
                            msg.what = 10001;
                            msg.obj = "数据获取失败";
                            mHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onError(int type, String error) {
                        // 1.1服务器登陆失败
                        LogUtil.e("bbf", "account login server fail " + error);
                        // The server's error text is passed on as is; an empty one becomes 登录失败 in
                        // the handler.
                        Message msg = new Message();
                        msg.what = 10001;
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }

                });
    }

    /**
     * Token login, used by autoLogin, reLogin and third-party binding. The flow matches the
     * password login, except that the request carries the token instead of the account and
     * password, and accountName and password are not recorded.
     */
    public void login(String token) {
        LogUtil.d("bbf", "starting token login.......");
        ZJsonRequest request = ZJsonRequest.getDefault();
        LoginVO vo = new LoginVO();
        vo.setToken(token);
        vo.setWifi_mac(GlobalUtils.getMacFromDevice());
        vo.setSystem_type("android");
        vo.setSystem_ver(Build.VERSION.RELEASE);
        request.setData(vo);
        HttpUtils_2.httpPost(Bu54Application.getInstance().getApplicationContext(),
                "chaifen/ubus/second/services/signIn", request,
                new BaseRequestCallback() {

                    @Override
                    public void onFinshed(int type, Object data) {

                    }

                    @Override
                    public void onSuccess(int type, Object data) {
                        if (data != null) {
                            // 1、服务器登陆成功
                            LogUtil.d("bbf", "token login server success");
                            LogUtil.d("bbf", "starting im login.......");
                            TeacherInfoVO teacherInfoVO = (TeacherInfoVO) data;
                            final Account account = new Account(teacherInfoVO);
                            // 2、IM 登陆
                            imLogin(account.getUserId() + "", account.getTls_sign(), new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    Message msg = new Message();
                                    msg.what = 10001;
                                    msg.obj = "登录失败";
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess() {
                                    // Same required order as in the password flow: save first,
                                    // then profile, AV context and notification.
                                    LogUtil.d("bbf", "token login success");
                                    // 3、保存信息
                                    saveLoginState(account);
                                    // 4、设置个人课程信息
                                    setMyLiveData();
                                    // 5、开启AVSDK框架
                                    startAVSDK(account.getUserId() + "", account.getTls_sign());
                                    // 6、通知登陆成功
                                    Message msg = new Message();
                                    msg.what = 10000;
                                    msg.obj = GlobalCache.getInstance().getAccount();
                                    mHandler.sendMessage(msg);
                                }
                            });
                        } else {
                            // 1.1服务器登陆失败
                            LogUtil.e("bbf", "token login server fail TeacherInfoVO is null");
                            Message msg = new Message();
                            msg.what = 10001;
                            msg.obj = "数据获取失败";
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(int type, String error) {
                        // 1.1服务器登陆失败
                        LogUtil.e("bbf", "token login server fail msg:" + error);
                        Message msg = new Message();
                        msg.what = 10001;
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }

                });
    }


    /**
     * Expects GlobalCache to hold an account with a teacher detail, as saveLoginState has just
     * stored. The IM nickname and avatar updates only log their results and never affect the login
     * outcome.
     */
    private void setMyLiveData() {
        // 设置直播所需信息
        MySelfInfo.getInstance().setId(GlobalCache.getInstance().getAccount().getUserId() + "");
        MySelfInfo.getInstance().setUserSig(GlobalCache.getInstance().getAccount().getTls_sign());
        MySelfInfo.getInstance().setNickName(GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname());
        MySelfInfo.getInstance().setAvatar(GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar_new());

        // IM 设置资料
        TIMFriendshipManager.getInstance().setNickName(GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("fbb", "setNickName failed: " + code + " desc");

            }

            @Override
            public void onSuccess() {
                LogUtil.d("fbb", "setNickName succ");
            }
        });

        TIMFriendshipManager.getInstance().setFaceUrl(GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar_new(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e("fbb", "setFaceUrl failed: " + code + " desc");
            }

            @Override
            public void onSuccess() {
                LogUtil.d("fbb", "setFaceUrl succ");
            }
        });

    }

    /**
     * Writes the in-memory account plus the three persisted entries that recoverLoginUserData and
     * autoLogin read on a later start.
     */
    private void saveLoginState(Account account) {
        Context context = Bu54Application.getInstance().getApplicationContext();
        GlobalCache.getInstance().setAccount(account);
        String accountJson = JsonUtil.getJsonFromObject(account);
        UtilSharedPreference.saveInt(context, LOGIN_STATE_KEY,
                LOGIN_STATE_LOGIN);
        SafeSharePreferenceUtil.saveString(LOGIN_ACCOUNT_JSON_KEY, accountJson);
        SafeSharePreferenceUtil.saveString(LOGIN_TOKEN_JSON_KEY, account.getToken());
    }

    /**
     * Undoes saveLoginState. The state returns to LOGIN_STATE_UNLOGIN, which makes autoLogin
     * return early, and the account JSON and token entries are removed.
     */
    private void clearLoginState() {
        Context context = Bu54Application.getInstance().getApplicationContext();
        GlobalCache.getInstance().setAccount(null);
        UtilSharedPreference.saveInt(context, LOGIN_STATE_KEY,
                LOGIN_STATE_UNLOGIN);
        SafeSharePreferenceUtil.clearDataByKey(context, LOGIN_ACCOUNT_JSON_KEY);
        SafeSharePreferenceUtil.clearDataByKey(context, LOGIN_TOKEN_JSON_KEY);
    }

    // 从本地保存的数据恢复登录用户信息
    public void recoverLoginUserData() {
        // Restores only the in-memory account and makes no network call. Nothing happens unless
        // the state is LOGIN_STATE_LOGIN, the stored JSON is non-empty and it parses to an object.
        Context context = Bu54Application.getInstance().getApplicationContext();
        int loginState = UtilSharedPreference.getIntValue(context,
                LOGIN_STATE_KEY);
        if (loginState == LOGIN_STATE_LOGIN) {
            String accountJson = SafeSharePreferenceUtil.getString(LOGIN_ACCOUNT_JSON_KEY, null);
            if (!TextUtils.isEmpty(accountJson)) {
                Object obj = JsonUtil
                        .getObjectFromJson(accountJson, Account.class);
                if (obj != null) {
                    Account account = (Account) obj;
                    GlobalCache.getInstance().setAccount(account);
                }
            }
        }
    }

    public void autoLogin(Activity activity) {
        // A token login starts only when the stored state is not LOGIN_STATE_UNLOGIN and a
        // non-empty token was saved.
        int loginType = UtilSharedPreference.getIntValue(Bu54Application
                .getInstance().getApplicationContext(), LOGIN_STATE_KEY);
        if (loginType == LOGIN_STATE_UNLOGIN) {
            return;
        }
        String token = SafeSharePreferenceUtil.getString(LoginManager
                .getInstance().LOGIN_TOKEN_JSON_KEY, null);
        if (TextUtils.isEmpty(token)) {
            return;
        }

        login(token);
    }

    /**
     * Logs out of IM first. Only on success are push, GlobalCache and the persisted state cleared
     * before listeners hear onLogOutSuccess. On failure, listeners get the SDK text and local
     * state stays as it was.
     */
    public void logOut() {
        LogUtil.d("bbf", "start logOut.......");
        imLogout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                notifyLogoutFail(desc);
            }

            @Override
            public void onSuccess() {
                LogUtil.d("bbf", "logOut success");
                PushManager.getInstance().Logout();
                GlobalCache.getInstance().setAccount(null);
                GlobalCache.getInstance().setToken(null);
                clearLoginState();
                notifyLogoutSuccess();
            }
        });
    }

    /**
     * Reuses the cached token to log out and back in. The token is copied into tokenCache before
     * logOut runs, because logOut's success path clears the account and token that would otherwise
     * be read.
     */
    public void reLogin(final ReLoginCallBack reLoginCallBack) {
        LogUtil.e("bbf", "start reLogin......");
        // A null callback is rejected with a RuntimeException, since every outcome is delivered
        // through it.
        if (reLoginCallBack == null) {
            throw new RuntimeException("reLoginCallBack must be not null");
        }
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && !TextUtils.isEmpty(account.getToken())) {
            final String tokenCache = account.getToken();
            // The temporary listener stays registered through the logout notifications. It removes
            // itself only when the following login reports success or failure, and all other
            // registered listeners also see these logout and login events.
            addLoginCallBack(new OnLoginCallBack() {
                @Override
                public void onLoginSuccess(Account account) {
                    reLoginCallBack.onSuccess();
                    // 重新登录成功，移除回调
                    removeLoginCallBack(this);
                }

                @Override
                public void onLoginFail(String msg) {
                    reLoginCallBack.onError(msg);
                    // 重新登录失败，移除回调
                    removeLoginCallBack(this);
                }

                @Override
                public void onLogOutSuccess(String msg) {
                    login(tokenCache);
                }

                @Override
                public void onLogOutError(String errorMsg) {
                    // 退出失败时，停止AVSDK后仍重新登录
                    stopAVSDK();
                    login(tokenCache);
                }

                @Override
                public void onLoginByOther() {
                }
            });
            logOut();
        } else {
            reLoginCallBack.onError("当前不是登录状态，无法重新登录");
        }
    }

    // 开启AVSDK框架
    public void startAVSDK(String userId, String userSig) {
        // Configures QavsdkControl with the same app id and account type used for the IM login,
        // then starts its context. Login calls this only after the IM login has succeeded.
        LogUtil.e("bbf", "startAVSDK ! in LoginManager userId:" + userId);
        QavsdkControl.getInstance().setAvConfig(1400011927, String.valueOf(6181),
                userId, userSig);
        QavsdkControl.getInstance().startContext();
    }

    // 停止AVSDK框架
    public void stopAVSDK() {
        LogUtil.e("bbf", "stopAVSDK ! in LoginManager");
        // Called by reLogin when the IM logout fails, before logging in again; logOut's success
        // path does not call it.
        QavsdkControl.getInstance().stopContext();
    }

    private void saveAccount(String username, String password) {
        Context context = Bu54Application.getInstance().getApplicationContext();
        // Stores the text built by generateSavedAccountText under PREFRENCE_NAME_ACCOUNT in the
        // main preferences file, writing synchronously with commit.
        SharedPreferences sf = context.getSharedPreferences(
                Constants.PREFRENCE_NAME_MAIN, Context.MODE_PRIVATE);
        String account = generateSavedAccountText(username, password);
        sf.edit().putString(Constants.PREFRENCE_NAME_ACCOUNT, account).commit();
    }

    private String generateSavedAccountText(String username, String password) {
        // Builds a two-key JSON object of username and password. accumulate acts like put here,
        // since each key is added once to a fresh object. On JSONException the error is logged and
        // the initial empty text is returned.
        String account = "";
        try {
            JSONObject jsonAccount = new JSONObject();
            jsonAccount.accumulate(Constants.PREFRENCE_NAME_USERNAME, username);
            jsonAccount.accumulate(Constants.PREFRENCE_NAME_PASSWORD, password);
            account = jsonAccount.toString();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        LogUtil.d("account:" + username);
        return account;
    }

    public ThirdPartyLogin getCurrentThirdPartyLogin() {
        return currentThirdPartyLogin;
    }

    // type: 1 微信, 2 QQ, 3 微博
    public void thirdPartyLogin(int type, Activity activity) {
        // Types 1, 2 and 3 pick the matching singleton provider; any other type selects nothing.
        // The method returns only if no provider was chosen before.
        if (type == 1) {
            currentThirdPartyLogin = WeixinLogin.getInstance();
        } else if (type == 2) {
            currentThirdPartyLogin = QQLogin.getInstance();
        } else if (type == 3) {
            currentThirdPartyLogin = WeiboLogin.getInstance();
        }
        if (currentThirdPartyLogin == null) {
            return;
        }
        // The bind listener is attached after the provider's login starts. A successful bind
        // yields a token that goes through the normal token login, while a failure is reported
        // like any login failure through code 10001.
        currentThirdPartyLogin.thirdPartyLogin(activity);
        currentThirdPartyLogin.addBindListener(new ThirdPartyLogin.BindCallBack() {
            @Override
            public void onBindSuccess(String token) {
                Log.d("bbb", "绑定成功");
                login(token);
            }

            @Override
            public void onBindFail(int code, String errorMsg) {
                Log.d("bbb", "绑定b失败  errorCode：" + code);
                Message msg = new Message();
                msg.what = 10001;
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
}
