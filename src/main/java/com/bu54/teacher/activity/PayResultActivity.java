/*
 * Shows the outcome of a payment and offers the next step. onCreate reads type and isYuyueOrder
 * and sets the texts and button visibility from them. onClick then either returns to the caller or
 * opens the order list.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomTitle;

/**
 * 支付结果: opened with "type" 2 when a payment failed (cashier, order pay channels, or
 * BaseActivity.onPayFail). "重新支付" goes back to the page that paid; for an appointment order
 * ("isYuyueOrder") the order list can be opened instead.
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    public static final int TYPE_FAIL = 2;

    private CustomTitle mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_pay_result);
        setContentView(mCustom.getMViewGroup());

        // A missing type defaults to TYPE_FAIL, so a start without the extra shows the failure
        // page. Any other value shows success with the repay button hidden.
        int type = getIntent().getIntExtra("type", TYPE_FAIL);
        boolean isYuyueOrder = getIntent().getBooleanExtra("isYuyueOrder", false);

        mCustom.setTitleText("支付结果");
        mCustom.getleftlay().setOnClickListener(this);

        TextView tvResult = (TextView) findViewById(R.id.textview_result);
        TextView tvDes = (TextView) findViewById(R.id.textview_des);
        View btnRepay = findViewById(R.id.button_repay);
        View btnOrder = findViewById(R.id.buttonorder);
        if (type == TYPE_FAIL) {
            tvResult.setText("支付失败");
            tvDes.setText("订单未支付成功，请重新支付");
            btnRepay.setVisibility(View.VISIBLE);
        } else {
            tvResult.setText("支付成功");
            tvDes.setText("");
            btnRepay.setVisibility(View.GONE);
        }
        // The order button depends only on isYuyueOrder, whatever the result type.
        btnOrder.setVisibility(isYuyueOrder ? View.VISIBLE : View.GONE);
        btnRepay.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
            // Back and 重新支付 both just finish, which returns to the activity that started this one.
            case R.id.button_repay:
                finish();
                break;
            case R.id.buttonorder:
                // This page closes after opening the list, so pressing back from the list skips
                // it.
                startActivity(new Intent(this, MyOrderListActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
