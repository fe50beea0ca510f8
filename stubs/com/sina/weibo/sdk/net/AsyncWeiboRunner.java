// Stand-in for the Sina Weibo SDK's AsyncWeiboRunner (requests to the Weibo API, which can't be had here): users/show
// with the uid and token of the account signed in (property bu54.social.account, com.bu54.stub.SocialAccount) answers
// that user (id, name); every other request fails with a WeiboException. Answers come on the main looper.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bu54.stub.SocialAccount;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, String method,
            final RequestListener listener) {
        if (listener == null) {
            return;
        }
        final String user = url.endsWith("/users/show.json") && SocialAccount.owns(params.params.get("access_token"))
                && SocialAccount.uid().equals(params.params.get("uid")) ? user() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    listener.onComplete(user);
                } else {
                    listener.onWeiboException(new WeiboException("Weibo service not available: " + url));
                }
            }
        });
    }

    private static String user() {
        try {
            return new JSONObject().put("id", Long.parseLong(SocialAccount.uid())).put("idstr", SocialAccount.uid())
                    .put("screen_name", SocialAccount.name()).put("name", SocialAccount.name()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
