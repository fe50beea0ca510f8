/*
 * Shows a teacher's certificate images full-screen in a swipeable pager. The comma-separated
 * "imagesource" extra is split into one page per entry and handed to SnratingBigPicAdapter, and
 * the "title" extra fills the title bar. The back area closes the screen, and an optional "moveto"
 * extra selects the starting page.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SnratingBigPicAdapter;
import com.bu54.teacher.view.CustomTitle;

/**
 * 老师个人的证件大图显示界面
 *
 */
public class SnratingBigPicActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager mPicsViewPage;

	private CustomTitle mCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(SnratingBigPicActivity.this, 5);

		mCustom.setContentLayout(R.layout.certificate_bigpic);

		setContentView(mCustom.getMViewGroup());

		initActionBar();
		initView();
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		mCustom.setTitleText(getIntent().getStringExtra("title"));
		mCustom.getleftlay().setOnClickListener(this);
	}

	private void initView() {
		String imageSource = getIntent().getStringExtra("imagesource");
		// Example: "a.jpg,b.jpg" gives two pages.
		final String[] pics = imageSource.split(",");

		if (pics == null || pics.length == 0) {
			return;
		}

		mPicsViewPage = (ViewPager) findViewById(R.id.viewpager_pics);

		SnratingBigPicAdapter adapter = new SnratingBigPicAdapter(this, R.layout.item_certificate_item, pics);

		mPicsViewPage.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The back area is the only view that registers this listener.
		finish();
	}

	@Override
	protected void onStart() {
		// Runs after onCreate and again on each restart, so returning to the screen jumps back to
		// the "moveto" page.
		super.onStart();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("moveto")) {
				mPicsViewPage.setCurrentItem(extras.getInt("moveto"));
			}
		}
	}

}
