/*
 * Binds a phone number to an account signed in through a third-party login, using an SMS code. The
 * flow is requestCode to send the code, then requestForVerCode to check it, then bind, with each
 * step started from a callback of the one before. The intent's token goes with every request, and
 * its login_type picks both the login manager notified on success and how bind finishes. A
 * self-reposting runnable counts down the resend button and is reset from the callbacks.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.manager.QQLogin;
import com.bu54.teacher.manager.ThirdPartyLogin;
import com.bu54.teacher.manager.WeiboLogin;
import com.bu54.teacher.manager.WeixinLogin;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ThirdServerVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

/**
 * 验证手机活动
 */
public class GetPhoneVertifyCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mButtonOk; // 确定
	private Button mButtonRegetCode; // 重新获取
	private String mVeriCode; // 验证码
	private String mPhoneNum;
	private ClearEditText mEditTextPhone; // 手机号

	private ClearEditText mEditTextVertifyCode; // 验证码
	private CustomTitle mCustom;


	private boolean mCountDownTag = true;
	private String token;
	private int login_type;

	private ThirdPartyLogin mThirdPartylogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fullScreen runs before super.onCreate, so the window is set up before the base activity
		// builds anything.
		fullScreen();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "bangdingshouji_enter");
		mCustom = new CustomTitle(this, 21);
		mCustom.setContentLayout(R.layout.activity_get_phone_vertify_code);
		mCustom.setFillStatusBar();
		setContentView(mCustom.getMViewGroup());
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.setTitleText("绑定手机");
		initValue();
		initView();

	}
	private void setRegetCodeButtonAvaiable(boolean available) {
		mButtonRegetCode.setEnabled(available);
	}

	private void initValue() {
		Intent intent = getIntent();
		mCustom.getrightlay().setOnClickListener(this);
		// The "skip" text only appears when a login_type extra is present. The right bar's click
		// listener is set either way, but skip does nothing unless a manager was picked below.
		if (intent.hasExtra("login_type")) {
			mCustom.setRightText("跳过");
			mCustom.getrightlay().setOnClickListener(this);
			login_type = intent.getIntExtra("login_type", 0);

			// Types 1, 2 and 3 pick a manager. Any other value, or a missing extra, leaves
			// mThirdPartylogin null and login_type at 0 when absent.
			if (login_type == 1) {
				mThirdPartylogin = WeixinLogin.getInstance();
			} else if (login_type == 2) {
				mThirdPartylogin = QQLogin.getInstance();
			} else if (login_type == 3) {
				mThirdPartylogin = WeiboLogin.getInstance();
			}

		}
		if(intent.hasExtra("token")) {
			token = intent.getStringExtra("token");
		}
	}
	private void initView() {
		mEditTextPhone = (ClearEditText) findViewById(R.id.edittext_phone);
		mEditTextVertifyCode = (ClearEditText) findViewById(R.id.edittext_vertify_code);
		mEditTextPhone.setmClearDrawable(null);
		mEditTextPhone.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_unfous));
		mEditTextPhone.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_fous));
		mEditTextVertifyCode.setmClearDrawable(null);
		mEditTextVertifyCode.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
		mEditTextVertifyCode.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));

		mButtonRegetCode = (Button) findViewById(R.id.button_reget_code);
		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mEditTextVertifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
			}
		});
		// The confirm button is enabled only while the code field holds at least 4 characters. For
		// example, "123" keeps it disabled and "1234" enables it.
		mEditTextVertifyCode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {

				if (mEditTextVertifyCode.getText().toString().length()>=4) {
					mButtonOk.setEnabled(true);
					mButtonOk.setBackgroundResource(R.drawable.selector_button_available);;
				} else {
					mButtonOk.setEnabled(false);
					mButtonOk.setBackgroundResource(R.drawable.button_new_unavailable);

				}
			}
		});


		mButtonOk.setOnClickListener(this);

		mButtonRegetCode.setOnClickListener(this);
		UtilSharedPreference.saveBoolean(getApplicationContext(), "runnable", true);
	}

	@Override
	public void onClick(View v) {
		// Clicks that Util.quickClick rejects are dropped before any branch runs, so a double tap
		// cannot send two requests.
		if(Util.quickClick()){
				return;
			}
			switch (v.getId()) {
				case R.id.ab_standard_rightlay:
					// Skipping passes the original intent token to the manager without binding a
					// phone.
					if(mThirdPartylogin!=null){
						mThirdPartylogin.notifyBindSuccess(token);
						finish();
					}
					break;
				case R.id.ab_standard_leftlay:
					finish();
					break;
			case R.id.button_reget_code: {
				if(TextUtils.isEmpty(mEditTextPhone.getText())) {
					Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				// The trimmed number must pass Util.isValidMobileNo and also be exactly 11
				// characters long.
				if(!Util.isValidMobileNo(mEditTextPhone.getText().toString().trim())
						|| mEditTextPhone.getText().toString().trim().length() != 11 ){
					Toast.makeText(GetPhoneVertifyCodeActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}

				requestCode(mEditTextPhone.getText().toString().trim());

			}
			break;
			case R.id.button_confirm:
				// Only emptiness is checked here. The phone field is sent again without the resend
				// branch's validation.
				mVeriCode =  mEditTextVertifyCode.getText().toString();
				if (TextUtils.isEmpty(mVeriCode)){
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				requestForVerCode(mEditTextPhone.getText().toString().trim(), mVeriCode);

				break;
			default:
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// This drops any pending countdown tick so the runnable stops touching the button once the
		// activity is destroyed.
		mButtonRegetCode.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 1001 is passed back to this activity's caller.
		if (requestCode == 1001
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * 获取验证码结果回调
	 */
	private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int responseCode, Object result) {
			Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT)
					.show();
			// 开始倒计时
			mButtonRegetCode.post(mCountDownRunnable);
		}

		@Override
		public void onError(int responseCode, String s) {
			super.onError(responseCode, s);
			// A countdown in progress has mCountNum below 59. Setting it to 1 makes the next tick
			// take the reset branch, so the button is enabled again. For example, with the count
			// at 30 and a failed request, the next tick shows "重新获取" and sets the count back to
			// 59.
			if (mCountNum < 59) {
				mCountNum = 1;
			}
		}

		@Override
		public void onFinshed(int responseCode, Object result) {
			super.onFinshed(responseCode, result);
			// This closes the dialog that requestCode opened.
			dismissProgressDialog();
		}
	};
	/**
	 * 验证验证码结果回调
	 */
	private final BaseRequestCallback forverCodeCallBack = new BaseRequestCallback() {
		@Override
		public void onSuccess(int responseCode, Object result) {
			// The result is treated as a Boolean verdict on the code. When it is true, the
			// progress dialog stays open through bind, whose own onFinshed closes it. This
			// callback has no onFinshed, so each non-bind path closes the dialog itself.
			boolean flag = (Boolean)result;
			if(flag){
				bind();
			}else{
				dismissProgressDialog();
				Toast.makeText(GetPhoneVertifyCodeActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onError(int responseCode, String s) {
			super.onError(responseCode, s);
			dismissProgressDialog();
		}


	};



	/**
	 * Each tick shows the count, lowers it and posts itself again one second later. Once the count
	 * is 1 or less, it restores the button and resets the count to 59. Starting from 59, the
	 * button shows 59秒 down to 2秒, then becomes clickable again.
	 */
	Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mButtonRegetCode.setText(mCountNum + "秒");
				mCountNum--;
				mButtonRegetCode.postDelayed(this, 1000);
			} else {
				mButtonRegetCode.setText("重新获取");
				setRegetCodeButtonAvaiable(true);
				mCountNum = 59;

			}
		}
	};	private void requestCode(String mobile) {

		showProgressDialog();
		ThirdServerVO thirdServerVO = new ThirdServerVO();
		thirdServerVO.setUser_account(mobile);

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(thirdServerVO);
		zJsonRequest.setToken(token);
		HttpUtils_2.httpPost(this, "/api/bind/third/login",
				zJsonRequest, codeCallBack);

	}
	/**
	 * Sends the phone and the entered code for checking. A positive verdict carries on to bind.
	 */
	private void requestForVerCode(String mobile, String code) {

		showProgressDialog();
		ThirdServerVO thirdServerVO = new ThirdServerVO();
		thirdServerVO.setUser_account(mobile);
		thirdServerVO.setContent(code);

		ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
		zJsonRequest.setData(thirdServerVO);
		zJsonRequest.setToken(token);
		HttpUtils_2.httpPost(this, "/api/bind/third/smssign",
				zJsonRequest, forverCodeCallBack);

	}



	/**
	 * Finishes the binding. With login_type 0, the intent token is used for a normal login and the
	 * activity closes through loginListener. Otherwise the activity closes only if the reply
	 * reports isbind "1" with a non-empty token.
	 */
	public void bind(){
		ZJsonRequest request = ZJsonRequest.getDefault();
		ThirdServerVO thirdServerVO = new ThirdServerVO();
		thirdServerVO.setUser_account(mEditTextPhone.getText().toString().trim());

		request.setData(thirdServerVO);
		request.setToken(token);
		HttpUtils_2.httpPost(this, "/api/bind/third/login/token",
				request, new BaseRequestCallback(){

					@Override
					public void onSuccess(int responseCode, Object result) {
						if(login_type == 0){
							LoginManager.getInstance().login(token);
							LoginManager.getInstance().addLoginCallBack(loginListener);
							Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
						}else {
							if (result != null && result instanceof ThirdServerVO) {
								ThirdServerVO vo = (ThirdServerVO) result;
								if (vo != null && "1".equalsIgnoreCase(vo.getIsbind())
										&& !TextUtils.isEmpty(vo.getToken())) {
									Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
									// The manager is given the token returned by the server, not
									// the one from the intent.
									mThirdPartylogin.notifyBindSuccess(vo.getToken());
									finish();
									return;
								}
							}
							// This toast is reached both when the reply is not a ThirdServerVO and
							// when it lacks a bind flag or token. The activity stays open for
							// another try.
							Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onError(int responseCode, String s) {
						super.onError(responseCode, s);
					}

					@Override
					public void onFinshed(int responseCode, Object result) {
						super.onFinshed(responseCode, result);
						dismissProgressDialog();
					}
				});

	}
	/**
	 * Login success and login failure both return RESULT_OK and close the activity, so the caller
	 * cannot tell the two apart by result code.
	 */
	private final LoginManager.OnLoginCallBack loginListener = new LoginManager.OnLoginCallBack() {

		@Override
		public void onLoginSuccess(Account mTeacher) {
			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		public void onLoginFail(String s) {
			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		public void onLogOutSuccess(String s) {

		}

		@Override
		public void onLogOutError(String s) {

		}

		@Override
		public void onLoginByOther() {

		}

	};
	@Override
	public void finish() {
		// Because every exit path calls finish, including back, skip and successful bind, this
		// analytics event is logged once for each of them.
		MobclickAgent.onEvent(this, "bangdingshouji_back");
		super.finish();
	}
}
