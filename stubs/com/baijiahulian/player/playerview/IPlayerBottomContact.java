// Stand-in for the Baijiayun video player SDK's IPlayerBottomContact (contract between the player view and its bottom
// controls; the SDK can't be had here).
package com.baijiahulian.player.playerview;

public interface IPlayerBottomContact {

    interface BottomView {
        void onBind(IPlayer player);

        void setDuration(int duration);

        void setCurrentPosition(int position);

        void setOrientation(int orientation);

        void setIsPlaying(boolean isPlaying);

        void onBufferingUpdate(int percent);
    }

    interface IPlayer {
        int getOrientation();

        boolean isPlaying();

        void playVideo();

        void pauseVideo();

        void seekVideo(int position);
    }
}
