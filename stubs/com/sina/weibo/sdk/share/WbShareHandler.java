// Stand-in for the Sina Weibo SDK's WbShareHandler (sharing through the Weibo app, which can't be had here): with the
// account of the property bu54.social.account (com.bu54.stub.SocialAccount) signed in, shareMessage posts the message
// and, as the Weibo app does, returns to the sharing activity with a new intent that carries the success, on the main
// looper; doResultIntent then reports it. With none, the share never reaches Weibo and the activity gets back a cancel
// the same way.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bu54.stub.SocialAccount;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    /** The result extra of the intent the Weibo app returns with: true when the message was posted. */
    private static final String EXTRA_SHARED = "com.sina.weibo.shared";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return SocialAccount.name() != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (message == null) {
            return;
        }
        final Intent back = new Intent(activity, activity.getClass()).putExtra(EXTRA_SHARED, SocialAccount.name() != null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new Instrumentation().callActivityOnNewIntent(activity, back);
                }
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        if (intent.getBooleanExtra(EXTRA_SHARED, false)) {
            callback.onWbShareSuccess();
        } else {
            callback.onWbShareCancel();
        }
    }
}
