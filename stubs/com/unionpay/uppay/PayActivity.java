// Stand-in for the UnionPay payment plug-in's PayActivity (bank-card payment can't be had here):
// closes at once with "pay_result" = "fail", so nothing is paid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
