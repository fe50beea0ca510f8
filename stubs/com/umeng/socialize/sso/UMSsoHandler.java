// Stand-in for the Umeng Social SDK's UMSsoHandler: a platform's single-sign-on step (none is ever
// started here, so no result is awaited).
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
