/*
 * Binds a new mobile number to the account: the user enters the number, requests an SMS code, then
 * submits the number and code to the server. Typing in the mobile field enables the request-code
 * button. After a code is sent, a countdown that reposts itself keeps that button disabled for 58
 * ticks. Once four or more characters are typed in the code field, the confirm button changes its
 * look and confirm clicks are allowed. When the update succeeds, the new number goes into the
 * cached account and the saved login preferences, and the screen returns to SettingActivity.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ReqCheckObjVO;
import com.bu54.teacher.net.vo.UserAccountVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Constants;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAccountEditActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText mEditTextCode;
    private EditText mEditTextMobile;
    private Button mRegetSmsCodeButton;
    private Button mNextButton;
    /**
     * True only while the code field holds at least four characters; confirm clicks are ignored
     * otherwise.
     */
    private boolean isSureOnClick;
    /**
     * Number shown on the next countdown tick; set back to 59 whenever a countdown ends.
     */
    private int mCountNum = 59;
    /**
     * While true, the mobile field's watcher leaves the request-code button alone, so typing
     * cannot re-enable it mid-countdown.
     */
    private boolean isCountDown;
    private CustomTitle mCustom;
    /**
     * Read again on every click; mCallBack later saves whatever mobile held at the last click.
     */
    private String mobile, code;
    // Counts down once per second until the SMS code may be requested again
    Runnable mCountDownRunnable = new Runnable() {

        @Override
        public void run() {
            // Starting at 59, the labels run "59秒" down to "2秒"; the tick that finds mCountNum at
            // 1 takes the else branch and resets the button.
            if (mCountNum > 1) {
                setRegetCodeButtonAvaiable(false);
                mRegetSmsCodeButton.setText(mCountNum + "秒");
                mCountNum--;
                isCountDown = true;
                mRegetSmsCodeButton.postDelayed(
                        mCountDownRunnable, 1000);
            } else {
                mRegetSmsCodeButton.setText("获取验证码");
                // After the countdown, the button is re-enabled only if the mobile field is
                // non-empty.
                setRegetCodeButtonAvaiable(mEditTextMobile.getText()
                        .toString().length() == 0 ? false : true);

                isCountDown = false;
                mCountNum = 59;
            }

        }

    };

    private void setRegetCodeButtonAvaiable(boolean available) {
        mRegetSmsCodeButton.setEnabled(available);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();
        super.onCreate(savedInstanceState);

        mCustom = new CustomTitle(this, 21);

        mCustom.setContentLayout(R.layout.activity_account_change);
        mCustom.setFillStatusBar();
        setContentView(mCustom.getMViewGroup());

        initView();
    }

    private void initView() {
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustom.setTitleText("绑定新手机号");

        mEditTextMobile = (EditText) findViewById(R.id.textview_vertified_phone);
        mEditTextCode = (EditText) findViewById(R.id.edittext_vertify_code);

        mNextButton = (Button) findViewById(R.id.button_confirm);
        // Only the background changes here, so the button stays clickable; onClick enforces the
        // rule through isSureOnClick.
        setNextButtonStatus(0);

        mEditTextCode.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                // For example, "123" keeps the unavailable look, and "1234" switches to the
                // available one.
                if (s.toString().length() >= 4) {
                    isSureOnClick = true;
                    setNextButtonStatus(1);
                } else {
                    isSureOnClick = false;
                    setNextButtonStatus(0);
                }
            }
        });

        mEditTextMobile.addTextChangedListener(new MyTextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!isCountDown)
                    setRegetCodeButtonAvaiable(s.toString().length() == 0 ? false
                            : true);
            }

        });

        mRegetSmsCodeButton = (Button) findViewById(R.id.button_reget_code);
        mRegetSmsCodeButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        // The mobile field starts empty, so requesting a code is not allowed yet.
        setRegetCodeButtonAvaiable(false);

    }

    /**
     * 0 selects the unavailable background and 1 the available one; any other value leaves the
     * background unchanged.
     */
    private void setNextButtonStatus(int status) {
        if (status == 0) {
            mNextButton.setBackgroundResource(R.drawable.button_new_unavailable);
        } else if (status == 1) {
            mNextButton
                    .setBackgroundResource(R.drawable.selector_button_available);
        }
    }

    @Override
    public void onClick(View v) {
        // Whenever Util.quickClick() returns true, the click is dropped before any field is read.
        if (Util.quickClick())
            return;
        // The mobile number is trimmed, but the code is sent exactly as typed.
        mobile = mEditTextMobile.getText().toString().trim();
        code = mEditTextCode.getText().toString();


        switch (v.getId()){
            case R.id.button_reget_code:
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(SettingAccountEditActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!Util.isValidMobileNo(mobile)) {
                    Toast.makeText(SettingAccountEditActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                requestCode(mobile);
                break;

            case R.id.button_confirm:
                // The code field's watcher must have seen four or more characters first; this
                // return also skips the empty checks below.
                if(!isSureOnClick){
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(SettingAccountEditActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(SettingAccountEditActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                    break;
                }

                requestUpdateUserAccount();
                break;
        }
    }


    private void requestCode(String mobile) {
        showProgressDialog();
        ReqCheckObjVO vo = new ReqCheckObjVO();
        vo.setOutboundtelno(mobile);
        // The number is sent together with the request type "sms_regist".
        vo.setType("sms_regist");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(SettingAccountEditActivity.this,
                "chaifen/ubus/services/obtainCode", request, codeCallBack);
    }

    private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int statusCode, Object object) {
            Toast.makeText(getApplicationContext(),
                    "获取验证码成功", Toast.LENGTH_LONG).show();

            // The countdown starts only after the server accepts the request; posting runs the
            // first tick right away on the button's thread.
            mRegetSmsCodeButton.post(
                    mCountDownRunnable);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            // If a countdown is already running, this makes the next tick end it. For example, at
            // 40 the value becomes 1, so the next tick restores "获取验证码".
            if(mCountNum<59){
                mCountNum=1;
            }
        }

        @Override
        public void onFinshed(int status, Object obj) {
            super.onFinshed(status, obj);
            // Closes the progress dialog opened in requestCode.
            dismissProgressDialog();
        }

    };

    public BaseRequestCallback mCallBack = new BaseRequestCallback() {
        @Override
        public void onFinshed(int statusCode, Object object) {
            super.onFinshed(statusCode, object);
            dismissProgressDialog();
        }





        @Override
        public void onSuccess(int statusCode, Object object) {

            Account account;
            // The cached account, if present, is updated so other screens see the new number
            // without reloading.
            account= GlobalCache.getInstance().getAccount();
            if (account!=null) {
                account.getTeacherDetail().setUserAccount(mobile);
            }
            // The stored login credentials are rewritten so that the saved username is the new
            // number.
            saveAccount(mobile);
            Toast.makeText(SettingAccountEditActivity.this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
            Intent newintent = new Intent(SettingAccountEditActivity.this, SettingActivity.class);
            // If a SettingActivity is already in the task, it is brought forward and the
            // activities above it are removed.
            newintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newintent);
            finish();
        }

        @Override
        public void onError(int statusCode, String errorMessage) {
            super.onError(statusCode, errorMessage);
        }
    };



    /**
     * A no-op TextWatcher base; the anonymous subclasses above override only afterTextChanged.
     */
    class MyTextWatcher implements TextWatcher {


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
        }
    }

    //请求 更新个人新手机号
    private void requestUpdateUserAccount(){
        showProgressDialog();
        UserAccountVO vo = new UserAccountVO();
        vo.setUser_account(mobile);
        // The SMS verification code travels in the remark field of the update request.
        vo.setRemark(code);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(SettingAccountEditActivity.this,
                "/ubus/services/update/useraccount", request, mCallBack);
    }

    /**
     * The stored entry is rewritten only when it exists and holds a non-empty password; otherwise
     * the preferences are left as they are.
     */
    private void saveAccount(String mobile) {

        SharedPreferences setting = this
                .getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, MODE_PRIVATE);

        String account_str = setting.getString(
                Constants.PREFRENCE_NAME_ACCOUNT, "");

        if (TextUtils.isEmpty(account_str))
            return;

        String password = "";

        try {
            JSONObject jobj = new JSONObject(account_str);
            // If the key is absent or the text is not valid JSON, the exception is logged,
            // password stays empty, and the method returns without writing.
            password = jobj.getString(Constants.PREFRENCE_NAME_PASSWORD);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }

        if (TextUtils.isEmpty(password))
            return;

        // The old stored object is replaced by one holding only the username and password, so any
        // other keys it had are dropped.
        account_str = generateSavedAccountText(mobile, password);

        // commit writes synchronously before the activity finishes.
        setting.edit()
                .putString(Constants.PREFRENCE_NAME_ACCOUNT, account_str)
                .commit();
    }

    private String generateSavedAccountText(String mobile, String password) {
        JSONObject obj = new JSONObject();
        String result = "";
        try {
            // On a fresh object, accumulate behaves like put; if either call throws, the method
            // returns an empty string.
            obj.accumulate(Constants.PREFRENCE_NAME_USERNAME, mobile);
            obj.accumulate(Constants.PREFRENCE_NAME_PASSWORD, password);

            result = obj.toString();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        LogUtil.d("account:" + mobile);
        return result;
    }

    @Override
    public void finish() {
        super.finish();


    }

    @Override
    protected void onDestroy() {
        // Removes a pending countdown tick so the runnable no longer touches the button after the
        // activity is destroyed.
        mRegetSmsCodeButton.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }
}
