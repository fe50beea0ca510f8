/*
 * Final registration step. The user sets a password twice and may add a recommend code; the
 * account is then created on the server and the app logs in with the new credentials. User name,
 * phone, sex, verification code, region codes and the optional "params" all come from the
 * launching intent. Both password fields are watched to enable the finish button, and each can be
 * switched between masked and plain text. A successful registration starts a login through
 * LoginManager, and only a successful login sets RESULT_OK and closes the screen, which lets the
 * previous step close as well.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.RegisterVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;

public class RegisterStuStep3Activity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mEditTextPassword;
    private Button mButtonFinish;
    private ClearEditText mEditTextRecommendCode;
    private ClearEditText mEditTextPasswordOnce;
    private String mPhoneNum;
    private String mUsrName;
    private String mVeriCode;
    private String mPassword;
    private String mRecommendCode;
    private String msex;
    private CustomTitle mCustom;
    private LinearLayout msee_password;
    private LinearLayout msee_password_commit;
    private ImageView eye_one, eye_two;
    /**
     * Per-field eye toggles, false at start. Each tap passes the current flag to
     * changePasValueStatus and then flips it, so the first tap shows the text in plain form and
     * the next one masks it again.
     */
    private boolean firstHide;
    private boolean scendHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 21);
        mCustom.setFillStatusBar();
        mCustom.setContentLayout(R.layout.register_stu_step3);
        setContentView(mCustom.getMViewGroup());
        initValue();
        initView();

        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("设置密码 ");
    }

    /**
     * Optional "params" extra, forwarded to the register service only when non-empty.
     */
    private String wapParams;

    private void initValue() {
        Intent intent = getIntent();
        mUsrName = intent.getStringExtra("usr_name");
        mPhoneNum = intent.getStringExtra("phone_num");
        mVeriCode = intent.getStringExtra("vericode");
        msex = intent.getStringExtra("sex");
        if (intent.hasExtra("params")) {

            wapParams = getIntent().getStringExtra("params");
        }
    }

    private void initView() {
        mEditTextPassword = (ClearEditText) findViewById(R.id.edittext_password);
        mEditTextPasswordOnce = (ClearEditText) findViewById(R.id.edittext_password_once);
        mButtonFinish = (Button) findViewById(R.id.button_ok);
        mEditTextRecommendCode = (ClearEditText) findViewById(R.id.edittext_recommend_code);
        msee_password = (LinearLayout) findViewById(R.id.see_password);
        msee_password_commit = (LinearLayout) findViewById(R.id.see_password_commit);
        eye_one = (ImageView) findViewById(R.id.eye_one);
        eye_two = (ImageView) findViewById(R.id.eye_two);

        msee_password.setOnClickListener(this);
        msee_password_commit.setOnClickListener(this);
        mButtonFinish.setOnClickListener(this);

        // Both password fields share one watcher, so the finish button's state is recomputed
        // whenever either field changes.
        mEditTextPassword.addTextChangedListener(watcher);
        mEditTextPasswordOnce.addTextChangedListener(watcher);

        mEditTextPasswordOnce.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
        mEditTextPasswordOnce.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
        mEditTextPasswordOnce.setmClearDrawable(null);

        mEditTextPassword.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
        mEditTextPassword.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
        mEditTextPassword.setmClearDrawable(null);

        mEditTextRecommendCode.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_recommend_unfous));
        mEditTextRecommendCode.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_recommend_fous));
        mEditTextRecommendCode.setmClearDrawable(null);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int pas1 = mEditTextPassword.getText().toString().length();
            int pas2 = mEditTextPasswordOnce.getText().toString().length();
            // The button is enabled only when the first field is non-empty and both fields have
            // the same length. Contents are not compared here: "abc123" and "xyz789" enable it,
            // and the equality check in onClick then rejects them.
            if (pas1 > 0 && pas2 == pas1) {
                mButtonFinish.setEnabled(true);
                mButtonFinish.setBackgroundResource(R.drawable.selector_button_available);
            } else {
                mButtonFinish.setEnabled(false);
                mButtonFinish.setBackgroundResource(R.drawable.button_new_unavailable);
            }


            // drop a trailing space as soon as it is typed
            if (s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
                // s is the field that changed. The delete fires this method again, which then
                // finds no trailing space and stops. A space typed in the middle of the text is
                // left in place.
                s.delete(s.length() - 1, s.length());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.button_ok:
                // Checks run in order and stop at the first failure: first password 6 to 16
                // characters, second password present, second password 6 to 16 characters, then
                // exact equality. For example, "abc12" fails at the first check even if both
                // fields match.
                String pas1 = mEditTextPassword.getText().toString();
                String pas2 = mEditTextPasswordOnce.getText().toString();
                if (TextUtils.isEmpty(pas1)
                        || pas1.length() < 6 || pas1.length() > 16) {
                    Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pas2)) {
                    Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pas2) || pas2.length() < 6 || pas2.length() > 16) {
                    Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pas1.equals(pas2)) {
                    Toast.makeText(this, "第二次新密码和第一次新密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                mEditTextPassword.setError(null);
                // mPassword and mRecommendCode are kept in fields because requestRegist reads
                // them, and the login after a successful registration reads mPassword.
                mPassword = mEditTextPassword.getText().toString();
                mRecommendCode = mEditTextRecommendCode.getText().toString();
                requestRegist();
                break;
            case R.id.see_password:
                changePasValueStatus(firstHide, mEditTextPassword, eye_one);
                if (firstHide) {
                    firstHide = false;
                } else {
                    firstHide = true;
                }
                break;
            case R.id.see_password_commit:
                changePasValueStatus(scendHide, mEditTextPasswordOnce, eye_two);
                if (scendHide) {
                    scendHide = false;
                } else {
                    scendHide = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * closed:true 关闭状态
     */
    private void changePasValueStatus(boolean closed, EditText text, ImageView view) {
        // closed true applies PasswordTransformationMethod, which masks the characters, with the
        // close_password icon. false applies HideReturnsTransformationMethod, which shows them,
        // with the see_password icon.
        if (closed) {
            text.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            view.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.close_password));
        } else {
            text.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            view.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.see_password));
        }
        // Moves the cursor back to the end of the text after the transformation is swapped.
        text.setSelection(text.getText().length());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The progress dialog shown by requestRegist is not closed in onFinshed. On success it stays
     * up through the login and is closed by the login callbacks; if registration fails, onError
     * closes it.
     */
    private final BaseRequestCallback registCallBack = new BaseRequestCallback() {

        @Override
        public void onFinshed(int code, Object obj) {
            super.onFinshed(code, obj);
        }

        @Override
        public void onSuccess(int responseCode, Object data) {
            Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG)
                    .show();

            // Logs in with the registered phone number and the unhashed password just entered. The
            // listener is added right after the call. Only onLoginSuccess reports RESULT_OK and
            // closes, which step 2 passes on through its onActivityResult.
            LoginManager.getInstance().login(mPhoneNum, mPassword);
            LoginManager.getInstance().addLoginCallBack(
                    new LoginManager.OnLoginCallBack() {

                        @Override
                        public void onLoginSuccess(Account account) {
                            dismissProgressDialog();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onLoginFail(String errorMessage) {
                            // A failed login only removes the dialog, leaving the user on this
                            // screen.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onLogOutSuccess(String msg) {

                        }

                        @Override
                        public void onLogOutError(String msg) {

                        }

                        @Override
                        public void onLoginByOther() {

                        }
                    });
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            super.onError(errorCode, errorInfo);
            dismissProgressDialog();
        }
    };

    /**
     * Builds one RegisterVO from intent extras, the typed fields and device details, and posts it
     * to the register service; replies go to registCallBack.
     */
    private void requestRegist() {
        showProgressDialog();
        RegisterVO reqVO = new RegisterVO();
        reqVO.setNickname(mUsrName);
        reqVO.setPrimobile(mPhoneNum);
        // The password is sent only after passing through GlobalUtils.getMD5forPassword, while the
        // raw value stays in mPassword for the later login.
        reqVO.setPasspwd(GlobalUtils.getMD5forPassword(mPassword));
        reqVO.setRole("2");
        reqVO.setGender(msex);
        reqVO.setInvitecode(mRecommendCode);
        // The SMS code checked in step 2 travels in the content field.
        reqVO.setContent(mVeriCode);


        reqVO.setSystem_type("android");
        reqVO.setDevice_name(Build.MODEL);
        reqVO.setSystem_ver(Build.VERSION.RELEASE);
        reqVO.setWifi_mac(GlobalUtils.getMacFromDevice());
        Display degaultDisplay = getWindowManager().getDefaultDisplay();
        // Screen size is sent as height*width; a portrait display 1080 wide and 1920 high gives
        // "1920*1080".
        reqVO.setScreen(degaultDisplay.getHeight() + "*" + degaultDisplay.getWidth());
        try {
            // The channel is read from the UMENG_CHANNEL meta-data entry of this application. If
            // the package lookup throws NameNotFoundException, the error is logged and the channel
            // is left unset.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            reqVO.setChannel(channel);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
        }
        // Region extras are mapped as written: provinceCode to province_id, cityCode to area_id
        // and countyCode to city_id.
        String provinceCode = getIntent().getStringExtra("provinceCode");
        String cityCode = getIntent().getStringExtra("cityCode");
        String countyCode = getIntent().getStringExtra("countyCode");
        reqVO.setProvince_id(provinceCode);
        reqVO.setArea_id(cityCode);
        reqVO.setCity_id(countyCode);
        if (!TextUtils.isEmpty(wapParams)) {

            reqVO.setWap_params(wapParams);
        }

        ZJsonRequest header = ZJsonRequest.getDefault();
        header.setData(reqVO);
        HttpUtils_2.httpPost(this, "chaifen/ubus/services/register", header,
                registCallBack);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
