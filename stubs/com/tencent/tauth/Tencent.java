// Stand-in for the Tencent QQ Connect SDK's Tencent (the QQ app and its share/sign-in service can't
// be had here): QQ is never there to answer, so a sign-in or a share reaches its listener as the
// user cancelling (on the main looper), and a result for one of QQ's request codes does the same;
// other results are not QQ's and are left alone.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        cancelLater(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancelLater(listener);
    }

    private static void cancelLater(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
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
