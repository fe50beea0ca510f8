// Stand-in for the UnionPay payment plug-in's UPPayAssistEx (bank-card payment can't be had here):
// opens the plug-in's screen for result as the real one does; that screen answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_PAY = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
