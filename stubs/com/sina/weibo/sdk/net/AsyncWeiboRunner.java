// Stand-in for the Sina Weibo SDK's AsyncWeiboRunner (requests to the Weibo API, which can't be had
// here): every request fails on the main looper with a WeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, String method,
            final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo service not available: " + url));
            }
        });
    }
}
