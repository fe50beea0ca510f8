// Stand-in for the Alipay SDK's PayTask (the Alipay app and its payment service can't be had
// here): nothing is ever paid; pay() answers as when the user backs out of the payment
// (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocking in the real SDK (call it off the main thread); returns the raw result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
