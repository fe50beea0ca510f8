/*
 * Shows one payment or income record, fetched by the id passed in the "id" extra. onCreate sends
 * the request and sets a generic title, and the success callback stores the response and calls
 * initView. initView fills the fields, picks an income or expense title and colour from the
 * amount's sign, and reveals the name and product rows only when the response has values for them.
 * A progress dialog covers the request and is dismissed when it finishes.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.DetailPayAccountsResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomTitle;

public class PaymentIncomeItemDetailActivity extends BaseActivity {

    private CustomTitle mCustom;
    private DetailPayAccountsResponse mDetailPayResponse;
    private TextView mDetailTradeNum;
    private TextView mDetailTradeType;
    private TextView mDetailTradePayChannel;
    private TextView mDetailTradeTime;
    private TextView mDetailTradePayOrIncomeAmount;//交易的金额
    private TextView mDetailTradeBalance;
    private TextView mDetailTradeMark;
    private BuProcessDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.payment_income_item_detail);

        setContentView(mCustom.getMViewGroup());
        Intent intent = getIntent();
        // Without a non-empty "id" extra no request is made, so the screen keeps the generic title
        // and empty fields.
        if (intent != null && intent.hasExtra("id")) {
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                showProgressDialog();
                requestOrderDetail(id);
            }
        }
        // Runs after the request is sent; initView later replaces the generic title it sets once
        // the response arrives.
        initValue();
    }

    /**
     * Called only from the success callback with a non-null response; the view fields are looked
     * up here, so they stay null until then.
     */
    private void initView() {
        mDetailTradeNum = (TextView) findViewById(R.id.detail_tradeNum);
        mDetailTradeNum.setText(mDetailPayResponse.getOrder_num());

        mDetailTradeType = (TextView) findViewById(R.id.detail_tradeType);
        mDetailTradePayOrIncomeAmount = (TextView) findViewById(R.id.detail_tradePayOrIncomeAmount);
        String tradePayOrIncomeAmount = mDetailPayResponse.getAmountVersion4();
        // A leading "+" gives the income title in green and a leading "-" gives the expense title
        // in red; any other prefix leaves the generic title and the layout's colour.
        if (tradePayOrIncomeAmount.startsWith("+")) {
            mCustom.setTitleText("收入详情");
            mDetailTradePayOrIncomeAmount.setTextColor(Color.parseColor("#22d4b5"));
        } else if (tradePayOrIncomeAmount.startsWith("-")) {
            mCustom.setTitleText("支出详情");
            mDetailTradePayOrIncomeAmount.setTextColor(Color.parseColor("#f16363"));
        }
        mDetailTradePayOrIncomeAmount.setText(tradePayOrIncomeAmount + "");
        mDetailTradeType.setText(mDetailPayResponse.getTypeName());

        mDetailTradePayChannel = (TextView) findViewById(R.id.detail_tradePayChannel);
        mDetailTradePayChannel.setText(mDetailPayResponse.getWayName());

        mDetailTradeTime = (TextView) findViewById(R.id.detail_tradeTime);
        mDetailTradeTime.setText(mDetailPayResponse.getUpdate_time_zh());

        mDetailTradeBalance = (TextView) findViewById(R.id.detail_tradeBalance);
        mDetailTradeBalance.setText(mDetailPayResponse.getAccountBalance() + "元");

        mDetailTradeMark = (TextView) findViewById(R.id.detail_tradeMark);
        mDetailTradeMark.setText(mDetailPayResponse.getRemark());

        // The name row is made visible only when a nickname exists; type 1 labels it as the
        // student's name, types 2 and 5 as the teacher's name, and other types keep the layout's
        // label.
        if (!TextUtils.isEmpty(mDetailPayResponse.getNickname())) {
            findViewById(R.id.layout_nickname).setVisibility(View.VISIBLE);
            findViewById(R.id.view_nickname).setVisibility(View.VISIBLE);
            if (1 == mDetailPayResponse.getType()) {
                ((TextView) findViewById(R.id.nickname_title)).setText("学生姓名");
            } else if (2 == mDetailPayResponse.getType() ||
                    5 == mDetailPayResponse.getType()) {
                ((TextView) findViewById(R.id.nickname_title)).setText("老师姓名");
            }
            ((TextView) findViewById(R.id.detail_nickname)).setText(mDetailPayResponse
                    .getNickname());
        }

        // The product row is shown only with a subject name, and the optional tag, when present,
        // replaces its label.
        if (!TextUtils.isEmpty(mDetailPayResponse.getSubjectName())) {
            findViewById(R.id.layout_product).setVisibility(View.VISIBLE);
            findViewById(R.id.view_product).setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mDetailPayResponse.getSubject_name_tag())) {
                ((TextView) findViewById(R.id.product_title))
                        .setText(mDetailPayResponse.getSubject_name_tag());
            }
            String grade = "";
            String gradeString = mDetailPayResponse.getGrade();
            // Only a comma-separated value adds grade names, each looked up by number and followed
            // by a space; "3,4" yields name(3) + " " + name(4) + " " + subject, while a value with
            // no comma adds only the subject.
            if (!TextUtils.isEmpty(gradeString) && gradeString.contains(",")) {
                String[] gradeNumbers = gradeString.split(",");
                for (String grade_number : gradeNumbers) {
                    grade += MetaDbManager.getInstance(PaymentIncomeItemDetailActivity.this)
                            .getGradeName(
                                    Integer.valueOf(grade_number)) + " ";
                }
            }
            grade += mDetailPayResponse.getSubjectName();
            ((TextView) findViewById(R.id.detail_productname)).setText(grade);
        }

    }

    private void initValue() {
        mCustom.setTitleText(getResources().getString(R.string.paymentItemDetails));
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the record id itself as the request data, with objId set to "String".
     */
    private void requestOrderDetail(String aOrder) {
        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(aOrder);
        jsonRequest.setObjId("String");
        HttpUtils_2.httpPost(this,
                "/api/user/pay/detail/",
                jsonRequest, suCallBack);
    }

    /**
     * A field initializer, so the callback already exists when onCreate calls requestOrderDetail.
     */
    public BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int requestCode, Object result) {
            if (result == null) {
                return;
            }
            mDetailPayResponse = (DetailPayAccountsResponse) result;
            if (mDetailPayResponse != null) {
                initView();
            }
        }

        @Override
        public void onError(int requestCode, String error) {
            super.onError(requestCode, error);
        }

        // Dismisses the dialog opened in onCreate; unlike the list screen, this version does not
        // call super.
        public void onFinshed(int requestCode, Object result) {
            dismissProgressDialog();
        }
    };

}
