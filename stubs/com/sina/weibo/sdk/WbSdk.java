// Stand-in for the Sina Weibo SDK's WbSdk (the Weibo app and service can't be had here): keeps the
// app's Weibo settings; nothing else is set up.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
