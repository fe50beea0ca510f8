// Stand-in for the Tencent QQ Connect SDK's UserInfo (the QQ profile service, which can't be had here): for the token of
// the account signed in (property bu54.social.account, com.bu54.stub.SocialAccount) getUserInfo answers its profile
// (ret 0 and its name as nickname); for any other token an error. Answers come on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bu54.stub.SocialAccount;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject profile = null;
        if (token != null && SocialAccount.owns(token.getAccessToken())
                && SocialAccount.uid().equals(token.getOpenId())) {
            try {
                profile = new JSONObject().put("ret", 0).put("nickname", SocialAccount.name());
            } catch (JSONException e) {
                profile = null;
            }
        }
        final JSONObject answer = profile;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    UiError error = new UiError();
                    error.errorMessage = "QQ授权已失效";
                    listener.onError(error);
                }
            }
        });
    }
}
