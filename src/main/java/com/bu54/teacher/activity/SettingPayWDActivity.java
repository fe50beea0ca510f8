/*
 * Runs a two-step pay-password setup: the teacher first confirms an SMS code sent to the account's
 * mobile number, then enters a six-digit password that is MD5-hashed and posted to the server.
 * FIRST and SECOND record whether the code field holds at least four characters and whether the
 * password holds exactly six. The one button moves from step one to step two: onClick sends the
 * code to verifySmsCode, and showNextPage (reached only on server success) sets isTwoComeIn so
 * later taps go to setPayPassword. A countdown runnable on the resend button blocks repeated code
 * requests. On success the hash goes back through setResult, and type 4 continues to
 * AddCardActivity.
 */
package com.bu54.teacher.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.PasswordInputView;
import com.umeng.analytics.MobclickAgent;

public class SettingPayWDActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;
    private TextView tvSendToPhone;

    private Button mRequestSmsCodeButton;
    private EditText mSmsCodeNumInput;
    private LinearLayout mSmsCodeLayout;
    private LinearLayout mSetPasswordLayout;
    private PasswordInputView mPayPasswordInput;

    /**
     * 是否已进入设置密码页面
     */
    private boolean isTwoComeIn = false;

    /**
     * Read from GlobalCache in onCreate and may be null, so each use checks for null first.
     */
    Account mAccount;

    /**
     * 下一步
     */
    private Button mNextButton;
    /**
     * Kept in a field so the success callback of setPayPassword can return the hash as the
     * "pay_passwd" extra.
     */
    private String md5forPassword;
    /**
     * True while the SMS code field holds four or more characters; onClick uses it to decide
     * whether a tap verifies the code.
     */
    private boolean FIRST;
    /**
     * True only while the password field holds exactly six characters; setPayPassword runs only
     * when this is set.
     */
    private boolean SECOND;
    private UserAccountInfoResponse mUserAccountInfoResponse;
    /**
     * Assigned twice: onCreate reads the extra with default 0, then initValue overwrites it with
     * default 1, so a missing extra ends as 1. Only the value 4 changes what happens after
     * success.
     */
    private int type;

    @Override
    protected void onCreate(Bundle arg0) {
        fullScreen();
        super.onCreate(arg0);
        MobclickAgent.onEvent(SettingPayWDActivity.this,
                "shezhizhifumima_enter");
        mCustom = new CustomTitle(this, 21);
        mCustom.setFillStatusBar();
        mCustom.setContentLayout(R.layout.set_paypassword);
        setContentView(mCustom.getMViewGroup());
        mAccount = GlobalCache.getInstance().getAccount();
        type = getIntent().getIntExtra("type", 0);
        initView();
        initValue();
    }

    private void initView() {
        mSmsCodeLayout = (LinearLayout) findViewById(R.id.smsCodeLayout);
        mSmsCodeNumInput = (EditText) findViewById(R.id.edittext_vertify_code);
        mRequestSmsCodeButton = (Button) findViewById(R.id.button_reget_code);
        mRequestSmsCodeButton.setOnClickListener(this);
        // Enabled from the start so a code can be requested at once; the countdown disables it
        // later.
        setRegetCodeButtonAvaiable(true);
        tvSendToPhone = (TextView) findViewById(R.id.tv_send_to_phone);
        mSetPasswordLayout = (LinearLayout) findViewById(R.id.setPasswordLayout);
        mPayPasswordInput = (PasswordInputView) findViewById(R.id.payPasswordEdite);
        mNextButton = (Button) findViewById(R.id.btn_ok);
        // The button starts with the grey background but stays clickable, because
        // setNextButtonStatus changes only its look; onClick relies on FIRST, SECOND and
        // isTwoComeIn instead.
        setNextButtonStatus("下一步", 0);
        mNextButton.setOnClickListener(this);
        mCustom.setTitleText(getResources().getString(
                R.string.tittle_verifyPhoneNum));
        mCustom.getleftlay().setOnClickListener(this);
        initEditText();
    }

    private void initEditText() {
        mSmsCodeNumInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers restyle the same button, so its look follows whichever field
                // changed last.
                if (s.toString().length() >= 4) {
                    setNextButtonStatus("", 1);
                    FIRST = true;
                } else {
                    setNextButtonStatus("", 0);
                    FIRST = false;
                }
            }
        });

        mPayPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters counts as complete; five or seven both clear SECOND.
                if (s.toString().length() == 6) {
                    setNextButtonStatus("", 1);
                    SECOND = true;
                } else {
                    setNextButtonStatus("", 0);
                    SECOND = false;
                }
            }
        });

    }

    /**
     * 设置按钮状态。
     * 
     * @param status
     *            0不可用，1可用。
     */
    private void setNextButtonStatus(String text, int status) {
        // Callers pass "" to change only the background and keep the current label.
        if (!TextUtils.isEmpty(text)) {
            mNextButton.setText(text);
        }
        // Status values other than 0 and 1 leave the background as it is.
        if (status == 0) {
            mNextButton.setBackgroundResource(R.drawable.button_new_unavailable);
        } else if (status == 1) {
            mNextButton
                    .setBackgroundResource(R.drawable.selector_button_available);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setRegetCodeButtonAvaiable(boolean isAvaiable) {
        mRequestSmsCodeButton.setEnabled(isAvaiable);
    }

    /** 重新获取验证码的计数 */
    private int mCountNum = 59;
    /**
     * Each run shows the current count, decrements it and reposts itself one second later.
     * Starting at 59, it shows "59秒" down to "2秒" (58 ticks). The run that finds the count at 1
     * restores the label, re-enables the button and resets the count.
     */
    Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountNum > 1) {
                setRegetCodeButtonAvaiable(false);
                mRequestSmsCodeButton.setText(mCountNum + "秒");
                mCountNum--;
                mRequestSmsCodeButton.postDelayed(mCountDownRunnable, 1000);
            } else {
                mRequestSmsCodeButton.setText("重新获取");
                setRegetCodeButtonAvaiable(true);
                // Resetting lets the next successful request start a full countdown again.
                mCountNum = 59;
            }
        }
    };

    private void initValue() {
        Intent intent = getIntent();
        mUserAccountInfoResponse = (UserAccountInfoResponse) intent
                .getSerializableExtra("mUserAccountInfoResponse");
        // This overwrites the value read in onCreate, with default 1 instead of 0.
        type = intent.getIntExtra("type", 1);
        if (mAccount != null
                && !TextUtils.isEmpty(mAccount.getTeacherDetail()
                        .getUserAccount())) {
            // Masks the middle of the account number by keeping the first three characters and
            // everything from index 7, e.g. "13812345678" gives "138****5678". The account must
            // have at least seven characters and a teacher detail.
            tvSendToPhone
                    .setText(mAccount.getTeacherDetail().getUserAccount()
                            .substring(0, 3)
                            + "****"
                            + mAccount.getTeacherDetail().getUserAccount()
                                    .substring(7));
        }
    }

    @Override
    public void onClick(View arg0) {
        // Taps that come too quickly after the previous one are ignored.
        if (Util.quickClick()) {
            return;
        }
        switch (arg0.getId()) {
            case R.id.ab_standard_leftlay:// 返回
                finish();
                break;
            case R.id.button_reget_code:// 发送验证码。
                if (mAccount != null
                        && !"".equalsIgnoreCase(mAccount.getTeacherDetail()
                                .getUserAccount())) {
                    requestCode(mAccount.getTeacherDetail().getUserAccount());
                }
                break;
            case R.id.btn_ok:// 下一步点击完成
                MobclickAgent.onEvent(SettingPayWDActivity.this,
                        "shezhizhifumima_baocun_click");
                // This branch covers step two, or step one with a code shorter than four
                // characters. In step one SECOND is false, so only the empty-code toast can
                // appear, and a one-to-three character code does nothing. In step two the code
                // field still holds its four or more characters, so FIRST stays true and no toast
                // appears.
                if (isTwoComeIn || !FIRST) {
                    if (SECOND) {
                        setPayPassword();
                    }
                    if (!FIRST
                            && TextUtils.isEmpty(mSmsCodeNumInput.getText()
                                    .toString().trim())) {
                        Toast.makeText(SettingPayWDActivity.this, "请输入验证码",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Step one with a complete code: the server checks it, and only its success
                    // callback moves on to the password step.
                    if (mAccount != null
                            && !"".equalsIgnoreCase(mAccount.getTeacherDetail()
                                    .getUserAccount())) {
                        verifySmsCode(mAccount.getTeacherDetail()
                                .getUserAccount(), mSmsCodeNumInput.getText()
                                .toString());
                    }
                }
                break;
        }
    }

    private void showNextPage() {
        // Hides the code step and shows the password step. isTwoComeIn sends later button taps to
        // setPayPassword. The button is relabelled and greyed because the password field is still
        // empty.
        mSmsCodeLayout.setVisibility(View.GONE);
        mSetPasswordLayout.setVisibility(View.VISIBLE);
        mCustom.setTitleText(getResources().getString(
                R.string.tittle_set_paypassword));
        isTwoComeIn = true;
        setNextButtonStatus("完成", 0);

    }

    private void requestCode(String mobile) {
        // The progress dialog is closed in codeCallBack's onFinshed.
        showProgressDialog();
        ReqCheckObjVO req = new ReqCheckObjVO();
        req.setOutboundtelno(mobile);
        req.setType("sms_regist");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(req);
        HttpUtils_2.httpPost(this,
                "chaifen/ubus/services/createobtainCode/", request,
                codeCallBack);
    }

    private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int id, Object vo) {
            Toast.makeText(getApplicationContext(),
                    "获取验证码成功",
                    Toast.LENGTH_LONG).show();
            // The countdown starts only after the server accepts the request; post runs it on the
            // button's UI thread.
            mRequestSmsCodeButton.post(mCountDownRunnable);
        }

        @Override
        public void onError(int id, String error) {
            super.onError(id, error);
            // A count below 59 means a countdown is running; setting it to 1 makes the next tick
            // end it and re-enable the button.
            if (mCountNum < 59)
                mCountNum = 1;
        }

        @Override
        public void onFinshed(int id, Object vo) {
            super.onFinshed(id, vo);
            dismissProgressDialog();
        }
    };

    /**
     * 效验验证码
     */
    private void verifySmsCode(String mobile, String smsCode) {
        showProgressDialog();
        try {

            SMSVO vo = new SMSVO();
            vo.setPrimobile(mobile);
            vo.setVericode(smsCode);

            // The device id from this service is sent with the code as the yid field.
            TelephonyManager tm = (TelephonyManager) Bu54Application
                    .getInstance()
                    .getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE no request is sent, so the dialog must be closed here; no
            // callback will close it.
            if (ActivityCompat.checkSelfPermission(SettingPayWDActivity.this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "没有权限，请设置权限",
                        Toast.LENGTH_LONG).show();
                dismissProgressDialog();
                return;
            } else {
                vo.setYid(tm.getDeviceId());

            }

            ZJsonRequest req = ZJsonRequest.getDefault();

            req.setData(vo);
            HttpUtils_2
                    .httpPost(this,
                            "chaifen/ubus/services/verificationSMSCode",
                            req,
                            new BaseRequestCallback() {

                                @Override
                                public void onSuccess(int id, Object vo) {
                                    // Only a successful verification reaches step two. An error
                                    // leaves the user on the code step so they can retry.
                                    showNextPage();
                                }

                                @Override
                                public void onError(int id, String desc) {
                                    super.onError(id, desc);

                                }

                                @Override
                                public void onFinshed(int id, Object vo) {
                                    super.onFinshed(id, vo);
                                    dismissProgressDialog();
                                }

                            });

        } catch (Exception e) {
            // Any exception while building or sending the request closes the dialog and asks the
            // user to retry.
            dismissProgressDialog();
            Toast.makeText(getApplicationContext(), "验证失败，请重试",
                    Toast.LENGTH_SHORT).show();
            Log.i(this.getClass().getName(), "verifySmsCode", e);
        }
    }

    private void setPayPassword() {
        showProgressDialog();
        // The hash of the trimmed input is computed here for the result intent, and again below
        // for the request body.
        md5forPassword = GlobalUtils.getMD5forPassword(mPayPasswordInput
                .getText().toString().trim());
        SetpayPwdRequest request = new SetpayPwdRequest();
        request.setNewpaypwd(GlobalUtils.getMD5forPassword(mPayPasswordInput
                .getText().toString().trim()));
        // With no cached account the request is sent without a user id.
        if (mAccount != null) {
            request.setUserid(mAccount.getUserId() + "");
        }
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(request);
        HttpUtils_2
                .httpPost(this,
                        "api/user/pay/setpayPwd/",
                        req,
                        new BaseRequestCallback() {
                            @Override
                            public void onSuccess(int id, Object vo) {
                                dismissProgressDialog();
                                ToastUtils.show("设置支付密码成功");
                                Intent data = new Intent();
                                data.putExtra("pay_passwd", md5forPassword);
                                // Result code 1 carries the password hash back to the activity
                                // that started this one.
                                SettingPayWDActivity.this.setResult(1, data);
                                // Type 4 passes the account info response and the type on to
                                // AddCardActivity before this screen closes.
                                if (type == 4) {
                                    Intent intent = new Intent(
                                            SettingPayWDActivity.this,
                                            AddCardActivity.class);
                                    intent.putExtra("mUserAccountInfoResponse",
                                            mUserAccountInfoResponse);
                                    intent.putExtra("type", type);
                                    startActivity(intent);
                                }
                                SettingPayWDActivity.this.finish();
                            }

                            @Override
                            public void onError(int id, String desc) {
                                // On error the screen stays on the password step with the input
                                // kept, so the user can tap again.
                                dismissProgressDialog();
                                super.onError(id, desc);
                            }

                        });
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so none run on the button after the activity is gone.
        mRequestSmsCodeButton.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The back event is logged only while the code step is visible; the finish after a
        // successful password set happens in step two, so it is not logged.
        if (mSmsCodeLayout.getVisibility() != View.GONE) {
            MobclickAgent.onEvent(SettingPayWDActivity.this,
                    "shezhizhifumima_back");
        }
    }
}
