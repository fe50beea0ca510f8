/*
 * Hosts three MyLiveHistoryFragment pages in a ViewPager, each told apart by an "exter_tag"
 * argument. Page 0 is "tag_ask_zhibo", page 1 "tag_ask_zaishouzhong" and page 2
 * "tag_ask_tingshou", and the labels tvZhiBo, tvZaiShouZhong and tvTingShou select pages 0, 1 and
 * 2. When a page is selected, the listener recolours the labels and records currentIndex. It then
 * fetches the live fragment for that page from the adapter and calls its refresh listener, so a
 * tab reloads whenever it is shown. onPageScrolled slides the rl_tab_line indicator across thirds
 * of the screen measured in initTabLineWidth.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.fragment.MyLiveHistoryFragment;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyLiveHistoryActivity extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	private TextView tvTingShou;
	private TextView tvZaiShouZhong;
	private TextView tvZhiBo;
	private ViewPager liveViewPager;
	public List<Fragment> list = new ArrayList<Fragment>();
	private int screenWidth;
	private RelativeLayout mTableLine;
	private int currentIndex;

	@Override
	public void finish() {
		MobclickAgent.onEvent(MyLiveHistoryActivity.this,"wodezhibolishi_back");
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(MyLiveHistoryActivity.this,"wodezhibolishi_enter");
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_my_live_history);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
		initViews();
		initViewpager();
		initTabLineWidth();
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTableLine.getLayoutParams();
		// A third of the screen width, capped at 100 px. Example: a 1080 px screen gives 360, so
		// the width is 100 and onPageScrolled uses a margin of (360 - 100) / 2 = 130.
		lp.width = screenWidth / 3;
		if((screenWidth / 3) > 100){
			lp.width = 100;
		}
		mTableLine.setLayoutParams(lp);
	}

	private void initViews() {
		tvZaiShouZhong = (TextView) findViewById(R.id.tv_zaishouzhong);
		tvTingShou = (TextView) findViewById(R.id.tv_tingshou);
		tvZhiBo = (TextView) findViewById(R.id.tv_zhibo);
		// Only the page 0 label starts highlighted, matching the initial page.
		tvZhiBo.setTextColor(getResources().getColor(R.color.color_square_tag_background));
		liveViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTableLine = (RelativeLayout) findViewById(R.id.rl_tab_line);
		tvZaiShouZhong.setOnClickListener(this);
		tvTingShou.setOnClickListener(this);
		tvZhiBo.setOnClickListener(this);
	}

	private void initViewpager() {
		MyLiveHistoryFragment fragmentTingShou, fragmentZaiShouZhong,
				fragmentZhibo;
		fragmentTingShou = new MyLiveHistoryFragment();
		fragmentZaiShouZhong = new MyLiveHistoryFragment();
		fragmentZhibo = new MyLiveHistoryFragment();

		Bundle zhiboBundle = new Bundle();
		zhiboBundle.putString("exter_tag", "tag_ask_zhibo");

		Bundle zaiShouZhongBundle = new Bundle();
		zaiShouZhongBundle.putString("exter_tag", "tag_ask_zaishouzhong");

		Bundle tingShouBundle = new Bundle();
		tingShouBundle.putString("exter_tag", "tag_ask_tingshou");

		// Arguments are bound by list position, not by variable name: index 0 gets tag_ask_zhibo,
		// index 1 tag_ask_zaishouzhong and index 2 tag_ask_tingshou.
		fragmentTingShou.setArguments(zhiboBundle);
		fragmentZaiShouZhong.setArguments(zaiShouZhongBundle);
		fragmentZhibo.setArguments(tingShouBundle);

		list.add(fragmentTingShou);
		list.add(fragmentZaiShouZhong);
		list.add(fragmentZhibo);

		// Declared final so the anonymous page listener below can reach it.
		final LiveHistoryPagerAdapter liveHistoryPagerAdapter = new LiveHistoryPagerAdapter(
				getSupportFragmentManager(), list);
		liveViewPager.setAdapter(liveHistoryPagerAdapter);
		liveViewPager.setCurrentItem(0);
		liveViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				tvZaiShouZhong.setTextColor(getResources().getColor(
						arg0 == 1 ? R.color.color_square_tag_background
								: R.color.zhibo_title));  
				tvTingShou.setTextColor(getResources().getColor(
						arg0 == 2 ? R.color.color_square_tag_background
								: R.color.zhibo_title));
				
				tvZhiBo.setTextColor(getResources().getColor(
						arg0 == 0 ? R.color.color_square_tag_background
								: R.color.zhibo_title));
				currentIndex = arg0;
				// Wrapping instantiateItem in startUpdate and finishUpdate mirrors ViewPager's own
				// call order. instantiateItem returns the fragment already attached for that
				// position, or adds one from getItem, and finishUpdate commits any pending
				// transaction before the fragment is used.
				liveHistoryPagerAdapter.startUpdate(liveViewPager);
				MyLiveHistoryFragment mlhfragment = (MyLiveHistoryFragment) liveHistoryPagerAdapter.instantiateItem(liveViewPager, arg0);
				liveHistoryPagerAdapter.finishUpdate(liveViewPager);
				// Reloads the selected tab every time it is selected, including by a label click.
				mlhfragment.getReListener().onRefresh();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTableLine.getLayoutParams();
				int margin = 0;
				// Centres the line, at most 100 px wide, inside its third of the screen.
				if(screenWidth/3 > 100){
					margin = (screenWidth/3 - 100 ) / 2;
				}
				// Each pair of currentIndex and arg0 has its own formula, and pairs outside these
				// four leave the margin unchanged. Example on a 1080 px screen, currentIndex 1,
				// arg0 1, arg1 0.5: 0.5 * 360 + 360 + 130 = 670. For arg0 1, both the currentIndex
				// 1 and the currentIndex 2 branch give arg1 * 360 + 490.
				if(currentIndex == 0 && arg0 == 0){
					params.leftMargin = (int) (arg1 * (screenWidth *1.0 / 3) + currentIndex * (screenWidth / 3)) + margin;
				}else if(currentIndex == 1 && arg0 == 0){
					params.leftMargin = (int) (-(1 - arg1) * (screenWidth *1.0 / 3)+ currentIndex * (screenWidth / 3)) + margin;// + margin 往右 - 往左
				}else if(currentIndex == 1 && arg0 == 1){
					params.leftMargin = (int) (arg1 * (screenWidth *1.0 / 3) + currentIndex * (screenWidth / 3)) + margin;
				}else if(currentIndex == 2 && arg0 == 1){
					params.leftMargin = (int) (-(1 - arg1) * (screenWidth *1.0 / 3)+ currentIndex * (screenWidth / 3)) + margin;// + margin 往右 - 往左
				}
				mTableLine.setLayoutParams(params);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initActionBar() {
		mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCustom.setTitleText("我的直播");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zhibo:
			// Each label logs its own click event before switching, and the switch then triggers
			// the refresh in onPageSelected.
			MobclickAgent.onEvent(MyLiveHistoryActivity.this,"wodezhibolishi_zhibo_click");
			liveViewPager.setCurrentItem(0);
			break;
		case R.id.tv_zaishouzhong:
			MobclickAgent.onEvent(MyLiveHistoryActivity.this,"wodezhibolishi_zaishouzhong_click");
			liveViewPager.setCurrentItem(1);
			break;
		case R.id.tv_tingshou:
			MobclickAgent.onEvent(MyLiveHistoryActivity.this,"wodezhibolishi_tingshou_click");
			liveViewPager.setCurrentItem(2);  
			break;
		default:
			break;
		}
	}
	class LiveHistoryPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragments = new ArrayList<Fragment>();
		public LiveHistoryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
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
