package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.Intent;

import com.bu54.teacher.activity.TutorialActivity;
import com.bu54.teacher.util.SafeSharePreferenceUtil;

/**
 * 首页 tab of MainFragment: the recommendation page of the teacher's area (the H5 page that
 * FindFragment loads), plus the home tutorial shown once.
 */
public class HomePagerFragment extends FindFragment {

    public HomePagerFragment() {
        super();
    }

    public void showTutorial() {
        // The flag is cleared before the tutorial starts, so it opens at most once.
        if (!SafeSharePreferenceUtil.getBoolean("isFristStart_Home", true)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SafeSharePreferenceUtil.saveBoolean("isFristStart_Home", false);
        activity.startActivity(new Intent(activity, TutorialActivity.class).putExtra(
                TutorialActivity.EXTRA, TutorialActivity.EXTRA_TYPE_HOME));
    }
}
