/*
 * Shows a teacher's introduction passed in the intent, under a title built from the nickname
 * extra, with the title bar's left button closing the screen.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomTitle;

/**
 * 教师个人资料简介页面
 * 
 */
public class TeacherIntroductionActivity extends BaseActivity {
	/**
	 * 昵称
	 */
	public static final String EXTRA_NAME = "nikName";
	
	/**
	 * intent传递的参数的tag，用于intent传递简介字段
	 */
	public static final String EXTRA_INTRODUCTION = "introduction";

	private CustomTitle mCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_introduction);
		setContentView(mCustom.getMViewGroup());

		initActionBar();
		initViews();
	}

	private void initActionBar() {
		String nikName = getIntent().getStringExtra(EXTRA_NAME);
		// String concatenation turns a missing name extra into the text "null" in the title.
		mCustom.setTitleText(nikName+"的简介");
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		Intent intent = getIntent();
		// When the introduction extra is absent, the text view keeps whatever its layout defines.
		if (intent.hasExtra(EXTRA_INTRODUCTION)) {
			TextView textView = (TextView) findViewById(R.id.textview_content1);
			textView.setText(intent.getStringExtra(EXTRA_INTRODUCTION));
		}
	}
}
