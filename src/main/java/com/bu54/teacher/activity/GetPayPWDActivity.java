/*
 * Runs a three-step screen that resets the teacher's payment password after checking an SMS code
 * sent to the account's phone number. The integer choiceIng tracks the step: 1 for SMS code entry,
 * 2 for the new password, and 3 for repeating it. Text watchers set the FIRST, SECOND and THIRD
 * flags, and the shared next button's click moves forward only when the flag for the current step
 * is "1". A successful SMS check shows the password layout. A matching repeat posts the hashed
 * password and returns it to the caller. A resend countdown runs on the SMS button while a code
 * request is pending.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ReqCheckObjVO;
import com.bu54.teacher.net.vo.SMSVO;
import com.bu54.teacher.net.vo.SetpayPwdRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.PasswordInputView;
import com.umeng.analytics.MobclickAgent;

public class GetPayPWDActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;
    private LinearLayout mGetpayPWDSmsCodeLayout;
    private LinearLayout mGetpayPWDResetNewLayout;
    private EditText mSmsCodeInput;
    private Button mRegetSmsCodeButton;
    private Button mNextButton;

    /**
     * Readiness flags for steps 1, 2 and 3, stored as "0" or "1". Each is written only by its
     * input's text watcher and read in onClick.
     */
    private String FIRST = "0";
    private String SECOND = "0";
    private String THIRD = "0";
    /**
     * Current step: 1 is SMS code entry, 2 is first password entry, 3 is repeat entry. Only
     * onClick and showNextPage change it.
     */
    private int choiceIng = 1;
    /**
     * 重新设置新密码验证部分
     */
    private PasswordInputView mNewPayPWDInput;
    private PasswordInputView mNewPayPWDRepeatInput;
    private TextView tvFixPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fullScreen() runs before super.onCreate, ahead of any layout being set.
        fullScreen();
        super.onCreate(savedInstanceState);
        //埋点
        MobclickAgent.onEvent(this, "shezhiyanzheng_enter");
        mCustom = new CustomTitle(this, 21);
        mCustom.setContentLayout(R.layout.get_pay_pwd);
        mCustom.setFillStatusBar();// 设置状态栏的颜色
        setContentView(mCustom.getMViewGroup());
        initView();
    }

    Account mAccount;
    private void initView() {
        mAccount = GlobalCache.getInstance().getAccount();
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustom.setTitleText("验证手机号码");

        tvFixPassword = (TextView) findViewById(R.id.tv_fix_password);
        mGetpayPWDSmsCodeLayout = (LinearLayout) findViewById(R.id.getpayPWD_smsCodeLayout);
        mSmsCodeInput = (EditText) findViewById(R.id.getPayPWD_smsCodeNum);
        TextView findPay_password = (TextView) findViewById(R.id.findPay_password);
        mRegetSmsCodeButton = (Button) findViewById(R.id.getPayPWD_requestSmsCodeButton);
        mNextButton = (Button) findViewById(R.id.getPayPWD_nextButton);

        // The next button starts with the unavailable background. It stays clickable, and
        // onClick's flag checks decide whether a press does anything.
        setNextButtonStatus("下一步", 0);
        mNextButton.setOnClickListener(this);
        mRegetSmsCodeButton.setOnClickListener(this);

        setRegetCodeButtonAvaiable(true);

        mGetpayPWDResetNewLayout = (LinearLayout) findViewById(R.id.getpayPWD_resetNewLayout);
        mNewPayPWDInput = (PasswordInputView) findViewById(R.id.getPayPWD_newPWDInput);
        mNewPayPWDRepeatInput = (PasswordInputView) findViewById(R.id.getPayPWD_newPWDInputRepeat);

        mAccount = GlobalCache.getInstance().getAccount();

        initPasswordInputView();

        // Masks the middle of the phone number, keeping the first three characters and everything
        // from index 7. For example, "13812345678" becomes "138****5678". substring(7) needs an
        // account string of at least 7 characters.
        if(mAccount!=null&&!TextUtils.isEmpty(mAccount.getTeacherDetail().getUserAccount())){
            findPay_password.setText(mAccount.getTeacherDetail().getUserAccount().substring(0, 3) + "****" + mAccount.getTeacherDetail().getUserAccount().substring(7));
        }
    }

    /**
     * Only changes the label and background, never the enabled state. An empty buttonText keeps
     * the current label, status 0 shows the unavailable drawable, 1 shows the available one, and
     * any other value leaves the background unchanged.
     */
    private void setNextButtonStatus(String buttonText, int buttonStatus) {
        if (!TextUtils.isEmpty(buttonText)) {
            mNextButton.setText(buttonText);
        }
        if (buttonStatus == 0) {
            mNextButton
                    .setBackgroundResource(R.drawable.button_new_unavailable);
        } else if (buttonStatus == 1) {
            mNextButton.setBackgroundResource(R.drawable.selector_button_available);
        }
    }

    private void setRegetCodeButtonAvaiable(boolean avaiable) {
        mRegetSmsCodeButton.setEnabled(avaiable);
    }

    /**
     * Empty TextWatcher, so the anonymous subclasses below only need to override afterTextChanged.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    }

    /**
     * Each watcher acts only while its own view is visible, so edits to a hidden field leave the
     * button and flags unchanged. The password fields need exactly 6 characters, while the SMS
     * code needs 4 or more.
     */
    private void initPasswordInputView() {

        mNewPayPWDInput.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (mNewPayPWDInput.getVisibility() == View.VISIBLE) {
                    if (arg0.toString().length() == 6) {
                        setNextButtonStatus("", 1);
                        SECOND = "1";
                    } else {
                        setNextButtonStatus("", 0);
                        SECOND = "0";
                    }
                }
            }
        });

        mNewPayPWDRepeatInput.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (mNewPayPWDRepeatInput.getVisibility() == View.VISIBLE) {
                    if (editable.toString().length() == 6) {
                        setNextButtonStatus("", 1);
                        THIRD = "1";
                    } else {
                        setNextButtonStatus("", 0);
                        THIRD = "0";
                    }
                }
            }
        });

        // With at least 4 characters, FIRST becomes "1" and the button looks available. Deleting
        // back to 3 resets both.
        mSmsCodeInput.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (mSmsCodeInput.getVisibility() == View.VISIBLE) {
                    if (editable.toString().length() >= 4) {
                        setNextButtonStatus("", 1);
                        FIRST = "1";
                    } else {
                        setNextButtonStatus("", 0);
                        FIRST = "0";
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When Util.quickClick() returns true, the click is dropped before any branch runs.
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.getPayPWD_requestSmsCodeButton:
                // Asks for a code only when an account is loaded and its phone string is not
                // empty. Otherwise the click does nothing.
                if (mAccount != null && !"".equalsIgnoreCase(mAccount.getTeacherDetail().getUserAccount())) {
                    requestCode(mAccount.getTeacherDetail().getUserAccount());
                }
                break;
            case R.id.getPayPWD_nextButton:
                //埋点
                MobclickAgent.onEvent(this, "shezhiyanzheng_xiayibu_click");
                // Step 1 sends the code for server verification, and only verifySmsCode's success
                // callback advances to step 2. The empty check below repeats what FIRST already
                // requires, since FIRST is "1" only with 4 or more characters.
                if (choiceIng == 1 && "1".equals(FIRST)) {
                    if (TextUtils.isEmpty(mSmsCodeInput.getText().toString())) {
                        Toast.makeText(GetPayPWDActivity.this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (mAccount != null && !"".equalsIgnoreCase(mAccount.getTeacherDetail().getUserAccount())) {
                            verifySmsCode(mAccount.getTeacherDetail().getUserAccount(), mSmsCodeInput.getText().toString());
                        }
                    }
                } else if (choiceIng == 2 && "1".equals(SECOND)) {
                    //埋点
                    MobclickAgent.onEvent(this, "tianxiemima_wancheng_click");
                    // Step 2 to 3 happens locally with no request. The first password stays in
                    // mNewPayPWDInput, hidden, so checkInput and setPayPassword can read it later.
                    choiceIng = 3;
                    mCustom.setTitleText("修改支付密码");
                    setNextButtonStatus("完成", 0);
                    tvFixPassword.setText("再次输入新密码");
                    // Cleared before being made visible, so the repeat field's watcher, which
                    // checks visibility, sees it still hidden during this setText.
                    mNewPayPWDRepeatInput.setText("");
                    mNewPayPWDRepeatInput.setVisibility(View.VISIBLE);
                    mNewPayPWDInput.setVisibility(View.GONE);
                } else if (choiceIng == 3 && "1".equals(THIRD)) {
                    // On a mismatch, the flow goes back to step 2 with the first field cleared,
                    // and the user must enter both passwords again.
                    boolean isOK = checkInput();
                    if (isOK) {
                        setPayPassword();
                    } else {
                        tvFixPassword.setText("输入新密码");
                        mNewPayPWDInput.setText("");
                        setNextButtonStatus("下一步", 0);
                        mNewPayPWDInput.setVisibility(View.VISIBLE);
                        mNewPayPWDRepeatInput.setVisibility(View.GONE);
                        choiceIng = 2;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Compares both entries after trim(). For example, "123456" and "123457" fail: a long toast is
     * shown and false is returned.
     */
    private boolean checkInput() {

        if (!mNewPayPWDInput.getText().toString().trim()
                .equals(mNewPayPWDRepeatInput.getText().toString().trim())) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 显示下一页？
     */
    private void showNextPage() {
        //埋点
        MobclickAgent.onEvent(this, "tianxiemima_enter");

        mGetpayPWDSmsCodeLayout.setVisibility(View.GONE);
        mGetpayPWDResetNewLayout.setVisibility(View.VISIBLE);
        mCustom.setTitleText("修改支付密码");
        setNextButtonStatus("下一步", 0);
        tvFixPassword.setText("输入新密码");
        // Clearing the field while it may still be hidden leaves SECOND as it was. The button is
        // set unavailable explicitly on the line above.
        mNewPayPWDInput.setText("");
        mNewPayPWDInput.setVisibility(View.VISIBLE);
        choiceIng = 2;
    }

    /**
     * 更新支付密码
     */
    private void setPayPassword() {
        // The progress dialog is dismissed in both onSuccess and onError, so neither outcome
        // leaves it showing.
        showProgressDialog();
        SetpayPwdRequest setpayPwdRequest = new SetpayPwdRequest();
        // The trimmed first-field password is passed through GlobalUtils.getMD5forPassword. Only
        // this derived value is sent and returned, never the typed text.
        final String passwd = GlobalUtils.getMD5forPassword(mNewPayPWDInput.getText().toString().trim());
        setpayPwdRequest.setNewpaypwd(passwd);
        // Without an account the request goes out with no user id set.
        if (mAccount != null) {
            setpayPwdRequest.setUserid(mAccount.getUserId() + "");
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(setpayPwdRequest);
        HttpUtils_2.httpPost(this,
                "api/user/pay/setpayPwd/", request, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int method, Object result) {
                        dismissProgressDialog();
                        Toast.makeText(GetPayPWDActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Result code 1 tells the caller the reset succeeded. The "pay_passwd"
                        // extra carries the same derived value that was posted.
                        intent.putExtra("pay_passwd", passwd);
                        GetPayPWDActivity.this.setResult(1,intent);
                        // At this point the reset layout is visible, so the finish() override also
                        // logs the "tianxiemima_back" event on success.
                        finish();
                    }

                    @Override
                    public void onError(int method, String message) {
                        super.onError(method, message);
                        dismissProgressDialog();
                        Toast.makeText(GetPayPWDActivity.this, "重置支付密码失败，" + message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 验证短信验证码是否正确
     *
     * @param phone
     * @param code
     */
    private void verifySmsCode(String phone, String code) {
        showProgressDialog();
        try {
            SMSVO vo = new SMSVO();
            vo.setPrimobile(phone);
            vo.setVericode(code);
            // Reading the device id has its own try block, so a failure is only logged and the
            // request still goes out without a yid.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) Bu54Application.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                vo.setYid(telephonyManager.getDeviceId());
            } catch (Exception e) {
                Log.i(getClass().getName(), String.valueOf(e.getMessage()));
            }

            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(vo);
            HttpUtils_2.httpPost(this,
                    "chaifen/ubus/services/verificationSMSCode", request,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int method, Object result) {
                            showNextPage();
                        }

                        @Override
                        public void onError(int method, String message) {
                            // A failed verification only runs the base error handling. choiceIng
                            // stays 1, so the user can edit the code and press next again.
                            super.onError(method, message);
                        }

                        @Override
                        public void onFinshed(int method, Object result) {
                            super.onFinshed(method, result);
                            // The dialog is closed in onFinshed and not in onSuccess or onError.
                            dismissProgressDialog();
                        }
                    });
        } catch (Exception e) {
            dismissProgressDialog();
            Log.i(getClass().getName(), String.valueOf(e.getMessage()));
        }

    }

    private void requestCode(String phone) {
        showProgressDialog();
        ReqCheckObjVO vo = new ReqCheckObjVO();
        vo.setOutboundtelno(phone);
        // The type string tells the server which kind of code to send. It is passed as shown.
        vo.setType("sms_regist");

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this,
                "chaifen/ubus/services/createobtainCode/", request,
                codeCallBack);

    }

    private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int method, Object result) {
            Toast.makeText(getApplicationContext(), "获取验证码成功",
                    Toast.LENGTH_LONG).show();
            // The countdown starts only after the server accepts the request. Until then the
            // resend button stays enabled.
            mRegetSmsCodeButton.post(mCountDownRunnable);
        }

        @Override
        public void onError(int method, String message) {
            super.onError(method, message);
            // If a countdown is already running (mCountNum below 59), forcing it to 1 makes the
            // next tick show "重新获取" and re-enable the button.
            if (mCountNum < 59) {
                mCountNum = 1;
            }
        }

        @Override
        public void onFinshed(int method, Object result) {
            super.onFinshed(method, result);
            dismissProgressDialog();
        }
    };

    /**
     * Seconds left before resend is allowed. The value 59 means idle or just reset, and the
     * runnable decrements it once per second.
     */
    private int mCountNum = 59;
    Runnable mCountDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Starting from 59, the button shows "59秒" down to "2秒", 58 ticks one second apart.
            // When the count reaches 1, it restores "重新获取", enables the button and resets to 59
            // for the next request.
            if (mCountNum > 1) {
                setRegetCodeButtonAvaiable(false);
                mRegetSmsCodeButton.setText(mCountNum + "秒");
                mCountNum--;
                // Reposts itself on the button's handler. That is why onDestroy removes it from
                // the same view.
                mRegetSmsCodeButton.postDelayed(mCountDownRunnable, 1000);
            } else {
                mRegetSmsCodeButton.setText("重新获取");
                setRegetCodeButtonAvaiable(true);
                mCountNum = 59;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so the runnable no longer updates the button after
        // the activity is destroyed.
        mRegetSmsCodeButton.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        //埋点
        if (View.VISIBLE == mGetpayPWDResetNewLayout.getVisibility()) {
            MobclickAgent.onEvent(GetPayPWDActivity.this, "tianxiemima_back");
        }
    }
}
