// Stand-in for the Umeng Social SDK's SocializeConfig (the share service's settings): no platform
// app can be had here, so no single-sign-on handler is ever registered and there are no share
// listeners to clear.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig instance = new SocializeConfig();

    private SocializeConfig() {
    }

    public static SocializeConfig getSocializeConfig() {
        return instance;
    }

    public void cleanListeners() {
    }

    /** null: no handler is registered for any request code. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
