/*
 * Shows one student's profile, fetched from the server for the "userid" intent extra. onCreate
 * shows a progress dialog and posts the request. The callback stores the profile and fills the
 * views, and onFinshed closes the dialog. The call and chat buttons are made visible when
 * "extra_tag" is "ask_course_offline". Both buttons first require an account and otherwise open
 * LoginActivity.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.data.DataCenter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.StudentProfileSVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomTitle;

public class StudentDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomTitle mCustom;

	private ImageView mImageViewBG, mImageViewPortrait;
	private TextView mTextViewName, mTextViewGender, mTextViewGrade,
			mTextViewBirthday, mTextViewSubject, mTextViewAdress, mTextViewComtent;

	private StudentProfileSVO studentDetail;

	private String userId;

	private BuProcessDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_student_detail);
		setContentView(mCustom.getMViewGroup());
		// Without a "userid" extra the screen closes before any view setup or request.
		userId = getIntent().getStringExtra("userid");
		if (userId == null) {
			finish();
			return;
		}
		initActionBar();
		initViews();
		requestDate();
	}

	private void initActionBar() {
		mCustom.setTitleText("学生详情");
		mCustom.getleftlay().setOnClickListener(this);
	}

	private void initViews() {
		mImageViewBG = (ImageView) findViewById(R.id.imagev_portrait_bg);
		mImageViewPortrait = (ImageView) findViewById(R.id.imagev_portrait);
		mTextViewName = (TextView) findViewById(R.id.tv_name);
		mTextViewGender = (TextView) findViewById(R.id.tv_gender);
		mTextViewGrade = (TextView) findViewById(R.id.tv_grade);
		mTextViewBirthday = (TextView) findViewById(R.id.tv_birthday);
		mTextViewSubject = (TextView) findViewById(R.id.tv_subject);
		mTextViewAdress = (TextView) findViewById(R.id.tv_adress);
		mTextViewComtent = (TextView) findViewById(R.id.tv_comtent);
		findViewById(R.id.button_call).setOnClickListener(this);
		findViewById(R.id.button_tall).setOnClickListener(this);
	}

	private void requestDate() {
		pd = BuProcessDialog.showDialog(this);
		requestStudentInfo();
	}

	private void setValues() {
		// Only this tag makes the buttons visible; otherwise they keep the visibility set in the
		// layout.
		if (getIntent().hasExtra("extra_tag") && "ask_course_offline".equals(getIntent().getStringExtra("extra_tag"))) {
			findViewById(R.id.button_call).setVisibility(View.VISIBLE);
			findViewById(R.id.button_tall).setVisibility(View.VISIBLE);
		}
		// The background image is loaded at the screen's width.
		ImageLoader.getInstance(this).DisplayImage(false,
				studentDetail.getSource_uri_new(),  mImageViewBG,
				((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		// A gender-based default portrait is set first, and it is replaced only when the profile
		// has a non-empty avatar.
		ImageUtil.setDefaultImage(mImageViewPortrait,
				studentDetail.getGender(), 1);
		if (!TextUtils.isEmpty(studentDetail.getAvatar_new())) {
			ImageLoader.getInstance(this).DisplayHeadImage(true,
					studentDetail.getAvatar_new(), mImageViewPortrait);
		}
		
		mTextViewName.setText(setText(studentDetail.getNickname()));
		// The gender value, with null turned into "", is looked up in DataCenter.reGender. A
		// missing mapping gives null, which setText again turns into "".
		mTextViewGender.setText(setText(DataCenter.reGender.get(setText(studentDetail.getGender()))));
		mTextViewGrade.setText(setText(studentDetail.getGrade_name()));
		mTextViewSubject.setText(setText(studentDetail.getSubjectname()));
		mTextViewAdress.setText(setText(studentDetail.getGeo_hash()));
		mTextViewComtent.setText(setText(studentDetail.getIntroduction()));
		mTextViewBirthday.setText(setText(studentDetail.getBirthdate()));
	}
	
	/**
	 * Turns null or empty strings into "", so every text field shows blank rather than the word
	 * "null".
	 */
	private String setText(String str){
		if (!TextUtils.isEmpty(str)) {
			return str;
		}else {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.button_call:
			// isLogined opens the login screen and returns false when there is no account, so the
			// dial is skipped.
			if (isLogined()) {
				call();
			}
			break;
		case R.id.button_tall:
			// Chat needs the profile to have loaded, since the chat user name, nickname, avatar
			// and gender come from it.
			if (isLogined() && studentDetail != null) {
				Intent intent2 = new Intent(this, ChatActivity.class);
				intent2.putExtra("userId", studentDetail.getChatUsername());
				intent2.putExtra("nick_name", studentDetail.getNickname());
				intent2.putExtra("avatar", studentDetail.getAvatar_new());
				intent2.putExtra("gender", studentDetail.getGender());
				intent2.putExtra("role", 1);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	private void call(){
		if (studentDetail != null && !TextUtils.isEmpty(studentDetail.getPri_mobile())) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + studentDetail.getPri_mobile()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	private boolean isLogined() {
		// checkLoginState is true when an account exists, so bLogin here is true when logged out.
		boolean bLogin = !checkLoginState();
		if (bLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}
	
	private boolean checkLoginState() {
		boolean bLogin = true;
		if (GlobalCache.getInstance().getAccount() == null) {
			bLogin = false;
		}
		return bLogin;
	}

	private void requestStudentInfo() {
		StudentProfileSVO arg = new StudentProfileSVO();
		// A non-numeric "userid" makes Integer.valueOf throw NumberFormatException here.
		arg.setUser_id(Integer.valueOf(userId));

		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(arg);
		HttpUtils_2.httpPost(this, "api/student/profile/seconde/get/",
				request, studentDetailCallBack);
	}

	private BaseRequestCallback studentDetailCallBack = new BaseRequestCallback() {

		@Override
		public void onSuccess(int code, Object obj) {
			if (obj == null) {
				return;
			}
			// A successful reply is cast to the profile type, and the views are filled only when
			// it is not null.
			studentDetail = (StudentProfileSVO) obj;
			if (studentDetail != null) {
				setValues();
			}
		}

		@Override
		public void onError(int errcode, String errstr) {
			super.onError(errcode, errstr);
		}

		@Override
		public void onFinshed(int code, Object errstr) {
			// The progress dialog is closed only here, not in onSuccess or onError, and pd is
			// cleared so it is not cancelled twice.
			super.onFinshed(code, errstr);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}
		}
	};
}
