/*
 * Certification menu that shows the status of offline-course and live certification and opens the
 * matching flow for each. On creation it checks login: a logged-in user goes through
 * AuthUtils.userAuth, otherwise LoginActivity is started for result 20001, and onActivityResult
 * either repeats the check after login or closes the menu. Status labels are refreshed from the
 * cached account's TeacherDetail in onCreate, onStart and onResume. Clicks on the two entries are
 * enabled only after a one-second delay, and each passes an AuthUtils check before starting its
 * activity. A static AuthCallBack, set on the first live click and cleared in onDestroy, gives
 * other code a hook that refreshes the labels here.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public class CertificationMenuActivity extends BaseActivity implements View.OnClickListener {
	
	private CustomTitle mCustom;
	private TextView	mTextViewIdTypeStatus;
	private TextView	mTextViewLiveStatus;
	private TeacherDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(this, "renzheng_enter");
		if (GlobalCache.getInstance().isLogin()) {
			AuthUtils.userAuth(this);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 20001);
		}
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_certificationtip);
		setContentView(mCustom.getMViewGroup());
		
		initActionBar();
		initViews();
		
		setValue();
	}

	private void initActionBar() {
		mCustom.setTitleText("认证");
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		mTextViewIdTypeStatus	= (TextView) findViewById(R.id.textview_status_off_course);
		mTextViewLiveStatus		= (TextView) findViewById(R.id.textview_status_live);
		
		View vAskCourseOffline = findViewById(R.id.layout_course_offline);
		View vAskLive = findViewById(R.id.layout_live);
		// clicks are enabled only after a short delay
		vAskCourseOffline.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The listeners are registered from the delayed task, so taps during the first
				// second after creation do nothing.
				vAskCourseOffline.setOnClickListener(CertificationMenuActivity.this);
				vAskLive.setOnClickListener(CertificationMenuActivity.this);
			}
		}, 1000);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setValue();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setValue();
	}

	/**
	 * Does nothing without a cached account or teacher detail. The live label is left untouched
	 * when no live status object exists.
	 */
	private void setValue() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			detail = account.getTeacherDetail();
			if (detail != null) {
				setIdtypeTextViewStyle(detail.getStatus());
				if (detail.getLiveAuthStatus() != null) {
					setLiveTextViewStyle(detail.getLiveAuthStatus().getAuth_status());
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_course_offline:
			MobclickAgent.onEvent(this, "renzheng_mianshoukechengrenzheng_click");
			// Opens the offline-course screen only when AuthUtils.userAuth(this, 4, 2) returns
			// true.
			if (AuthUtils.userAuth(this, 4, 2)) {
				Intent intent = new Intent(this, AuthCourseOffelineActivity.class);
				intent.putExtra("toview_status", true);
				startActivity(intent);
			}
			break;
		case R.id.layout_live:
			authItemClick(3);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Static, so it outlives this instance until onDestroy sets it to null. Its success()
	 * refreshes the labels of the activity that created it.
	 */
	public static AuthCallBack mAuthCallBack;
	public interface AuthCallBack{
		public void success();
	}
	
	private void authItemClick(final int type){
		// Created only on the first call; later calls keep the existing callback.
		if(mAuthCallBack == null){
			mAuthCallBack = new AuthCallBack() {
				@Override
				public void success() {
					setValue();
				}
			};
		}
		
		// type is 3 from the live entry. It is passed both to the auth check and, as auth_type, to
		// TeacherInfoPerfectActivity.
		if (AuthUtils.userAuth(this, type, 2)) {
			Intent intent = new Intent(this, TeacherInfoPerfectActivity.class);
			intent.putExtra("auth_type", type);
			intent.putExtra("toview_status", true);
			startActivity(intent);
			return;
		}
	}

	/**
	 * Maps the offline status code to a label and a colour. Any code not listed, including null,
	 * leaves the label as it was.
	 */
	private void setIdtypeTextViewStyle(String status){
		// 00-创建用户未认证 -1 认证中 01 已认证 02认证失败
		if ("00".equals(status)) {
			mTextViewIdTypeStatus.setText("未认证");
			mTextViewIdTypeStatus.setTextColor(getResources().getColor(R.color.text_color_light1));

		} else if ("-1".equals(status)) {
			mTextViewIdTypeStatus.setText("认证中");
			mTextViewIdTypeStatus.setTextColor(getResources().getColor(R.color.color_blue));

		} else if ("01".equals(status)) {
			mTextViewIdTypeStatus.setText("已认证");
			mTextViewIdTypeStatus.setTextColor(getResources().getColor(R.color.color_square_tag_background));

		} else if ("02".equals(status)) {
			mTextViewIdTypeStatus.setText("认证失败");
			mTextViewIdTypeStatus.setTextColor(getResources().getColor(R.color.color_diglog_pay_num));
		}
	}
	
	/**
	 * Unlike the offline mapping, a null status here counts as not certified. Other unknown codes
	 * leave the label unchanged.
	 */
	private void setLiveTextViewStyle(String auth_status){
		// 1未认证 2 认证中 3已认证 4认证失败
        if ("1".equals(auth_status) || auth_status == null) {
            mTextViewLiveStatus.setText("未认证");
            mTextViewLiveStatus.setTextColor(getResources().getColor(R.color.text_color_light1));
        } else if ("2".equals(auth_status)) {
            mTextViewLiveStatus.setText("认证中");
            mTextViewLiveStatus.setTextColor(getResources().getColor(R.color.color_blue));
        } else if ("3".equals(auth_status)) {
            mTextViewLiveStatus.setText("已认证");
            mTextViewLiveStatus.setTextColor(getResources().getColor(R.color.color_square_tag_background));
        } else if ("4".equals(auth_status)) {
            mTextViewLiveStatus.setText("认证失败");
            mTextViewLiveStatus.setTextColor(getResources().getColor(R.color.color_diglog_pay_num));
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request 20000 with RESULT_OK closes the menu.
		if(requestCode==20000 && resultCode==RESULT_OK){
			finish();
		}else if (requestCode == 20001) {
			// After returning from login, a successful login runs the auth check; otherwise the
			// menu closes.
			if (LoginManager.getInstance().isLogin()) {
				AuthUtils.userAuth(this);
			} else {
				finish();
			}
		}
	}
	@Override
	public void finish() {
		// Every close path logs the back event, including the closes triggered by activity
		// results.
		MobclickAgent.onEvent(this, "renzheng_back");
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static callback drops its reference to this activity.
		mAuthCallBack = null;
		super.onDestroy();
	}
}
