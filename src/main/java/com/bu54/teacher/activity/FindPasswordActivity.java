/*
 * Password-recovery screen: the user enters a phone number, requests an SMS code, then submits the
 * code for server verification; on success it opens ResetPassWordActivity and passes that screen's
 * OK result back to its own caller. The resend button is driven by a self-reposting countdown that
 * shares mCountNum and isCountDown with the phone field's text watcher, so typing never re-enables
 * the button mid-countdown. Both requests go through HttpUtils_2, and each callback dismisses the
 * progress dialog in onFinshed.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ReqCheckObjVO;
import com.bu54.teacher.net.vo.SMSVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private CustomTitle mCustom;
	private Button mButtonOk;
	private Button mButtonRegetCode;
	private ClearEditText edittext_vertify_code,textview_register_phone;
	/**每次获取验证码后，启动一个线程，设置一个计时；*/
	private boolean isCountDown = false;
	/**
	 * Only ever posted to the button's handler, never started as a thread, so each tick runs on
	 * the main thread and may touch views; it reposts itself every 1000 ms. Starting at 59 it
	 * shows "59秒" down to "2秒", and the tick that finds mCountNum at 1 restores the label and
	 * resets the count to 59.
	 */
	Thread mCountDownRunnable = new Thread(new Runnable() {

		@Override
		public void run() {
			if (mCountNum > 1) {
				setRegetCodeButtonAvaiable(false);
				mButtonRegetCode.setText(mCountNum + "秒");
				mCountNum--;
				isCountDown = true;
				mButtonRegetCode.postDelayed(mCountDownRunnable, 1000);
			} else {
				mButtonRegetCode.setText("获取验证码");
				// Same rule as the phone watcher: the button is enabled only when the phone field
				// holds text.
				setRegetCodeButtonAvaiable(textview_register_phone.getText().toString().length() == 0 ? false : true);
				isCountDown = false;
				mCountNum = 59;
			}
		}
	});
	/**
	 * 59 marks the idle state. The error callback sets a lower value to 1 so the next tick takes
	 * the ending branch at once.
	 */
	private int mCountNum = 59;
	private String phone;
	private String vertify_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "zhaohuimima_enter");
		mCustom = new CustomTitle(this, 21);
		mCustom.setFillStatusBar();
		mCustom.setContentLayout(R.layout.find_password);
		setContentView(mCustom.getMViewGroup());
		initView();
	}
	
	private void initView() {
		mCustom.setTitleText("找回密码");
		mCustom.getrightlay().setOnClickListener(this);
		context = this;
		mButtonOk = (Button) findViewById(R.id.button_confirm);
		mButtonOk.setOnClickListener(this);
		edittext_vertify_code = (ClearEditText) findViewById(R.id.edittext_vertify_code);
		textview_register_phone = (ClearEditText) findViewById(R.id.textview_register_phone);
		textview_register_phone.setmClearDrawable(null);
		textview_register_phone.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_unfous));
		textview_register_phone.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_fous));
		
		edittext_vertify_code.setmClearDrawable(null);
		edittext_vertify_code.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_password_unfous));
		edittext_vertify_code.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_password_fous));
		mButtonRegetCode = (Button) findViewById(R.id.button_reget_code);
		initListener();
		setRegetCodeButtonAvaiable(false);
		// Runs after the listeners are attached, so the watcher enables the resend button when a
		// prefilled number arrives in the intent.
		textview_register_phone.setText(getIntent().getStringExtra("phoneNumber"));
	}

	private void initListener() {
		mButtonRegetCode.setOnClickListener(this);
		mCustom.getleftlay().setOnClickListener(this);
		textview_register_phone
				.addTextChangedListener(new MyTextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						// Skipped during a countdown so the button stays disabled until the tick
						// that ends the countdown re-enables it.
						if (!isCountDown) {
							setRegetCodeButtonAvaiable(s.toString().length() == 0 ? false
									: true);
						}
					}
				});

		edittext_vertify_code
				.addTextChangedListener(new MyTextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						// Confirm is enabled only when both fields hold text. This check runs only
						// when the code field changes, so editing just the phone field leaves the
						// button as it was.
						int phoneLength = textview_register_phone.getText()
								.toString().length();
						int codeLength = edittext_vertify_code.getText().toString().length();
						if (phoneLength > 0  && codeLength >0) {
							mButtonOk.setEnabled(true);
							mButtonOk
									.setBackgroundResource(R.drawable.selector_button_available);
						} else {
							mButtonOk.setEnabled(false);
							mButtonOk
									.setBackgroundResource(R.drawable.button_new_unavailable);
						}
					}
				});
	}

	/**
	 * No-op TextWatcher so the listeners above override only afterTextChanged.
	 */
	class MyTextWatcher implements TextWatcher
	{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	/**
	 * click event
	 */
	@Override
	public void onClick(View v) {
		// Clicks that Util.quickClick() flags as too fast are dropped before any request is sent.
		if (Util.quickClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.button_reget_code:
			phone = textview_register_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_LONG).show();
				return;
			}
			if (!Util.isValidMobileNo(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				return;
			}
			// Disabled before the request; the error callback re-enables it, while on success the
			// countdown keeps it disabled.
			mButtonRegetCode.setEnabled(false);
			requestCode(phone);

			break;
			
		case R.id.button_confirm:
			MobclickAgent.onEvent(this, "zhaohuimima_xiayibu_click");
			phone = textview_register_phone.getText().toString().trim();
			vertify_code = edittext_vertify_code.getText().toString().trim();
			if (TextUtils.isEmpty(vertify_code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// The phone is not re-validated here; the server decides whether the phone and code
			// match.
			requestForVerCode(phone, vertify_code);
			break;
		case R.id.ab_standard_leftlay:
			finish();
			break;
			
		}
	}

	private void setRegetCodeButtonAvaiable(boolean avaiable) {
		mButtonRegetCode.setEnabled(avaiable);
	}

	private void requestCode(String phone) {
		showProgressDialog();
		ReqCheckObjVO obj = new ReqCheckObjVO();
		obj.setOutboundtelno(phone);
		obj.setType("sms_regist");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(obj);
		// Outcome goes to codeCallBack, which starts the countdown only after the server accepts
		// the request.
		HttpUtils_2.httpPost(this, "chaifen/ubus/services/createobtainCode/", request,
				codeCallBack);
	}
	private void requestForVerCode(String phone,String vericode) {
		showProgressDialog();
		SMSVO obj = new SMSVO();
		obj.setPrimobile(phone);
		obj.setVericode(vericode);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(obj);
		HttpUtils_2.httpPost(this, "chaifen/ubus/services/verificationSMSCode", request,
				forverCodeCallBack);
	}
	private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int status, String result) {
			super.onError(status, result);
			// The countdown has not started on this path, so the user can retry immediately.
			mButtonRegetCode.setEnabled(true);
			if (mCountNum < 59) {
				mCountNum = 1;
			}
		}

		@Override
		public void onSuccess(int status, Object result) {
			
			Toast.makeText(getApplicationContext(), "获取验证码成功",
					Toast.LENGTH_LONG).show();
			// Posting rather than calling run() directly defers the first tick to the main-thread
			// queue.
			mButtonRegetCode.post(mCountDownRunnable);
			edittext_vertify_code.requestFocus();
		}

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			dismissProgressDialog();
		}
	};
	private final BaseRequestCallback forverCodeCallBack = new BaseRequestCallback() {

		@Override
		public void onError(int status, String result) {
			super.onError(status, result);
		}

		@Override
		public void onSuccess(int status, Object result) {
	        Intent i=new Intent(context,ResetPassWordActivity.class);
	        i.putExtra("useraccount", phone);
	        // 1001 is the request code checked in onActivityResult; the phone saved in onClick is
	        // passed as the account to reset.
	        startActivityForResult(i, 1001);
		}

		@Override
		public void onFinshed(int code, Object result) {
			super.onFinshed(code, result);
			dismissProgressDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// Forwards the reset screen's result data so this activity's caller sees the reset
			// outcome directly.
			setResult(RESULT_OK, data);
			finish();
		}			
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown does not touch views after the activity is
		// destroyed.
		mButtonRegetCode.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Logged on every finish, including the back button and the close after a successful
		// reset.
		MobclickAgent.onEvent(this, "zhaohuimima_back");
		super.finish();
	}
	
}
