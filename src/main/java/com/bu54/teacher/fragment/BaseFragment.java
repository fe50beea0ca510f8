package com.bu54.teacher.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments: a support-library Fragment that knows the MainFragment holding it,
 * hands messages of its handler to handMessage, receives its activity's window focus changes and
 * reports itself as a page to Umeng statistics (unless showUmengPagerPath(false) was called).
 */
public class BaseFragment extends Fragment {

    private MainFragment mMainFragment;

    //是否显示友盟统计页面路径
    private boolean isShowUmengPagerPath = true;

    /**
     * Messages sent to this handler run on the main thread and go to handMessage.
     */
    protected Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handMessage(msg);
        }
    };

    public MainFragment getMainFragment() {
        return mMainFragment;
    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mMainFragment = mainFragment;
    }

    /**
     * Called on the main thread for each message of mBaseHandler. Subclasses override it.
     */
    protected void handMessage(Message msg) {
    }

    /**
     * Forwarded by the activity (MainActivity -> MainFragment -> the current tab).
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void showUmengPagerPath(boolean isShow) {
        isShowUmengPagerPath = isShow;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowUmengPagerPath) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isShowUmengPagerPath) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }
}
