package com.bu54.teacher.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.teacher.bean.ThirdPartyUser;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.ShareUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login. It signs in through the Tencent SDK (its result comes back to LoginActivity as request
 * 11101 and is passed to onActivityResult), then fetches the QQ profile (the SDK's UserInfo) with the
 * token and maps it into a ThirdPartyUser for the bind flow in ThirdPartyLogin.
 */
public class QQLogin extends ThirdPartyLogin {

    private static QQLogin instance = new QQLogin();

    private Tencent mTencent;

    /** Activity from the latest auth call, for toasts and the user-info request. */
    private Activity activity;

    private QQLogin() {
        login_type = LOGIN_TYPE_QQ;
    }

    public static synchronized QQLogin getInstance() {
        return instance;
    }

    @Override
    protected void auth(Activity activity) {
        this.activity = activity;
        if (mTencent == null) {
            mTencent = Tencent.createInstance(ShareUtil.QQ_APP_ID, activity.getApplicationContext());
        }
        mTencent.login(activity, "all", loginListener);
    }

    /**
     * The host activity must forward the QQ login result (request 11101) here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The answer carries openid and access_token; anything else counts as a failure.
            if (!(response instanceof JSONObject)) {
                notifyAuthFail();
                return;
            }
            JSONObject jo = (JSONObject) response;
            String openid = jo.optString("openid");
            String token = jo.optString("access_token");
            if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(token)) {
                notifyAuthFail();
                return;
            }
            ThirdPartyUser user = new ThirdPartyUser();
            user.openid = openid;
            user.access_token = token;
            requestQQUserInfo(user);
        }

        @Override
        public void onError(UiError error) {
            notifyAuthFail();
            if (activity != null && error != null) {
                Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            notifyAuthFail();
            if (activity != null) {
                Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** The QQ profile through the SDK's UserInfo, with the token of the sign-in. */
    private void requestQQUserInfo(final ThirdPartyUser user) {
        new UserInfo(activity, mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (!(response instanceof JSONObject)) {
                    notifyAuthFail();
                    return;
                }
                JSONObject jo = (JSONObject) response;
                // ret 0 is success; any other value is an error of the QQ API.
                if (jo.optInt("ret", -1) != 0) {
                    LogUtil.d("bbb", "qq userinfo error:" + jo.optString("msg"));
                    notifyAuthFail();
                    return;
                }
                user.nickname = jo.optString("nickname");
                String avatar = jo.optString("figureurl_qq_2");
                user.headimgurl = TextUtils.isEmpty(avatar) ? jo.optString("figureurl_qq_1") : avatar;
                String gender = jo.optString("gender");
                if ("男".equals(gender)) {
                    user.sex = 1;
                } else if ("女".equals(gender)) {
                    user.sex = 2;
                }
                notifyAuthSuccess(user);
            }

            @Override
            public void onError(UiError error) {
                notifyAuthFail();
            }

            @Override
            public void onCancel() {
                notifyAuthFail();
            }
        });
    }
}
