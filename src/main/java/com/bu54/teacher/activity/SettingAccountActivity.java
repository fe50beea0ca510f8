/*
 * Verifies by SMS code that the user owns the currently bound phone number before letting them
 * change it. The screen shows the number with its middle digits masked. The code button starts a
 * request, and on success a 59-second countdown that disables the button. Typing at least four
 * characters enables the next button, which submits the code with the device id and, on success,
 * opens SettingAccountEditActivity. mCountNum is shared by the countdown runnable and the code
 * callback. onDestroy removes the runnable from both the button and the handler, since it can be
 * queued on either.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ReqCheckObjVO;
import com.bu54.teacher.net.vo.SMSVO;
import com.bu54.teacher.net.vo.UserAccountVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.view.CustomTitle;

/**
 * @class SettingAccountActivity
 * @description 修改绑定手机号前的短信验证Activity
 */
public class SettingAccountActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;
    private Button nextButton;
    /**
     * True only while the code field holds four or more characters; the next button does nothing
     * otherwise.
     */
    private boolean isSureOnClick;
    private EditText mSmsCodeNumInput;
    private Button mRequestSmsCodeButton;
    /**
     * Bound phone number from the cached account; the code request and the verification both send
     * it.
     */
    private String userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //导航栏状态栏
        fullScreen();
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 21);
        mCustom.setContentLayout(R.layout.activity_account_setting);
        mCustom.setFillStatusBar();
        setContentView(mCustom.getMViewGroup());
        initViews();
    }

    /**
     * @return void
     * @method initViews
     * @description 初始化Activity布局控件
     */
    private void initViews() {
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("修改绑定");
        nextButton = (Button) findViewById(R.id.btn_nextbutton);
        nextButton.setOnClickListener(this);
        // The next button starts in the unavailable style until a code of four or more characters
        // is typed.
        setNextButtonStatus(0);

        TextView tv = (TextView) findViewById(R.id.textview_account);
        mSmsCodeNumInput = (EditText) findViewById(R.id.edittext_vertify_code);
        mRequestSmsCodeButton = (Button) findViewById(R.id.button_reget_code);
        mRequestSmsCodeButton.setOnClickListener(this);
        mSmsCodeNumInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() >= 4) {
                    isSureOnClick = true;
                    setNextButtonStatus(1);
                } else {
                    isSureOnClick = false;
                    setNextButtonStatus(0);
                }

            }
        });
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            userAccount = account.getTeacherDetail().getUserAccount();
            if (!TextUtils.isEmpty(userAccount)) {
                // 隐藏手机号第4到第7位
                String newString = userAccount.substring(0, 3) + "****" + userAccount.substring(7);
                tv.setText("当前绑定手机号：" + newString);
            }
        }
    }

    /**
     * 0 sets the unavailable background and 1 the available one; any other value leaves the
     * background unchanged.
     */
    private void setNextButtonStatus(int status) {
        if (status == 0) {
            nextButton
                    .setBackgroundResource(R.drawable.button_new_unavailable);
        } else if (status == 1) {
            nextButton.setBackgroundResource(R.drawable.selector_button_available);
        }
    }

    private void setRegetCodeButtonAvaiable(boolean isAvaiable) {
        mRequestSmsCodeButton.setEnabled(isAvaiable);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;

            case R.id.btn_nextbutton:

                if (!isSureOnClick) {
                    return;
                }
                verifySmsCode(userAccount, mSmsCodeNumInput.getText().toString()
                        .trim());
                break;
            case R.id.button_reget_code:
                requestCode(userAccount);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the account for checking behind a progress dialog; mCallBack only closes the dialog
     * when the request finishes.
     */
    private void requestCheckUserAccount(String userAccout) {
        this.showProgressDialog();
        UserAccountVO userAccountVO = new UserAccountVO();
        userAccountVO.setUser_account(userAccout);
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(userAccountVO);
        HttpUtils_2.httpPost(SettingAccountActivity.this,
                "/ubus/services/check/useraccount", req, mCallBack);
    }

    /**
     * Asks the server to send a code to userAccount. codeCallBack starts the countdown on success
     * and always closes the dialog.
     */
    private void requestCode(String userAccount) {
        this.showProgressDialog();
        ReqCheckObjVO objVO = new ReqCheckObjVO();
        objVO.setOutboundtelno(userAccount);
        objVO.setType("sms_regist");
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(objVO);
        HttpUtils_2.httpPost(this,
                "chaifen/ubus/services/createobtainCode/", req,
                codeCallBack);
    }

    /**
     * Sends the phone number, the typed code and the device id. Reading the device id has its own
     * try, so if it throws, the failure is logged and the request still goes out without it. The
     * outer catch closes the dialog and shows a failure toast if building or sending the request
     * throws.
     */
    private void verifySmsCode(String userAccount, String smsVertifyCode) {
        this.showProgressDialog();
        try {

            SMSVO sMSVO = new SMSVO();
            sMSVO.setPrimobile(userAccount);
            sMSVO.setVericode(smsVertifyCode);
            try {
                TelephonyManager tm = (TelephonyManager) Bu54Application
                        .getInstance().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                sMSVO.setYid(tm.getDeviceId());
            } catch (Exception e) {
                Log.i(getClass().getName(), String.valueOf(e.getMessage()));
            }
            ZJsonRequest req = ZJsonRequest.getDefault();
            req.setData(sMSVO);
            HttpUtils_2.httpPost(this,
                    "chaifen/ubus/services/verificationSMSCode", req,
                    new BaseRequestCallback() {
                        @Override
                        public void onSuccess(int status, Object obj) {
                            Intent intent = new Intent(
                                    SettingAccountActivity.this,
                                    SettingAccountEditActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                        }

                        @Override
                        public void onFinshed(int status, Object obj) {
                            super.onFinshed(status, obj);
                            dismissProgressDialog();
                        }
                    });

        } catch (Exception localException) {
            dismissProgressDialog();
            ToastUtils.showLong("验证失败，请稍后重试");
            Log.i(getClass().getName(), String.valueOf(localException.getMessage()));
        }
    }

    private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int resultType, Object obj) {
            Toast.makeText(SettingAccountActivity.this.getApplicationContext(),
                    "获取验证码成功", Toast.LENGTH_LONG).show();
            mRequestSmsCodeButton.post(mCountDownRunnable);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            // If a countdown is running (mCountNum below 59), setting it to 1 makes the next tick
            // take the reset branch. For example, at 40 the next tick shows the retry text,
            // enables the button and restores 59.
            if (mCountNum < 59) {
                mCountNum = 1;
            }
        }

        @Override
        public void onFinshed(int status, Object obj) {
            super.onFinshed(status, obj);
            dismissProgressDialog();
        }
    };

    /**
     * Seconds left on the resend countdown; 59 means no countdown is running.
     */
    private int mCountNum = 59;
    /**
     * Maps message codes to toasts: 10002 for a wrong code, 10003 for a failed code request, 10004
     * for a code already sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:
                    ToastUtils.showLong("验证码错误,请重新填写!");
                    break;
                case 10003:
                    ToastUtils.showLong("获取验证码失败");
                    break;
                case 10004:
                    ToastUtils.show("验证码已发送，请稍后...");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The first tick is posted on the button and the following ones through mHandler one second
     * apart. Starting from 59 the button shows 59 down to 2, then the tick at 1 shows the retry
     * text, re-enables the button and resets the count to 59.
     */
    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountNum > 1) {
                setRegetCodeButtonAvaiable(false);
                mRequestSmsCodeButton.setText(mCountNum + "秒");
                mCountNum--;
                mHandler.postDelayed(mCountDownRunnable, 1000);
            } else {
                mRequestSmsCodeButton.setText("重新获取");
                setRegetCodeButtonAvaiable(true);
                mCountNum = 59;
            }
        }
    };

    public BaseRequestCallback mCallBack = new BaseRequestCallback() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
        }

        @Override
        public void onSuccess(int statusCode, Object resultObject) {
        }

        @Override
        public void onFinshed(int status, Object obj) {
            super.onFinshed(status, obj);
            dismissProgressDialog();
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCountDownRunnable);
        mRequestSmsCodeButton.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }
}
