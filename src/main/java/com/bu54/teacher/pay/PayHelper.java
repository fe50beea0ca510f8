package com.bu54.teacher.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: hands the signed order (the tn the server returned) to the Alipay SDK on a worker
 * thread and posts its raw result ("resultStatus={9000};memo={...};result={...}") to the handler
 * as message 1.
 */
public class PayHelper {

    public static final int MSG_ALIPAY_RESULT = 1;

    public static void payByAlipay(final Activity activity, final Handler handler, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo, true);
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_ALIPAY_RESULT, result);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
}
