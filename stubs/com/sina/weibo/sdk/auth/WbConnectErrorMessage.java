// Stand-in for the Sina Weibo SDK's WbConnectErrorMessage: why Weibo sign-in failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
