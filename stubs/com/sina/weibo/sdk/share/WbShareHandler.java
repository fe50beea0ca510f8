// Stand-in for the Sina Weibo SDK's WbShareHandler (sharing through the Weibo app, which can't be
// had here): the share never reaches Weibo (shareMessage opens nothing), so the result the
// activity gets back is a cancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        callback.onWbShareCancel();
    }
}
