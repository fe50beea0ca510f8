// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a Weibo sign-in token (the stand-in never
// grants one).
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private String uid;

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
