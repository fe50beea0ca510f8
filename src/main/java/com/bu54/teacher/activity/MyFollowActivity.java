/*
 * Hosts two FollowFragment pages in a ViewPager, told apart only by the EXTRA_TAG argument:
 * TAG_ASK_MY_GZ at page 0 and TAG_ASK_GZ_MY at page 1. Clicking tvMyGuanzhu or tvGuanzhuMy
 * switches pages. The page-change listener recolours both labels, records currentIndex, and slides
 * the mTableLine indicator as the user swipes. The slide is computed from screenWidth, which
 * initTabLineWidth measures after the pager is set up. Umeng events are logged on entry and on
 * every finish.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.fragment.FollowFragment;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyFollowActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	private TextView tvGuanzhuMy;
	private TextView tvMyGuanzhu;
	private ViewPager vpGuanzhu;
	/**
	 * The adapter keeps this same list object, so the pages are exactly the fragments added in
	 * initViewpager.
	 */
	public List<Fragment> list = new ArrayList<Fragment>();
	private ImageView mTableLine;
	/**
	 * Last selected page, starting at 0; onPageScrolled uses it to choose its formula.
	 */
	private int currentIndex;
	/**
	 * Filled by initTabLineWidth, which onCreate calls after initViewpager, so it is 0 until then.
	 */
	private int screenWidth;

	@Override
	public void finish() {
		// Every exit that goes through finish, the title back button included, logs the back event
		// once.
		MobclickAgent.onEvent(MyFollowActivity.this,"wodeguanzhuliebiao_back");
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(MyFollowActivity.this,"wodeguanzhuliebiao_enter");
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_my_follow);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
		initViews();
		initViewpager();
		initTabLineWidth();
	}

	private void initViews() {
		tvMyGuanzhu = (TextView) findViewById(R.id.tv_my_guanzhu);
		tvGuanzhuMy = (TextView) findViewById(R.id.tv_guanzhu_my);
		// Only the first label starts highlighted, matching page 0 shown on entry.
		tvMyGuanzhu.setTextColor(getResources().getColor(R.color.color_square_tag_background));
		vpGuanzhu = (ViewPager) findViewById(R.id.viewpager);
		mTableLine = (ImageView) findViewById(R.id.tab_line);
		tvMyGuanzhu.setOnClickListener(this);
		tvGuanzhuMy.setOnClickListener(this);
	}

	private void initViewpager() {
		FollowFragment followfragment_1,followFragment_2;
		followfragment_1 = new FollowFragment();
		followFragment_2 = new FollowFragment();
		Bundle followBundle = new Bundle();
		followBundle.putString(FollowFragment.EXTRA_TAG, FollowFragment.TAG_ASK_MY_GZ);
		
		Bundle guanzhuBundle = new Bundle();
		guanzhuBundle.putString(FollowFragment.EXTRA_TAG, FollowFragment.TAG_ASK_GZ_MY);
		
		followfragment_1.setArguments(followBundle);
		followFragment_2.setArguments(guanzhuBundle);
		
		list.add(followfragment_1);
		list.add(followFragment_2);
		
		FollowPagerAdapter  followPagerAdapter = new FollowPagerAdapter(getSupportFragmentManager(), list);
		vpGuanzhu.setAdapter(followPagerAdapter);
		vpGuanzhu.setCurrentItem(0);
		vpGuanzhu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				tvMyGuanzhu.setTextColor(arg0 == 0 ? getResources().getColor(
						R.color.color_square_tag_background)
						: getResources().getColor(R.color.text_color_grey));
				tvGuanzhuMy.setTextColor(arg0 == 1 ? getResources().getColor(
						R.color.color_square_tag_background)
						: getResources().getColor(R.color.text_color_grey));
				currentIndex = arg0;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTableLine.getLayoutParams();
				int margin = 0;
				// Centres the line, at most 150 px wide, inside its half-screen tab. Example: 1080
				// px screen gives a half of 540 and a margin of (540 - 150) / 2 = 195.
				if(screenWidth/2 - 150 > 0){
					margin = (screenWidth/2 - 150 ) / 2;
				}

				// arg0 is the left page of the visible pair and arg1 the offset from 0 to 1. For
				// arg0 0 both branches give arg1 * 540 + 195 on a 1080 px screen, so the line
				// moves smoothly from 195 to 735 whichever page was selected.
				if(currentIndex <= arg0){
					params.leftMargin = (int) (arg1 * (screenWidth *1.0 / 2) + currentIndex * (screenWidth / 2)) + margin;
				}else {
					params.leftMargin = (int) (-(1 - arg1) * (screenWidth *1.0 / 2)+ currentIndex * (screenWidth / 2) + margin);// + margin 往右 - 往左
				}
				mTableLine.setLayoutParams(params);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public float getDensity() {
		// Reads the density of the default display each time it is called.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTableLine.getLayoutParams();
		// Half the screen width, capped at 150 px. Example: a 1080 px screen gives 150, while a
		// 240 px screen gives 120, with a margin of 0 in onPageScrolled.
		lp.width = screenWidth / 2;
		if((screenWidth / 2) > 150){
			lp.width = 150;
		}
		mTableLine.setLayoutParams(lp);
	}

	private void initActionBar() {
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCustom.setTitleText("我的关注");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_guanzhu:
			// setCurrentItem fires onPageSelected, which updates both label colours and
			// currentIndex.
			vpGuanzhu.setCurrentItem(0);
			break;
		case R.id.tv_guanzhu_my:            
			vpGuanzhu.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	/**
	 * FragmentPagerAdapter calls getItem only for a position whose fragment is not already held by
	 * the FragmentManager, so the pre-built instances are handed out once.
	 */
	class FollowPagerAdapter extends FragmentPagerAdapter{

		private List<Fragment> fragments = new ArrayList<Fragment>();
		public FollowPagerAdapter(FragmentManager fm, List<Fragment> lists) {
			super(fm);
			this.fragments = lists;
		}
		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}

}
