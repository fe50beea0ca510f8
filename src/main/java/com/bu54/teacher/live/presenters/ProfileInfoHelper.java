/*
 * Keeps the ProfileView passed to the constructor and sets it to null in onDestory, so the view
 * can be released.
 */
package com.bu54.teacher.live.presenters;

import com.bu54.teacher.live.presenters.viewinface.ProfileView;

/**
 * 直播间的用户资料帮助类，结果回给 ProfileView
 */
public class ProfileInfoHelper extends Presenter {
    /**
     * Null once onDestory has run.
     */
    private ProfileView mView;

    public ProfileInfoHelper(ProfileView view) {
        mView = view;
    }

    @Override
    public void onDestory() {
        mView = null;
    }
}
