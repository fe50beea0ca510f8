// Stand-in for the Easemob chat SDK's EMChat (the chat client's settings).
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private boolean autoLogin = true;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    /** The stand-in never logs in by itself either way; the flag is only kept. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
