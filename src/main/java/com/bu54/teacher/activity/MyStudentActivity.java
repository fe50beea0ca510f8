/*
 * Shows the teacher's student list by placing MyStudentFragment into the layout_content container,
 * under a title bar whose back area finishes the activity.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.bu54.teacher.R;
import com.bu54.teacher.fragment.MyStudentFragment;
import com.bu54.teacher.view.CustomTitle;

public class MyStudentActivity extends BaseActivity {
	private CustomTitle mCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_student_class_list);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
	}

	private void initActionBar() {
		mCustom.setTitleText("我的学生");
		mCustom.getleftlay().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Each creation replaces whatever the container holds with a new fragment, including after
		// the activity is recreated.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		MyStudentFragment fragment = new MyStudentFragment();
		transaction.replace(R.id.layout_content, fragment);
		transaction.commit();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
