// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a Weibo sign-in token and the uid it was granted to.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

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
