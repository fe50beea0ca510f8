/*
 * Second step of a phone registration flow. It shows the number from the "phone_num" extra, lets
 * the user request an SMS code and type it in, then asks the server to check the code. A countdown
 * runnable posted on the reget button keeps that button disabled while it runs; a successful code
 * request starts it again and a failed one cuts it short. Once the server accepts the code, the
 * launching intent, now also carrying "vericode", opens RegisterStuStep3Activity with request code
 * 1100. A RESULT_OK coming back from there is passed up before this screen closes.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ReqCheckObjVO;
import com.bu54.teacher.net.vo.SMSVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomTitle;

public class RegisterStuStep2Activity extends BaseActivity implements View.OnClickListener {

    private EditText mEditTextVertifyCode;
    private Button mButtonRegetCode;
    private Button mButtonOk;
    private TextView mTextViewVertifyPhone;
    private String mPhoneNum;
    private String mVeriCode;
    private CustomTitle mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 21);
        mCustom.setFillStatusBar();
        mCustom.setContentLayout(R.layout.register_stu_step2);
        setContentView(mCustom.getMViewGroup());
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("设置验证");
        mCustom.getrightlay().setOnClickListener(this);
        initValue();
        initView();
    }

    private void setRegetCodeButtonAvaiable(boolean avaiable) {
        mButtonRegetCode.setEnabled(avaiable);
    }

    /**
     * Lets the countdown start only on the first onStart, so coming back from step 3 or from the
     * background does not post a second copy of the runnable.
     */
    private boolean mCountDownTag = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (mCountDownTag) {
            mCountDownTag = false;
            mButtonRegetCode.post(mCountDownRunnable);
        }
    }

    private void initValue() {
        Intent intent = getIntent();
        mPhoneNum = intent.getStringExtra("phone_num");
    }

    private void initView() {
        mTextViewVertifyPhone = (TextView) findViewById(R.id.textview_vertified_phone);
        mEditTextVertifyCode = (EditText) findViewById(R.id.edittext_vertify_code);
        mButtonRegetCode = (Button) findViewById(R.id.button_reget_code);
        mButtonOk = (Button) findViewById(R.id.button_next_step);


        mEditTextVertifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Appending an empty string turns a missing extra into the text "null" rather than handing
        // null to setText.
        mTextViewVertifyPhone.setText(mPhoneNum + "");
        mButtonOk.setOnClickListener(this);
        mButtonRegetCode.setOnClickListener(this);
        // The reget button starts disabled; the countdown posted in onStart enables it once the
        // count runs out.
        setRegetCodeButtonAvaiable(false);
        UtilSharedPreference.saveBoolean(getApplicationContext(), "runnable",
                true);
        mEditTextVertifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is usable only with at least four characters: "123" keeps it
                // disabled and "1234" enables it. onClick still rejects empty input on its own.
                if (mEditTextVertifyCode.getText().toString().length() < 4) {
                    mButtonOk.setEnabled(false);
                    mButtonOk.setBackgroundResource(R.drawable.button_new_unavailable);
                } else {
                    mButtonOk.setEnabled(true);
                    mButtonOk.setBackgroundResource(R.drawable.selector_button_available);

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks that Util.quickClick() reports as too quick are dropped before any branch runs.
        if (Util.quickClick()) return;
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:

                finish();
                break;
            case R.id.button_reget_code:
                requestCode(mPhoneNum);

                break;
            case R.id.button_next_step:

                mVeriCode = mEditTextVertifyCode.getText().toString();
                if (TextUtils.isEmpty(mVeriCode)) {
                    Toast toast = Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    requestForVerCode(mPhoneNum, mVeriCode);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Seconds shown on the reget button; 59 is both the start value and the value restored when a
     * countdown ends.
     */
    private int mCountNum = 59;
    /**
     * Each run shows the current count, decrements it and reschedules itself one second later
     * while the count is above 1. Starting at 59 it shows "59秒" down to "2秒". The run that finds 1
     * restores the label, enables the button and resets the count to 59, about 58 seconds in all.
     */
    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountNum > 1) {
                setRegetCodeButtonAvaiable(false);
                mButtonRegetCode.setText(mCountNum + "秒");
                mCountNum--;
                mButtonRegetCode.postDelayed(mCountDownRunnable, 1000);
            } else {
                mButtonRegetCode.setText("获取验证码");
                setRegetCodeButtonAvaiable(true);
                mCountNum = 59;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable stops posting to the view once the activity is
        // gone.
        mButtonRegetCode.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1100 is the request code used when forverCodeCallBack starts step 3. A successful step 3
        // is forwarded as RESULT_OK so the screen that opened this one can close too.
        if (requestCode == 1100) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 请求获取验证码的回调
     */
    private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int responseCode, Object data) {
            Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_LONG).show();
            mButtonRegetCode.post(mCountDownRunnable);
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            super.onError(errorCode, errorInfo);
            // If a countdown is under way (count below 59), setting the count to 1 makes its next
            // tick end it and re-enable the button.
            if (mCountNum < 59) {
                mCountNum = 1;
            }
        }

        @Override
        public void onFinshed(int code, Object obj) {
            super.onFinshed(code, obj);
            // Closes the dialog opened by requestCode, whatever the outcome.
            dismissProgressDialog();
        }
    };

    private void requestCode(String mobile) {
        showProgressDialog();
        ReqCheckObjVO reqVO = new ReqCheckObjVO();
        reqVO.setOutboundtelno(mobile);
        // Asks the obtainCode service to send an SMS of type "sms_regist" to the given number; the
        // reply arrives in codeCallBack.
        reqVO.setType("sms_regist");
        ZJsonRequest header = ZJsonRequest.getDefault();
        header.setData(reqVO);
        HttpUtils_2.httpPost(this, "chaifen/ubus/services/obtainCode", header, codeCallBack);
    }

    /**
     * 校验验证码
     */
    private final BaseRequestCallback forverCodeCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int responseCode, Object data) {
            // The launching intent is reused, so every extra it already carries travels on to step
            // 3 together with the checked code.
            Intent intent = getIntent();
            intent.putExtra("vericode", mVeriCode);
            intent.setClass(RegisterStuStep2Activity.this, RegisterStuStep3Activity.class);
            startActivityForResult(intent, 1100);

        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            super.onError(errorCode, errorInfo);
        }

        @Override
        public void onFinshed(int code, Object obj) {
            super.onFinshed(code, obj);
            dismissProgressDialog();
        }
    };

    /**
     * Sends the phone number and typed code to verificationSMSCode. Only
     * forverCodeCallBack.onSuccess moves the flow forward; an error leaves the user on this
     * screen.
     */
    private void requestForVerCode(String phone, final String code) {
        showProgressDialog();
        SMSVO reqVO = new SMSVO();
        reqVO.setPrimobile(phone);
        reqVO.setVericode(code);
        ZJsonRequest header = ZJsonRequest.getDefault();
        header.setData(reqVO);
        HttpUtils_2.httpPost(this, "chaifen/ubus/services/verificationSMSCode", header, forverCodeCallBack);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
