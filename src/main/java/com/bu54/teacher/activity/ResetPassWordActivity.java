/*
 * Sets a new login password for the account passed in through the "useraccount" intent extra,
 * using two entry fields. A shared text watcher enables the confirm button only while both fields
 * have the same nonzero length, and it removes a typed trailing space. onClick checks for empty
 * fields, minimum length and a match, then requestHttpResetPwd posts the account and the new
 * password (run through GlobalUtils.getMD5forPassword), with mRegetPwdCallback handling the reply.
 * That callback turns the reply into messages for mHandler. mHandler shows a toast and, on
 * success, returns the new password and the account to the caller with RESULT_OK.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends BaseActivity implements
        View.OnClickListener {

    private CustomTitle mCustom;

    private Context context;

    private ClearEditText reset_newPWD;
    private ClearEditText reset_newPWDRepeat;
    private Button resetPWDConfirm;

    /**
     * Stays null when the launching intent has no "useraccount" extra; it is sent as the account
     * in the request and returned as "phoneNumber" on success.
     */
    private String useraccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.fullScreen();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "shezhixinmima_enter");
        mCustom = new CustomTitle(this, 21);
        mCustom.setFillStatusBar();
        mCustom.setContentLayout(R.layout.reset_pwd);
        setContentView(mCustom.getMViewGroup());
        initView();
        initDate();
    }

    /**
     * 初始化 控件
     */
    private void initView() {
        context = ResetPassWordActivity.this;
        mCustom.setTitleText("重置密码");
        mCustom.getrightlay().setOnClickListener(this);
        reset_newPWD = (ClearEditText) findViewById(R.id.reset_newPWD);
        reset_newPWDRepeat = (ClearEditText) findViewById(R.id.reset_newPWDRepeat);
        resetPWDConfirm = (Button) findViewById(R.id.button_confirm);
        resetPWDConfirm.setOnClickListener(this);
        mCustom.getleftlay().setOnClickListener(this);
        // Both fields use the same watcher instance, so the button state is worked out from both
        // lengths whichever field changed.
        reset_newPWD.addTextChangedListener(watcher);
        reset_newPWDRepeat.addTextChangedListener(watcher);
        reset_newPWD.setmClearDrawable(null);
        reset_newPWD.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
        reset_newPWD.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
        reset_newPWDRepeat.setmClearDrawable(null);
        reset_newPWDRepeat.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
        reset_newPWDRepeat.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));

    }


    /**
     * s is the Editable of whichever field just changed, while the lengths are read from both
     * fields directly.
     */
    TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            int pwdLength = reset_newPWD.getText().toString().length();
            int pwdRepeatLength = reset_newPWDRepeat.getText().toString().length();


            // Only lengths are compared: "abc123" and "xyz789" (6 and 6) enable the button, and
            // onClick's equals check then rejects them; "abc" and "" (3 and 0) keep it disabled.
            if (pwdLength > 0 && pwdRepeatLength == pwdLength) {
                resetPWDConfirm.setEnabled(true);
                resetPWDConfirm.setBackgroundResource(R.drawable.selector_button_available);
            } else {
                resetPWDConfirm.setEnabled(false);
                resetPWDConfirm.setBackgroundResource(R.drawable.button_new_unavailable);
            }

            // Deleting inside afterTextChanged calls this method again with the shorter text, so
            // the button state is worked out again without the space; typing "abc " leaves "abc".
            // Only the last character is checked, so spaces earlier in the text stay.
            if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
                s.delete(s.length() - 1, s.length());
            }
        }
    };

    /**
     * 初始化 数据
     */
    private void initDate() {
        // If the intent or the extra is missing, useraccount keeps its previous value, null on
        // first creation.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("useraccount") != null) {
                useraccount = intent.getStringExtra("useraccount");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                MobclickAgent.onEvent(this, "shezhixinmima_baocun_click");
                String newPWD = reset_newPWD.getText().toString().trim();
                String newPWDRepeat = reset_newPWDRepeat.getText().toString().trim();

                // The checks stop at the first failure in this order: new password empty, repeat
                // empty, new password under six, repeat under six, mismatch. Both values are
                // trimmed first, so a field of only spaces counts as empty.
                if (TextUtils.isEmpty(newPWD)) {
                    Toast.makeText(ResetPassWordActivity.this,"密码不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(newPWDRepeat)) {
                    Toast.makeText(ResetPassWordActivity.this,"确认密码不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                if(newPWD.length() < 6){
                    Toast.makeText(context,"密码长度必须是6-16位",Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(newPWDRepeat.length() < 6){
                    Toast.makeText(context,"确认密码长度必须是6-16位",Toast.LENGTH_SHORT).show();
                    return ;
                }
                if (!newPWD.equals(newPWDRepeat)) {
                    Toast.makeText(context,"两次输入密码不一致,请重新输入!",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The trimmed password is passed in as typed; requestHttpResetPwd applies
                // GlobalUtils.getMD5forPassword before sending it.
                requestHttpResetPwd(newPWD, mRegetPwdCallback);

                break;

            // A click on the view with id ab_standard_leftlay closes the screen.
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }

    }

    /**
     * The caller supplies the callback, so the caller decides how the reply is handled. Any
     * exception while building or posting is only logged.
     */
    public void requestHttpResetPwd(String newPwd, IHttpCallback resetPwdCallback) {
        try {
            JSONObject params = new JSONObject();
            params.accumulate("useraccount", useraccount);
            params.accumulate("newpwd", GlobalUtils.getMD5forPassword(newPwd));
            // fillJsonParams runs before serialisation, so whatever it adds is part of the posted
            // body.
            HttpUtils_2.fillJsonParams(params);
            HttpUtils_2.postAndParse2(this, "ubus/services/userinfo/resetLoginPwd/",
                    params.toString(), resetPwdCallback);
        } catch (Exception e) {
            Log.i(getClass().getName(), e.getMessage());
        }

    }

    /**
     * RESET_PWD_SUCCESS and RESET_PWD_FAIL carry their toast text in msg.obj; RESET_PWD_FAIL2
     * shows a fixed message and needs no obj.
     */
    private static final int RESET_PWD_SUCCESS = 10000;
    private static final int RESET_PWD_FAIL = 10002;
    private static final int RESET_PWD_FAIL2 = 10003;

    /**
     * Built on the main thread together with the activity, so the toasts, setResult and finish
     * below run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case RESET_PWD_SUCCESS:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // The result carries the trimmed password from the first field and the
                    // account, so the launching screen can use them.
                    intent.putExtra("resetPasswrod", reset_newPWD.getText().toString().trim());
                    intent.putExtra("phoneNumber", useraccount);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case RESET_PWD_FAIL:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;

                case RESET_PWD_FAIL2:
                    Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_LONG).show();
                    break;

            }

            super.handleMessage(msg);
        }
    };

    /**
     * 重置密码回调函数
     */
    IHttpCallback mRegetPwdCallback = new IHttpCallback() {

        // Only status 200 with a parseable body whose "status" is "ok" leads to success. A non-200
        // status or an unparseable body sends RESET_PWD_FAIL2, and any other reply sends
        // RESET_PWD_FAIL with "Error_msg".
        @Override
        public void httpCallback(int status, String response) {
            LogUtil.d("status:" + status + " response:" + response);
            LogUtil.d("wk", "status:==" + status + " response:==" + response);
            if (status == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status")) {
                        if (jsonObject.get("status").equals("ok")) {

                            Message msg = new Message();
                            msg.what = RESET_PWD_SUCCESS;
                            msg.obj = "密码修改成功";
                            mHandler.sendMessage(msg);

                        } else {
                            Message msg = new Message();
                            msg.what = RESET_PWD_FAIL;
                            msg.obj = jsonObject.get("Error_msg");

                            mHandler.sendMessage(msg);

                        }

                    } else {
                        Message msg = new Message();
                        msg.what = RESET_PWD_FAIL;
                        // If "Error_msg" is absent, get throws JSONException, so the catch below
                        // sends RESET_PWD_FAIL2 instead.
                        msg.obj = jsonObject.get("Error_msg");
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(RESET_PWD_FAIL2);
                    LogUtil.e(e.getMessage());
                }
            } else {
                mHandler.sendEmptyMessage(RESET_PWD_FAIL2);
            }
        }
    };

    @Override
    public void finish() {
        // The event is logged on every finish, including the finish after a successful reset.
        MobclickAgent.onEvent(this, "shezhixinmima_back");
        super.finish();
    }
}
