/*
 * A login screen that prefills the account from a local login-history table, offers those saved
 * accounts in a drop-down popup, and logs in with a password or through one of three third-party
 * providers, all via LoginManager. In onStart, listHistory is loaded from MetaDbManager and
 * matched against the "loginUser" preference. The arrow, row clicks and TextClick share
 * listHistory, the isClick popup flag and the lazily built mPopupWindow. A password login
 * registers a one-shot callback that records the account in the history table and closes the
 * screen. Results from the registration, password-reset and provider screens come back through
 * onActivityResult.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.LoginInfoBean;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.QQLogin;
import com.bu54.teacher.manager.ThirdPartyLogin;
import com.bu54.teacher.manager.WeiboLogin;
import com.bu54.teacher.util.Constants;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CustomTitle mCustom;
    private ClearEditText mEditTextAccountName;
    private ClearEditText mEditTextPassword;
    private LinearLayout mLayoutAccountName;
    private TextView mTextViewForgetPassword;
    private Button mButtonLogin;
    /**
     * Request code for the registration screen; if it returns RESULT_OK, this screen closes too.
     */
    public static final int INTENT_REQUESTCODE_REGISTER = 1100;
    /**
     * Request code for the forgot-password screen; its result can carry a new password and phone
     * number to prefill.
     */
    public static final int RESET_PASSWORD = 1001;

    private String mAccountName;
    private String mPassword;

    private SharedPreferences mSharedPref;

    private PopupWindow mPopupWindow;
    private int mScreenWidth;
    private int mScreenHeigt;
    private ImageView buttonWeixin;
    private ImageView buttonWeibo;
    private ImageView buttonQq;
    //登陆状态
    private int mStatue=1;
    //历史账号下拉箭头
    private ImageView arrow_button;
    /**
     * Row container inside the popup layout; it stays null until initPopuptWindow inflates the
     * popup on the first arrow tap.
     */
    private LinearLayout linear_userInfo;
    /**
     * Reloaded on every onStart, so records written by a previous login appear in the drop-down;
     * also read by TextClick.
     */
    private List<LoginInfoBean> listHistory;
    private String mItems[];
    private int achievements;
    private ImageView msee_password;
    private CheckBox save_password;
    private Context mcontext;
    private Spinner login_arrow;
    private View mlogin_logo_scroll;


    private BuProcessDialog pd = null;
    /**
     * True while the history popup is closed, so the next arrow tap opens it; TextClick sets it
     * back to true after a pick.
     */
    boolean isClick = true;
    /**
     * Value of the "type" intent extra; 2 makes onStart refill only the account from "loginUser"
     * and blank the password.
     */
    private int type;

    /**
     * Optional "params" extra, forwarded unchanged to the registration screen when non-empty.
     */
    private String wapParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();

        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "dengluyemian_enter");
        mCustom = new CustomTitle(this, 23);
        mCustom.setFillStatusBar();
        mCustom.setContentLayout(R.layout.login);
        setContentView(mCustom.getMViewGroup());

        // initView must run first: it binds the widgets that onStart and the click handlers use,
        // while initValue only wires the title bar and preferences.
        initView();
        initValue();

        // Read here but applied in onStart, which runs after onCreate and again each time the
        // screen returns to the foreground.
        type = getIntent().getIntExtra("type", 0);

        if (getIntent().hasExtra("params")) {
            wapParams = getIntent().getStringExtra("params");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // finish() only schedules the close, so the rest of onStart still runs for an already
        // logged-in user.
        if (GlobalCache.getInstance().isLogin()) {
            finish();
        }

        listHistory = MetaDbManager.getInstance().GetLoginAllInfo();
        arrow_button = (ImageView) findViewById(R.id.arrow_button);
        //按钮的可见型
        if (listHistory != null && listHistory.size()>0) {
            // "loginUser" is the account typed at the last login tap; the history record with the
            // same name fills both fields, e.g. loginUser "abc" with a record ("abc", statue 1)
            // restores its password and ticks the checkbox.
            String loginPhone = UtilSharedPreference.getStringValue(this, "loginUser");
            for (int i = 0; i < listHistory.size(); i++) {
                /**
                 * 判断依据 ，手机号是否一致 保存密码是否选中
                 */
                if (!TextUtils.isEmpty(loginPhone) && listHistory.get(i).getUserName().equals(loginPhone)) {
                    mEditTextAccountName.setText(listHistory.get(i).getUserName());//设置输入框数据
                    if (1 == listHistory.get(i).getStatue()) {//保存过密码
                        mEditTextPassword.setText(listHistory.get(i).getPassword());
                        save_password.setChecked(true);
                    } else {
                        mEditTextPassword.setText("");
                        save_password.setChecked(false);
                    }
                }
            }
            // The arrow is shown only for two or more saved accounts; with exactly one, the loop
            // above may already have filled it in.
            if (listHistory.size() > 1) {
                arrow_button.setOnClickListener(this);
                arrow_button.setVisibility(View.VISIBLE);
            } else {//历史记录为1
                arrow_button.setVisibility(View.GONE);
            }

        } else {
            arrow_button.setVisibility(View.GONE);
        }

        // Type 2 runs after the history prefill, so it overrides any restored password with an
        // empty one.
        if(type == 2){
            String account = UtilSharedPreference.getStringValue(this, "loginUser");
            mEditTextAccountName.setText(account);
            mEditTextPassword.setText("");
        }

        // Same six-character rule as the TextWatcher, repeated so the button also matches the text
        // when no setText above fired the watcher.
        if(mEditTextPassword.getText().toString().length() < 6){
            mButtonLogin.setEnabled(false);
            mButtonLogin.setBackgroundResource(R.drawable.button_new_unavailable);
        }else{
            mButtonLogin.setEnabled(true);
            mButtonLogin.setBackgroundResource(R.drawable.selector_button_available);
        }

    }

    /**
     * Binds the widgets and attaches the click listeners and the password watcher; it also hides
     * the provider buttons whose app is not reported as installed.
     */
    private void initView() {
        mcontext=this;

        mEditTextAccountName = (ClearEditText) findViewById(R.id.edittext_account_name);
        mEditTextPassword = (ClearEditText) findViewById(R.id.edittext_account_password);
        mLayoutAccountName = (LinearLayout) findViewById(R.id.layout_edit_account);
        mTextViewForgetPassword = (TextView) findViewById(R.id.textview_forget_password);
        mButtonLogin = (Button) findViewById(R.id.button_login);
        msee_password = (ImageView) findViewById(R.id.see_password);
        msee_password.setOnClickListener(this);

        findViewById(R.id.textview_forget_register).setOnClickListener(this);

        save_password = (CheckBox) findViewById(R.id.save_password);
        mButtonLogin.setOnClickListener(this);

        mTextViewForgetPassword.setOnClickListener(this);

        // The login button is enabled only while the raw, untrimmed password has at least 6
        // characters: "12345" disables it, "123456" enables it.
        mEditTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mEditTextPassword.getText().toString().length() < 6){
                    mButtonLogin.setEnabled(false);
                    mButtonLogin.setBackgroundResource(R.drawable.button_new_unavailable);
                }else{
                    mButtonLogin.setEnabled(true);
                    mButtonLogin.setBackgroundResource(R.drawable.selector_button_available);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonWeixin =(ImageView)findViewById(R.id.button_weixin);
        buttonWeibo =(ImageView)findViewById(R.id.button_weibo);
        buttonQq =(ImageView)findViewById(R.id.button_qq);
        // A "1" in the returned string keeps the QQ button and a "2" keeps the weixin button; the
        // Weibo button is never hidden here.
        String isInstallQQAndWX=Util.isInstallQQAndWX();
        //未安装QQ或微信客户端时隐藏对应的登录按钮
        if(!isInstallQQAndWX.contains("1")){
            buttonQq.setVisibility(View.GONE);
        }
        if(!isInstallQQAndWX.contains("2")){
            buttonWeixin.setVisibility(View.GONE);

        }

        buttonWeixin.setOnClickListener(this);
        buttonWeibo.setOnClickListener(this);
        buttonQq.setOnClickListener(this);

        mEditTextAccountName.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_unfous));
        mEditTextAccountName.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_fous));

        mEditTextPassword.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
        mEditTextPassword.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));



    }

    private void dismissPopupWid(){
        arrow_button.setImageResource(R.drawable.icon_login_arrow);
        getPopupWindowInstance();//关闭历史账号框
        isClick=true;
    }

    /**
     * Opens the main preferences and writes "login" under the "register" key, which other screens
     * can read; the title's left layout closes this screen through onClick.
     */
    public void initValue() {

        mSharedPref = getSharedPreferences(Constants.PREFRENCE_NAME_MAIN, MODE_PRIVATE);

        mCustom.setTitleText("登录");

        mCustom.getrightlay().setOnClickListener(this);
        mCustom.getleftlay().setOnClickListener(this);
        UtilSharedPreference.saveString(this, "register", "login");
    }

    /**
     * Routes each tap by view id; most branches first log an analytics event and then return early
     * when Util.quickClick() reports a repeated tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_qq:
                MobclickAgent.onEvent(this, "dengluyemian_qq_click");
                if (Util.quickClick()) {
                    return;
                }
                showProgressDialog(false, true);
                // Provider code 2 goes with the QQ button, 3 with Weibo and 1 with weixin.
                // Removing before adding keeps thirdPartyLoginListener registered only once, even
                // after repeated taps.
                LoginManager.getInstance().thirdPartyLogin(2, LoginActivity.this);
                LoginManager.getInstance().removeLoginCallBack(thirdPartyLoginListener);
                LoginManager.getInstance().addLoginCallBack(thirdPartyLoginListener);
                break;
            case R.id.button_weibo:
                MobclickAgent.onEvent(this, "dengluyemian_weibo_click");
                if (Util.quickClick()) {
                    return;
                }
                showProgressDialog(false, true);
                LoginManager.getInstance().thirdPartyLogin(3, LoginActivity.this);
                LoginManager.getInstance().removeLoginCallBack(thirdPartyLoginListener);
                LoginManager.getInstance().addLoginCallBack(thirdPartyLoginListener);
                break;
            case R.id.button_weixin:
                MobclickAgent.onEvent(this, "dengluyemian_weixin_click");
                if (Util.quickClick()) {
                    return;
                }
                showProgressDialog(false, true);
                LoginManager.getInstance().thirdPartyLogin(1, LoginActivity.this);
                LoginManager.getInstance().removeLoginCallBack(thirdPartyLoginListener);
                LoginManager.getInstance().addLoginCallBack(thirdPartyLoginListener);
                break;
            case R.id.ab_standard_leftlay:
                //返回
                finish();
                break;
            case R.id.button_login:
                MobclickAgent.onEvent(this, "dengluyemian_denglu_click");
                if (Util.quickClick()) {
                    return;
                }
                final String password = mEditTextPassword.getText().toString().trim();
                final String userAccount = mEditTextAccountName.getText().toString().trim();
                // Stored before validation, so even an empty or rejected account becomes the
                // "loginUser" that onStart matches later.
                UtilSharedPreference.saveString(this, "loginUser", userAccount);
                if (!check(userAccount, password)) {
                    return;
                }
                // canClick blocks a second login while one is in flight; only onLoginFail sets it
                // back to true, because success closes the screen.
                if (canClick) {
                    canClick = false;
                    login(password, userAccount);
                } else {
                    Toast.makeText(mcontext, "登录中,请稍后!", Toast.LENGTH_LONG).show();
                }


                break;
            case R.id.textview_forget_password:

                MobclickAgent.onEvent(this, "dengluyemian_wangjimima_click");

                // The typed account goes along as "phoneNumber"; the reset result is handled under
                // RESET_PASSWORD in onActivityResult.
                Intent forgetPasswordIntent = new Intent(mcontext, FindPasswordActivity.class);
                forgetPasswordIntent.putExtra("phoneNumber", mEditTextAccountName.getText().toString().trim());
                startActivityForResult(forgetPasswordIntent, RESET_PASSWORD);

                break;
            case R.id.textview_forget_register://点击注册
                MobclickAgent.onEvent(this, "dengluyemian_zhuce_click");
                if (Util.quickClick()) {
                    return;
                }
                Intent registerIntent = new Intent(this, RegisterStuStep1Activity.class);
                // The registration screen gets the params only when some were passed in; an empty
                // string counts as none.
                if (!TextUtils.isEmpty(wapParams)) {
                    registerIntent.putExtra("params", wapParams);
                }
                startActivityForResult(registerIntent, INTENT_REQUESTCODE_REGISTER);
                break;

            case R.id.arrow_button://右箭头
                // Toggles the popup. The first tap creates it, and later opening taps dismiss the
                // existing window, which does nothing if it is hidden, before it is shown again
                // below the account field.
                if (isClick) {
                    getPopupWindowInstance();
                    // 显示PopupWindow
                    mPopupWindow.showAsDropDown(mLayoutAccountName);
                    // Rows are rebuilt on every opening, so clearing first keeps them from piling
                    // up.
                    linear_userInfo.removeAllViews();

                    if(listHistory.size()!=0){
                        for (int i = 0; i < listHistory.size(); i++) {
                            TextView list_text_userInfo;
                            list_text_userInfo=new TextView(mcontext);
                            list_text_userInfo.setGravity(Gravity.CENTER_VERTICAL);
                            // Each row takes the account field's measured width and height, and
                            // the popup was sized as count × row height, e.g. 3 accounts × 120 px
                            // gives 360 px. That size is fixed when the window is first built.
                            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(mLayoutAccountName.getWidth(),mLayoutAccountName.getHeight(),1.0f);
                            layoutParams.gravity=Gravity.LEFT;
                            list_text_userInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_3));
                            list_text_userInfo.setTextColor(getResources().getColor(R.color.text_color_light));
                            list_text_userInfo.setLayoutParams(layoutParams);
                            list_text_userInfo.setText(listHistory.get(i).getUserName());
                            // The account name is kept as the tag because TextClick reads the name
                            // back from the clicked view's tag.
                            list_text_userInfo.setTag(list_text_userInfo.getText().toString());
                            list_text_userInfo.setOnClickListener(new TextClick(list_text_userInfo.getTag().toString()));
                            list_text_userInfo.setBackgroundResource(R.drawable.down_click_bg);

                            // A one-pixel-high full-width divider goes after every row.
                            LinearLayout.LayoutParams layoutParamslin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                            TextView linearline=new TextView(mcontext);
                            linearline.setBackgroundColor(Color.parseColor("#eaeaeaea"));
                            linearline.setLayoutParams(layoutParamslin);

                            linear_userInfo.addView(list_text_userInfo);
                            linear_userInfo.addView(linearline);
                        }
                    }

                    arrow_button.setImageResource(R.drawable.icon_login_arrow_up);
                    isClick=false;
                } else {
                    arrow_button.setImageResource(R.drawable.icon_login_arrow);
                    getPopupWindowInstance();//关闭历史账号框
                    isClick=true;
                }

                break;
            case R.id.see_password:
                // isClickEye true means the password is masked. Each tap swaps the transformation
                // and the eye icon, then moves the cursor to the end of the text.
                if(isClickEye){
                    //显示明文密码
                    isClickEye = false;
                    mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    msee_password.setBackgroundDrawable(getResources().getDrawable(R.drawable.see_password));
                    mEditTextPassword.setSelection(mEditTextPassword.getText().length());//光标移到末尾
                }else{
                    //隐藏密码
                    isClickEye = true;
                    mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    msee_password.setBackgroundDrawable(getResources().getDrawable(R.drawable.close_password));
                    mEditTextPassword.setSelection(mEditTextPassword.getText().length());//光标移到末尾
                }
            default:
                break;
        }
    }
    private boolean isClickEye = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (this.getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    0);
        }else{
            imm.hideSoftInputFromWindow(findViewById((android.R.id.content)).getWindowToken(), 0);}
        return false;
    }

    private boolean canClick = true;

    /**
     * Records the checkbox state, starts the login, shows the progress dialog and then registers
     * an anonymous callback that removes itself on success or failure, so it fires for one login
     * only.
     */
    private void login(final String password, final String userAccount) {
        mStatue = save_password.isChecked() ? 1 : 0;
        LoginManager.getInstance().login(userAccount, password);
        showProgressDialog();
        LoginManager.getInstance().addLoginCallBack(new LoginManager.OnLoginCallBack() {
            @Override
            public void onLoginSuccess(Account teacher) {

                //数据库查询表中手机是否被存过 没有 直接存入
                List<LoginInfoBean> list = MetaDbManager.getInstance().GetLoginInfo(userAccount);

                if (list.size() == 0) {
                    LoginInfoBean login = new LoginInfoBean();
                    login.setUserName(userAccount);
                    login.setPassword(password);
                    login.setStatue(mStatue);
                    list.add(login);
                    MetaDbManager.getInstance().insertLoginInfo(list);
                } else if (list.size() == 1) {
                    list.get(0).setStatue(mStatue);
                    list.get(0).setPassword(password);
                    MetaDbManager.getInstance().UpdateLoginInfo(list);
                }
                LoginManager.getInstance().removeLoginCallBack(this);
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onLoginFail(String description) {
                LoginManager.getInstance().removeLoginCallBack(this);
                // Re-enables the login button so the user can try again after a failure.
                canClick = true;
                dismissProgressDialog();
            }

            @Override
            public void onLoginByOther() {

            }

            @Override
            public void onLogOutError(String description) {

            }

            @Override
            public void onLogOutSuccess(String description) {

            }
        });


    }


    /**
     * Acts as a toggle on the single window: an existing one is dismissed, otherwise a new one is
     * built but not shown. Callers show it themselves.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(R.layout.popup_window, null);
        linear_userInfo  = (LinearLayout) popupWindow.findViewById(R.id.linear_userInfo);
        /* 获取屏幕的高宽 */
        mScreenWidth = ((android.view.WindowManager) getWindowManager())
                .getDefaultDisplay().getWidth();
        mScreenHeigt=((android.view.WindowManager) getWindowManager())
                .getDefaultDisplay().getHeight();
        /* 设置弹出窗口特征 */
        mPopupWindow = new PopupWindow(popupWindow, mLayoutAccountName.getWidth(), (listHistory.size())*mLayoutAccountName.getHeight());
    }


    private String generateSavedAccountText(String userName, String password) {
        String ret = "";
        try {
            JSONObject json = new JSONObject();
            json.accumulate(Constants.PREFRENCE_NAME_USERNAME, userName);
            json.accumulate(Constants.PREFRENCE_NAME_PASSWORD, password);
            ret = json.toString();
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        LogUtil.d("account:" + ret);
        return ret;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mSharedPref.edit().putBoolean(Constants.PREFRENCE_NAME_SAVE_PASSWORD, true).commit();
        } else {
            mSharedPref.edit().putBoolean(Constants.PREFRENCE_NAME_SAVE_PASSWORD, false).commit();
        }
    }

    /**
     * Trims before testing, so a password of six spaces enables the button through the watcher but
     * is rejected here. Only the first empty field gets a toast.
     */
    private boolean check(String userName, String password) {
        if (userName == null || "".equals(userName.trim())) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (password == null || "".equals(password.trim())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }






    /**
     * Click listener for one drop-down row; it works from the tag of the clicked view.
     */
    public class TextClick implements View.OnClickListener {
        TextView textView;
        String loginText;

        public TextClick(String str) {
            loginText = str;
        }

        @Override
        public void onClick(View v) {
            // Fills the fields the same way onStart does for a matching record, then closes the
            // popup and marks it as closed.
            mEditTextAccountName.setText(v.getTag().toString());
            isClick = true;
            if (listHistory != null) {
                for (int i = 0; i < listHistory.size(); i++) {

                    if(listHistory.get(i).getUserName().equals(v.getTag().toString())){
                        mEditTextAccountName.setText(listHistory.get(i).getUserName());
                        if (1 == listHistory.get(i).getStatue()) {//保存过密码
                            mEditTextPassword.setText(listHistory.get(i).getPassword());
                            save_password.setChecked(true);
                        } else {
                            mEditTextPassword.setText("");
                            save_password.setChecked(false);
                        }
                    }
                }
            }

            arrow_button.setImageResource(R.drawable.icon_login_arrow);
            // The window exists once rows are shown, so this call only dismisses it.
            getPopupWindowInstance();
        }
    }

    @Override
    public void finish() {
        // Logs the back event on every close, including closes after a successful login or
        // registration.
        MobclickAgent.onEvent(this, "dengluyemian_back");
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){
        // Builds a SendAuth.Resp from the extras of the new intent and logs its fields.
        SendAuth.Resp res = new SendAuth.Resp(intent.getExtras());
        Log.d("fbb","res.errCode:"+res.errCode
                +"|res.errStr:"+res.errStr
                +"|res.openId:"+res.openId
                +"|res.state:"+res.state
                +"|res.transaction:"+res.transaction
                +"|res.url:"+res.url);
        int errCode = res.errCode;
    }

    /**
     * 第三方登录后的回调
     */
    LoginManager.OnLoginCallBack thirdPartyLoginListener = new LoginManager.OnLoginCallBack() {
        // Shared by all three provider buttons: success hides the dialog and closes the screen,
        // failure only hides the dialog.
        @Override
        public void onLoginSuccess(Account teacher) {
            dismissProgressDialog();
            finish();
        }
        @Override
        public void onLoginFail(String description) {
            dismissProgressDialog();
        }
        @Override
        public void onLoginByOther() {

        }

        @Override
        public void onLogOutError(String description) {

        }

        @Override
        public void onLogOutSuccess(String description) {

        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the shared provider listener so LoginManager stops calling into this
        // destroyed screen.
        LoginManager.getInstance().removeLoginCallBack(thirdPartyLoginListener);
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("bbb", "requestCode:" + requestCode + " | resultCode:" + resultCode);
        // Request codes 11101 and 32973 go to QQLogin and WeiboLogin; code 1000 goes to the
        // current third-party login, when there is one, as a bind result.
        if (requestCode == 11101) {
            QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 32973) {
            WeiboLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1000) {
            ThirdPartyLogin thirdPartyLogin = LoginManager.getInstance().getCurrentThirdPartyLogin();
            if (thirdPartyLogin != null) {
                thirdPartyLogin.onBindActivityResult(requestCode, resultCode, data);
            }
        }else if (requestCode == INTENT_REQUESTCODE_REGISTER && resultCode == RESULT_OK) {
            finish();
        }else if (requestCode == RESET_PASSWORD && resultCode == RESULT_OK && data!=null && data.getStringExtra("resetPasswrod") !=null ) {
            mEditTextPassword.setText(data.getStringExtra("resetPasswrod"));
            mEditTextAccountName.setText(data.getStringExtra("phoneNumber"));
            mEditTextPassword.requestFocus();
            mEditTextPassword.setSelection(data.getStringExtra("resetPasswrod").length());
            UtilSharedPreference.saveString(this, "loginUser", "");
        }
    }
}
