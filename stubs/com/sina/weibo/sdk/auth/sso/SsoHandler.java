// Stand-in for the Sina Weibo SDK's SsoHandler (Weibo sign-in through the Weibo app, which can't be had here): with the
// account of the property bu54.social.account (com.bu54.stub.SocialAccount) signed in, authorize grants that account's
// uid and token; with none, the user never gets to sign in and authorize reports a cancel. Both on the main looper.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bu54.stub.SocialAccount;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        final String uid = SocialAccount.uid();
        final String token = SocialAccount.token();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid != null) {
                    listener.onSuccess(new Oauth2AccessToken(token, uid));
                } else {
                    listener.cancel();
                }
            }
        });
    }

    /** The sign-in answers at once, through the listener; no activity result is awaited. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
