// Stand-in for the WeChat SDK's SendAuth: a WeChat sign-in request and the answer to it. The
// stand-in WeChat never answers, so an answer read from an intent without one is the user
// cancelling (errCode -2).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req() {
        }
    }

    public static class Resp {
        private static final int ERR_USER_CANCEL = -2;

        public int errCode;
        public String errStr;
        public String openId;
        public String state;
        public String transaction;
        public String url;

        public Resp(Bundle bundle) {
            if (bundle == null) {
                errCode = ERR_USER_CANCEL;
                return;
            }
            errCode = bundle.getInt("errCode", ERR_USER_CANCEL);
            errStr = bundle.getString("errStr");
            openId = bundle.getString("openId");
            state = bundle.getString("state");
            transaction = bundle.getString("transaction");
            url = bundle.getString("url");
        }
    }
}
