// Stand-in for the Sina Weibo SDK's SsoHandler (Weibo sign-in through the Weibo app, which can't be
// had here): the user never gets to sign in, so authorize reports a cancel on the main looper.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }

    /** No sign-in was started, so no result is awaited. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
