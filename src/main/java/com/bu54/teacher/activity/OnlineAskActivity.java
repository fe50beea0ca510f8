/*
 * Shows one OnlineAskFragment under a custom title bar, but only once the chat connection is up
 * and ChatLoginUtil reports a login. Until then a progress dialog shows and loginListener waits
 * for the login result. Analytics events are logged on entry and on every finish.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.chat.utils.ChatLoginUtil.ChatLoginListener;
import com.bu54.teacher.fragment.OnlineAskFragment;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.view.CustomTitle;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

public class OnlineAskActivity extends BaseActivity implements View.OnClickListener {

	private CustomTitle title;
    private OnlineAskFragment askFragment;

	@Override
	public void finish() {
		// The exit event is logged here, so every path that calls finish records it, including the
		// title's back area.
		MobclickAgent.onEvent(this, "zaixianzixun_back");
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
		case R.id.lay_back:
			finish();
			break;

		default:
			break;
		}
	}

	private ChatLoginListener loginListener = new ChatLoginListener() {
		@Override
		public void onSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
					// showAskFragment removes the listener itself, so only one successful login
					// builds the fragment.
					showAskFragment();
				}
			});
		}

		@Override
		public void onFail() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
				}
			});
		}
	};

	/**
	 * replace puts the fragment into layout_online_ask without stacking a duplicate if it is
	 * called again. commitAllowingStateLoss lets the transaction run even when the login callback
	 * arrives after the activity state was saved.
	 */
	final void showAskFragment() {
		ChatLoginUtil.removeChatLoginListenerListener(loginListener);
        if (askFragment == null) {
            askFragment = new OnlineAskFragment();
        }
        FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction().replace(R.id.layout_online_ask, askFragment).commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "zaixianzixun_enter");
		title = new CustomTitle(this, 5);
		title.setContentLayout(R.layout.activity_online_ask);
		setContentView(title.getMViewGroup());
		initTitle();

		// Uses the same gate as MyConsultingActivity.ensureLoggedIn. MessageManager is initialized
		// only when both conversation lists are empty.
		if (EMChatManager.getInstance().isConnected() && ChatLoginUtil.isLogin) {
			if (MessageManager.getInstance().geteMConversationNormal().size() <= 0
					&& MessageManager.getInstance().geteMConversationOnline().size() <= 0) {
				MessageManager.getInstance().init();
			}
			showAskFragment();
		} else {
			// wait for the chat login to finish
			showProgressDialog(false, true);
			ChatLoginUtil.addChatLoginListenerListener(loginListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters so a late login result does not reach a destroyed activity.
		ChatLoginUtil.removeChatLoginListenerListener(loginListener);
		super.onDestroy();
	}

	private void initTitle() {
		title.getleftlay().setOnClickListener(this);
		title.setTitleText("在线咨询");
	}

}
