/*
 * Hosts the "my courses" schedule by placing a CourseCardFragment into the content area under a
 * custom title bar. It logs an analytics event when it is created. It logs another when finish is
 * called, which also happens when the title's left button is tapped.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.fragment.CourseCardFragment;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

/** 
 * 课程表
 * 名称：CourseCardActivity.java <br> 
 */
public class CourseCardActivity extends BaseActivity {
	/** 自定义标题管理类 */
	private CustomTitle mCustom;
	CourseCardFragment stuFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "kechengbiao_enter");
		// 标题控件
		mCustom = new CustomTitle(this, 7);
		// 设置标题文字
		mCustom.setTitleText("我的课程");
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCustom.setContentLayout(R.layout.activity_student_class_list);
		setContentView(mCustom.getMViewGroup());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		stuFragment = new CourseCardFragment();
		// layout_content belongs to the content layout, so the fragment can only be placed after
		// setContentView has attached it.
		ft.replace(R.id.layout_content, stuFragment);
		ft.commit();
	}
	@Override
	public void finish() {
		// Logged before the base finish so that each exit through finish records the back event.
		MobclickAgent.onEvent(this, "kechengbiao_back");
		super.finish();
	}
}
