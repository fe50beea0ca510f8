/*
 * Hosts the phone-consultation list by placing a new PhoneAskFragment into R.id.container under a
 * titled bar whose left area closes the screen. An analytics event is logged on entry, and finish
 * is overridden so every way of closing logs a back event first.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.fragment.PhoneAskFragment;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

public class AskPhoneMyListActivity extends BaseActivity {
private CustomTitle mCustom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this,"dianhuazixun_enter");
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.online_view);
		setContentView(mCustom.getMViewGroup());
		initActionBar();
		addFragment();
	}
	private void initActionBar() {
		mCustom.setTitleText("电话咨询");
		mCustom.getleftlay().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	private void addFragment(){
		    PhoneAskFragment newsFragment=new PhoneAskFragment();
		    // commitAllowingStateLoss lets the replace go through even if the activity state has
		    // already been saved.
		    getSupportFragmentManager().beginTransaction().replace(R.id.container, newsFragment).commitAllowingStateLoss();
	}
	@Override
	public void finish() {
		MobclickAgent.onEvent(this,"dianhuazixun_back");
		super.finish();
	}
}
