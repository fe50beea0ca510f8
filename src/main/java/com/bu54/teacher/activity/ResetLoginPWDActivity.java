/*
 * Lets a signed-in user change their login password on a screen with three fields: the old
 * password, the new password and the new password repeated. Three text watchers track whether each
 * field holds at least six characters. They share a base watcher that combines those flags into
 * onClickRight and recolours the title's right text. Pressing complete runs checkInput, and if it
 * passes, sendResetRequst posts both passwords (run through GlobalUtils.getMD5forPassword), the
 * user id and a type. The reply becomes a message for mHandler, which shows a toast and, on
 * success, closes the screen and records the change in shared preferences.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginPWDActivity extends BaseActivity {
    private Button btnComplete;
	
	/**
	 * Set only by MyTextWatcher, and true only while all three field flags below are true;
	 * checkInput refuses to go on while it is false.
	 */
	private boolean onClickRight;
	/**
	 * Each flag is true while its field's untrimmed text has at least six characters; the watchers
	 * added in rightOnClick update them.
	 */
	private boolean isOnClickOldPwd;
	private boolean isOnClickNewPwd;
	private boolean isOnClickNewPwdRepeat;


	private EditText mResetPWDOldPWD;
	private EditText mResetPWDNewPWD;
	private EditText mResetPWDNewPWDRepeat;


	/**
	 * Read from GlobalCache when the screen is created; sendResetRequst fetches the account from
	 * GlobalCache again to get the user id.
	 */
	Account mAccount;
	private CustomTitle mCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.fullScreen();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "xiugaimima_enter");
		// The layout is placed inside a CustomTitle wrapper, and the wrapper's view group becomes
		// the content view, so findViewById in initView finds the fields inside it.
		mCustom = new CustomTitle(this, 21);
		mCustom.setContentLayout(R.layout.reset_login_pwd_new);
		mCustom.setFillStatusBar();
		setContentView(mCustom.getMViewGroup());
		mAccount = GlobalCache.getInstance().getAccount();
		initView();
	}

	private void initView() {
		mCustom.getleftlay().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});


		mCustom.setTitleText("修改密码");
		mResetPWDOldPWD = (EditText) findViewById(R.id.resetLoginPWD_oldPWD);
		mResetPWDNewPWD = (EditText) findViewById(R.id.resetLoginPWD_newPWD);
		mResetPWDNewPWDRepeat = (EditText) findViewById(R.id.resetLoginPWD_newPWDRepeat);
		btnComplete = (Button) findViewById(R.id.btn_complete);
		btnComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkInput())
					sendResetRequst();
			}
		});

		// Until a field is edited, all flags stay false, so a press of complete before any typing
		// shows the length toast.
		rightOnClick();
	}

	public void sendResetRequst() {
		String oldPWD = mResetPWDOldPWD.getText().toString().trim();
		String newPWDRepeat = mResetPWDNewPWDRepeat.getText().toString()
				.trim();

		// The watchers counted untrimmed length, so this check on trimmed text catches padding:
		// six spaces in a field set its flag, but they trim to length 0 and lead to the toast in
		// the else branch.
		if (oldPWD.length() >= 6 && newPWDRepeat.length() >= 6 && newPWDRepeat.length() >= 6) {

			showProgressDialog();
			try {
				JSONObject params = new JSONObject();
				// The new password is read from the first new field, which checkInput has already
				// found equal to the repeat.
				params.accumulate("oldpwd", GlobalUtils.getMD5forPassword(
						mResetPWDOldPWD.getText().toString().trim()));
				params.accumulate("newpwd", GlobalUtils.getMD5forPassword(
						mResetPWDNewPWD.getText().toString().trim()));
				params.accumulate("userid", GlobalCache.getInstance().getAccount().getUserId());
				params.accumulate("type", "login");
				// fillJsonParams runs on params before it is serialised, so whatever it adds goes
				// into the posted body.
				HttpUtils_2.fillJsonParams(params);
				HttpUtils_2.postAndParse2(ResetLoginPWDActivity.this, "ubus/services/resetLoginPassPwd",
						params.toString(), new IHttpCallback() {
							@Override
							public void httpCallback(int status, String response) {
								// The dialog is dismissed before anything else, so it closes on
								// every reply, including non-200 statuses, which return just below
								// after logging and show no toast.
								dismissProgressDialog();
								LogUtil.d("resetloginpwd=====status:" + status + "," + response);
								if (status != 200)
									return;

								try {

									JSONObject jsonObject = new JSONObject(
											response);
									// A reply with no "status", or with any value other than "ok",
									// counts as a failure whose text comes from "Error_msg"; if
									// that key is absent, get throws JSONException and the catch
									// sends the generic failure text instead.
									if (jsonObject.has("status")) {
										if (jsonObject.get("status").equals(
												"ok")) {
											mHandler.sendEmptyMessage(RESET_LOGINPWD_SUCCESS);

										} else {
											Message msg = new Message();
											msg.what = RESET_LOGINPWD_FAIL;
											msg.obj = jsonObject.get("Error_msg");

											mHandler.sendMessage(msg);
										}

									} else {
										Message msg = new Message();
										msg.what = RESET_LOGINPWD_FAIL;
										msg.obj = jsonObject.get("Error_msg");
										mHandler.sendMessage(msg);
									}

								} catch (JSONException e) {
									dismissProgressDialog();
									Message msg = new Message();
									msg.what = RESET_LOGINPWD_FAIL;
									msg.obj = "修改密码失败";
									mHandler.sendMessage(msg);
									LogUtil.e(e.getMessage());
								}

							}
						});

			} catch (Exception e) {
				dismissProgressDialog();
				Log.i(getClass().getName(), e.getMessage());

			}

		} else {

			Toast.makeText(this, "提示您输入的密码有误", Toast.LENGTH_SHORT).show();

		}
	}

	private static final int RESET_LOGINPWD_SUCCESS = 10004;
	private static final int RESET_LOGINPWD_FAIL = 10003;

	/**
	 * Built on the main thread together with the activity, so handleMessage runs there and can
	 * show toasts and finish the screen.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RESET_LOGINPWD_SUCCESS:
				Toast.makeText(ResetLoginPWDActivity.this, "修改密码成功",
						Toast.LENGTH_SHORT).show();
				// finish does not end this method, so the preference write below still runs and
				// marks that the password was changed.
				finish();
				UtilSharedPreference.saveBoolean(ResetLoginPWDActivity.this,
						"isChangePwd", true);
				break;

			case RESET_LOGINPWD_FAIL:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;


			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private boolean checkInput() {
		String newPWD = mResetPWDNewPWD.getText().toString().trim();
		String newPWDRepeat = mResetPWDNewPWDRepeat.getText().toString()
				.trim();

		// Checks run in this order: if any field has fewer than six characters, the length toast
		// appears even when the new passwords also differ.
		if (onClickRight) {
			if(newPWD.equals(newPWDRepeat)){
				return true;
			}else{
				Toast.makeText(this, "第二次新密码和第一次新密码不一致", Toast.LENGTH_SHORT).show();
				return false;
			}
		} else{
			Toast.makeText(this, "密码为6到16个字符", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	private void rightOnClick() {

		// Each watcher sets its own flag before calling super, so MyTextWatcher combines the flags
		// after this edit; calling super first would leave onClickRight one edit behind.
		mResetPWDOldPWD.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() >= 6) {
					isOnClickOldPwd = true;
				}else {
					isOnClickOldPwd = false;
				}
				super.afterTextChanged(editable);
			}
		});

		mResetPWDNewPWD.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() >= 6) {
					isOnClickNewPwd = true;
				}else {
					isOnClickNewPwd = false;
				}
				super.afterTextChanged(editable);
			}
		});

		mResetPWDNewPWDRepeat.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() >= 6) {
					isOnClickNewPwdRepeat = true;
				}else {
					isOnClickNewPwdRepeat = false;
				}
				super.afterTextChanged(editable);

			}
		});
	}
	/**
	 * 做内容变化监听，当三个密码框都输入至少6位后，高亮标题栏右侧文字
	 */
	class MyTextWatcher implements TextWatcher {
		/**
		 * Runs after every edit in any of the three fields, and is the only place onClickRight
		 * changes.
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			if(isOnClickNewPwd && isOnClickNewPwdRepeat && isOnClickOldPwd){
				mCustom.setRightTextColor("#50d8c0");
				onClickRight = true;
			}else{
				mCustom.setRightTextColor("#999999");
				onClickRight = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

		}
	}


	@Override
	public void finish() {
		// The analytics event is logged on every finish, including the back button and a
		// successful change.
		MobclickAgent.onEvent(this, "xiugaimima_back");
		super.finish();
	}
}
