/*
 * Lets the teacher enter a phone-consultation price. With auth_type 2, the price is submitted as
 * an authentication record, then the teacher profile is fetched again and cached before the screen
 * closes. Any other type returns the price to the caller under EXTRA_PRICE. The activityFinish
 * flag gates finish: while it is false, a confirmation dialog runs instead of closing, so leaving
 * in authentication mode asks first.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AuthenticationVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;

/**
 * 设置电话咨询价格
 */
public class AskPhonePriceActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_PRICE = "ask_phone_price";
    /**
     * Stays 0 when no "auth_type" extra is given, and any value other than 2 selects the
     * return-the-price mode.
     */
    private int serviceType;
    private CustomTitle mCustom;
    private EditText mEditText;
    private CustomDialog mCustomDialog;
    /**
     * When true, finish closes the screen at once; when false, finish shows the discard dialog.
     */
    private boolean activityFinish;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_askphoneprice);
        setContentView(mCustom.getMViewGroup());
        getIntentData();
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        mCustom.setTitleText("电话咨询价格");
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getrightlay().setOnClickListener(this);
        mCustom.getrightlay().setVisibility(View.VISIBLE);
        mCustom.setRightText("确定");
        // In authentication mode the flag stays false, so backing out asks for confirmation; the
        // other mode closes directly.
        if (serviceType == 2) {
            mCustom.setRightText("完成");
        } else {
            activityFinish = true;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("auth_type")) {
            serviceType = intent.getIntExtra("auth_type", 2);
        }
        if (intent.hasExtra(EXTRA_PRICE)) {
            price = intent.getStringExtra(EXTRA_PRICE);
        }
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.edittext);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filterStr = s.toString();
                // A single "0" is erased as soon as it is typed, so the field cannot begin with a
                // lone zero.
                if (s.toString().length() == 1 && filterStr.equals("0")) {
                    s.clear();
                }
            }
        });
        // A price passed in is shown with the cursor placed after it.
        if (!TextUtils.isEmpty(price)) {
            mEditText.setText(price);
            mEditText.setSelection(price.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_standard_rightlay:
                price = mEditText.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    Toast.makeText(this, "请输入学豆数", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This rejects any text that parses to zero; for example, "00" parses to 0 and is
                // refused here.
                if (Integer.valueOf(price) == 0) {
                    Toast.makeText(this, "学豆数不能为零", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Authentication mode submits to the server; otherwise the price is returned to
                // the caller and the screen closes immediately, since activityFinish is already
                // true.
                if (serviceType == 2) {
                    postAuthInfo();
                } else {
                    setResult(RESULT_OK, new Intent()
                            .putExtra(EXTRA_PRICE, price));
                    finish();
                }
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }
    }

    private void showFinishDialog() {
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog.Builder(this)
                    .setMessage("您确实要放弃当前的操作吗？")
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Setting the flag first lets the finish call below pass through
                            // instead of reopening this dialog.
                            activityFinish = true;
                            if (dialog != null)
                                dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    })
                    .create();
            mCustomDialog.setCanceledOnTouchOutside(false);
        }
        mCustomDialog.show();
    }

    @Override
    public void finish() {
        if (activityFinish)
            super.finish();
        else
            showFinishDialog();
    }

    /**
     * 认证
     */
    private void postAuthInfo() {
        showProgressDialog();
        // This request goes to the CMS server address rather than the default one used by
        // requestTeacher.
        String url = "auth/xinban/addsave/auth";
        AuthenticationVO authenticationVO = new AuthenticationVO();
        authenticationVO.setAuthTypeId(serviceType);
        authenticationVO.setPrice(price);
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(authenticationVO);
        HttpUtils_2.httpPost(this, url, HttpUtils_2.SERVER_ADDRESS_CMS, zJsonRequest, mAuthCallBack);
    }

    private final BaseRequestCallback mAuthCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int what, Object object) {
            if (object != null && object instanceof String) {
                String result = (String) object;
                // Only the literal result "success" triggers the profile reload. Any other result
                // just dismisses the progress dialog and leaves the screen open.
                if ("success".equals(result)) {
                    Toast.makeText(AskPhonePriceActivity.this, "提交成功，等待验证", Toast.LENGTH_LONG).show();
                    requestTeacher();
                }
            }
        }

        @Override
        public void onError(int what, String error) {
            super.onError(what, error);
        }

        @Override
        public void onFinshed(int what, Object object) {
            super.onFinshed(what, object);
            dismissProgressDialog();
        }
    };

    /**
     * Fetches the current user's teacher profile so the cached account reflects the newly
     * submitted price.
     */
    private void requestTeacher() {
        DetailRequest detail = new DetailRequest();
        detail.setUserId(String.valueOf(GlobalCache.getInstance()
                .getAccount().getUserId()));
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(detail);
        HttpUtils_2.httpPost(this,
                "/api/teacher/chaifen/profile/detail", zJsonRequest, etailCallBack);
    }

    private BaseRequestCallback etailCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int what, Object object) {
            // A TeacherDetail result replaces the one on the cached account.
            if (object != null && object instanceof TeacherDetail) {
                TeacherDetail teacher = (TeacherDetail) object;
                GlobalCache.getInstance().getAccount()
                        .setTeacherDetail(teacher);
            }
        }

        @Override
        public void onFinshed(int what, Object object) {
            // The screen closes in onFinshed whether or not the profile fetch succeeded. The flag
            // is set first so finish skips the confirmation dialog.
            super.onFinshed(what, object);
            activityFinish = true;
            finish();
        }
    };
}
