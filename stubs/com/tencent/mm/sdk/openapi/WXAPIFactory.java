// Stand-in for the WeChat SDK's WXAPIFactory (the WeChat app, its sign-in and WeChat Pay can't be
// had here): the link it makes finds no WeChat installed, so nothing can be registered or sent and
// nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChat();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWeChat();
    }

    private static class NoWeChat implements IWXAPI {
        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
