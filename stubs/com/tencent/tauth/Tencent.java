// Stand-in for the Tencent QQ Connect SDK's Tencent (the QQ app and its share/sign-in service can't be had here): with
// the account of the property bu54.social.account (com.bu54.stub.SocialAccount) signed in on QQ, login answers its openid
// and access token (kept in getQQToken) and a share completes; with none, QQ is never there to answer, so a sign-in or a
// share reaches its listener as the user cancelling. Answers come on the main looper. A result for one of QQ's request
// codes is a cancel (the stand-in starts no QQ screen); other results are not QQ's and are left alone.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bu54.stub.SocialAccount;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    private final QQToken qqToken;

    private Tencent(String appId) {
        this.appId = appId;
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = null;
        if (SocialAccount.name() != null) {
            qqToken.setOpenId(SocialAccount.uid());
            qqToken.setAccessToken(SocialAccount.token());
            answer = json("openid", SocialAccount.uid(), "access_token", SocialAccount.token());
        }
        answerLater(listener, answer);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerLater(listener, SocialAccount.name() == null ? null : json("ret", 0, null, null));
    }

    /** The answer reaches the listener as completed, or with none as the user cancelling. */
    private static void answerLater(final IUiListener listener, final JSONObject answer) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    private static JSONObject json(String key1, Object value1, String key2, Object value2) {
        try {
            return new JSONObject().put(key1, value1).putOpt(key2, value2);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_QQ_SHARE
                || requestCode == REQUEST_QZONE_SHARE) {
            listener.onCancel();
        }
    }
}
