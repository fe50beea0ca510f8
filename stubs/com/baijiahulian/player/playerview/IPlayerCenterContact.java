// Stand-in for the Baijiayun video player SDK's IPlayerCenterContact (contract between the player view and its centre
// controls; the SDK can't be had here).
package com.baijiahulian.player.playerview;

import com.baijiahulian.player.bean.VideoItem;

public interface IPlayerCenterContact {

    interface CenterView {
        void onBind(IPlayer player);

        void setOrientation(int orientation);

        void showProgressSlide(int slidePosition);

        void showLoading(String path);

        void dismissLoading();

        void showVolumeSlide(int currentVolume, int maxVolume);

        void showBrightnessSlide(int currentBrightness);

        boolean isDialogShowing();

        boolean onBackTouch();

        void showError(int frameworkErr, int implErr);

        void showError(int error, String description);

        void showWarning(String warning);

        void onShow();

        void onHide();

        void onVideoInfoLoaded(VideoItem videoInfo);
    }

    interface IPlayer {
        int getDuration();

        int getCurrentPosition();
    }
}
