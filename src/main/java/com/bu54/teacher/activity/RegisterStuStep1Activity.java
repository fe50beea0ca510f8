/*
 * First step of registration. It collects a phone number, name, sex, region and acceptance of the
 * user agreement, validates them, and requests an SMS verification code. When the code request
 * succeeds, it opens step two with the collected values as extras. Sex, the three region codes and
 * wapParams are written by listeners and dialog callbacks and read later by codeCallBack, so they
 * act as shared state. A text watcher enables the next button only while all three text fields are
 * non-empty. An OK result from step two (request 1100) makes this screen finish with RESULT_OK as
 * well.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.custom.MyChooseAreaDialog;
import com.bu54.teacher.custom.MyDialogListenerImpl;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ReqCheckObjVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public class RegisterStuStep1Activity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitle mCustom;

	private EditText mEditTextCity;
	private ClearEditText mEditTextUsrName;
	private ClearEditText mEditTextPhoneNum;
	private Button mButtonOk;
	private TextView mTextViewUseContacts;

	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "tianxieshoujihao_enter");
		mCustom = new CustomTitle(this, 21);
		mCustom.setFillStatusBar();
		mCustom.setContentLayout(R.layout.register_stu_step1);
		setContentView(mCustom.getMViewGroup());
		// The optional "params" extra is kept and forwarded to step two only when non-empty.
		if (getIntent().hasExtra("params"))
			wapParams = getIntent().getStringExtra("params");
		initView();
		this.mCustom.getleftlay().setOnClickListener(this);
		this.mCustom.setTitleText("注册");
		this.mCustom.getrightlay().setOnClickListener(this);
		
	}

	private void initView() {
		mButtonOk = (Button) findViewById(R.id.button_next_step);
		mButtonOk.setOnClickListener(this);
		mEditTextPhoneNum = (ClearEditText) findViewById(R.id.edittext_phone_num);
		mEditTextUsrName = (ClearEditText) findViewById(R.id.edittext_usrname);
		mEditTextPhoneNum.setmLeftNomalDrawable(getResources().getDrawable(
				R.drawable.login_icon_mobile_unfous));
		mEditTextPhoneNum.setmClearDrawable(null);
		mEditTextPhoneNum.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_mobile_fous));
				
		mEditTextUsrName.setmLeftNomalDrawable(getResources().getDrawable(R.drawable.login_icon_user_unfous));
		mEditTextUsrName.setmLeftPressDrawable(getResources().getDrawable(R.drawable.login_icon_user_fous));
		mEditTextUsrName.setmClearDrawable(null);
		mEditTextCity = (EditText) findViewById(R.id.edittext_city);
		findViewById(R.id.layout_city).setOnClickListener(this);
		// Typing is limited to 16 characters here; the submit check also rejects names shorter
		// than 2.
		Util.filterInputEditTextAndMaxLength(mEditTextUsrName, 16);
		mTextViewUseContacts = (TextView) findViewById(R.id.txt_user_contacts);
		// Underlines the agreement link text.
		mTextViewUseContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		RadioGroup group = (RadioGroup) findViewById(R.id.register_sex);
		// sex keeps its initial "M" until one of the two sex buttons is checked.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.sex_m) {
					sex = "M";
				} else if (checkedId == R.id.sex_f) {
					sex = "F";
				}
			}
		});
		final RadioButton button = (RadioButton) findViewById(R.id.agree_f);
		final RadioGroup group_agree = (RadioGroup) findViewById(R.id.agree_sex);
		// Makes the single agreement button behave as a toggle. agreeChecked records the state
		// before the click and is flipped after it, and the group is cleared before the button is
		// set explicitly. Submit reads button.isChecked(), not agreeChecked.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (agreeChecked){
					group_agree.clearCheck();
					button.setChecked(false);
				} else {
					group_agree.clearCheck();
					button.setChecked(true);
				}
				agreeChecked = !agreeChecked;
			}
		});
		mEditTextCity.setOnClickListener(this);
		mTextViewUseContacts.setOnClickListener(this);
		mEditTextPhoneNum.addTextChangedListener(watcher);
		mEditTextUsrName.addTextChangedListener(watcher);
		mEditTextCity.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.txt_user_contacts:
			Intent contactsIntent = new Intent();
			contactsIntent.setClass(getApplication(), UserContacts.class);
			contactsIntent.putExtra(UserContacts.ASSEST_RESOURCE_FILED, UserContacts.USE_CONTACTS_FILE);
			startActivity(contactsIntent);
			break;
		case R.id.layout_city:
		case R.id.edittext_city:
			MyChooseAreaDialog dialog = new MyChooseAreaDialog(
					RegisterStuStep1Activity.this, new MyDialogListenerImpl() {

						// Region names that are both province and city; a city found in this
						// string is left out of the display text.
						String specialA = "北京市上海市天津市重庆市香港特别行政区澳门特别行政区";
						
						@Override
						public void changeDialogArea(Area province, Area city,
								Area area) {
							String areaName = "";
							if (province != null) {

								provinceCode = province.getCityCode();
								areaName += province.getCityName();
							}
							if (city != null) {
								cityCode = city.getCityCode();
								if(!specialA.contains(city.getCityName()))
								areaName += "-" +city.getCityName();
							}
							if (area != null) {
								countyCode = area == null ? "" : area
										.getCityCode();
								areaName += "-" +area.getCityName();
							}
							// Setting the text also fires the watcher, which may enable the next
							// button.
							mEditTextCity.setText(areaName);
						}
					});
			break;
		case R.id.button_next_step:

			// Checks run in order (agreement, phone present, phone valid and 11 characters after
			// trimming, name present, name format, name length 2 to 16, city present); the first
			// failure shows a toast and stops.
			RadioButton button = (RadioButton) findViewById(R.id.agree_f);
			if (!button.isChecked()) {
				Toast.makeText(this, "请确认用户协议和隐私政策", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(mEditTextPhoneNum.getText().toString())) {
				Toast.makeText(this, "手机号不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!Util.isValidMobileNo(mEditTextPhoneNum.getText().toString()
					.trim())
					|| mEditTextPhoneNum.getText().toString().trim().length() != 11) {
				Toast.makeText(this, "请输入正确的手机号",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(mEditTextUsrName.getText().toString())) {
				Toast.makeText(this, "姓名不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!Util.isValidNickname(mEditTextUsrName.getText().toString())) {
				Toast.makeText(this, "姓名格式不正确",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (mEditTextUsrName.getText().toString().length() <= 16
					&& mEditTextUsrName.getText().toString().length() >= 2) {
				// ok
			} else {
				Toast.makeText(this, "姓名必须是2-16个字符",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (TextUtils.isEmpty(mEditTextCity.getText().toString())) {
				Toast.makeText(this, "城市不能为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The raw, untrimmed field text is what gets stored and later sent to step two.
			mPhoneNum = mEditTextPhoneNum.getText().toString();
			mUsrName = mEditTextUsrName.getText().toString();
			// 请求验证码
			requestCode(mPhoneNum);
			break;

		}
	}

	boolean flag = true;

	/**
	 * Shows the progress dialog and posts the phone number with the registration code type;
	 * codeCallBack continues the flow.
	 */
	private void requestCode(String phoneNum) {
		showProgressDialog();
		ReqCheckObjVO vo = new ReqCheckObjVO();
		vo.setOutboundtelno(phoneNum);
		vo.setType("sms_regist");
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(vo);
		HttpUtils_2
				.httpPost(
						RegisterStuStep1Activity.this,
						"chaifen/ubus/services/obtainCode", request,
						codeCallBack);
	}

	private String mPhoneNum;
	private String mUsrName;
	private String provinceCode;
	private String cityCode;
	private String countyCode;
	private String sex = "M";
	private String wapParams;

	/**
	 * On success it passes all collected values to step two, saves sex to shared preferences under
	 * "sex", and starts step two with request code 1100. onActivityResult waits for that code.
	 */
	private final BaseRequestCallback codeCallBack = new BaseRequestCallback() {
		public void onSuccess(int resultCode, Object result) {
			Intent in = new Intent(RegisterStuStep1Activity.this,
					RegisterStuStep2Activity.class);
			in.putExtra("usr_name", mUsrName);
			in.putExtra("phone_num", mPhoneNum);
			in.putExtra("sex", sex);
			in.putExtra("provinceCode", provinceCode);
			in.putExtra("cityCode", cityCode);
			in.putExtra("countyCode", countyCode);
			if(!TextUtils.isEmpty(wapParams)){
				in.putExtra("params", wapParams);
			}
			UtilSharedPreference.saveString(RegisterStuStep1Activity.this,
					"sex", sex);
			startActivityForResult(in, 1100);
		}

		public void onError(int errorCode, String errorMsg) {
			super.onError(errorCode, errorMsg);
		}

		public void onFinshed(int resultCode, Object result) {
			super.onFinshed(resultCode, result);
			// Closes the dialog opened in requestCode.
			RegisterStuStep1Activity.this.dismissProgressDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1001 result carries an Area whose code is "province,city,county". Parts that are
		// missing keep their previous values.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				Area area = (Area) data.getSerializableExtra("area");
				if (area != null) {
					mEditTextCity.setText(area.getCityName());
					// For example, "11,1101" sets province "11" and city "1101" and leaves
					// countyCode as it was.
					String[] codes = area.getCityCode().split(",");
					if (!Util.isNullOrEmpty(codes)){
						provinceCode = codes[0];
						if (codes.length > 1) {
							cityCode = codes[1];
						}
						if (codes.length > 2) {
							countyCode = codes[2];
						}
					}
				}
				return;
			}
		} else if (requestCode == 1100) {
			// A successful step two closes this screen too and passes RESULT_OK up to whoever
			// started it.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// Every call to finish logs the back event, including the one after a successful
		// registration.
		MobclickAgent.onEvent(this, "tianxieshoujihao_back");
		super.finish();
	} 

	/**
	 * Holds the agreement button's toggle state for its click listener and starts unchecked.
	 */
	private boolean agreeChecked = false;

	TextWatcher watcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
		}

		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		}

		// Recomputes from all three fields whichever one changed; lengths are untrimmed, so spaces
		// alone count as filled.
		public void afterTextChanged(Editable arg0) {
			int cityCount = mEditTextCity.getText().toString().length();
			int phoneCount = mEditTextPhoneNum.getText().toString().length();
			int usrCount = mEditTextUsrName.getText().toString().length();
			if (cityCount > 0 && phoneCount > 0 && usrCount > 0) {
				mButtonOk.setEnabled(true);
				mButtonOk.setBackgroundResource(R.drawable.selector_button_available);

			} else {
				mButtonOk.setEnabled(false);
				mButtonOk.setBackgroundResource(R.drawable.button_new_unavailable);
			}

		}

	};
}
