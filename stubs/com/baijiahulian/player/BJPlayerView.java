// Stand-in for the Baijiayun video player SDK's BJPlayerView (the vendor's video player view; the SDK and its video service
// can't be had here): an empty FrameLayout that draws nothing. It keeps play/pause state, position and definition, binds
// the app's centre and bottom controls and tells the bottom controls when playing starts or stops. With no video service
// no video information is loaded, so getVideoItem() is null and nothing plays.
package com.baijiahulian.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerCenterContact;

public class BJPlayerView extends FrameLayout {
    private IPlayerBottomContact.BottomView bottomView;
    private IPlayerCenterContact.CenterView centerView;
    private VideoItem videoItem;
    private int videoDefinition;
    private int position; // seconds
    private boolean playing;
    private boolean pausedByLifecycle;

    private final IPlayerBottomContact.IPlayer bottomPlayer = new IPlayerBottomContact.IPlayer() {
        @Override
        public int getOrientation() {
            return getResources().getConfiguration().orientation;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void playVideo() {
            BJPlayerView.this.playVideo();
        }

        @Override
        public void pauseVideo() {
            pause();
        }

        @Override
        public void seekVideo(int position) {
            BJPlayerView.this.position = Math.max(0, position);
            if (bottomView != null) {
                bottomView.setCurrentPosition(BJPlayerView.this.position);
            }
        }
    };

    private final IPlayerCenterContact.IPlayer centerPlayer = new IPlayerCenterContact.IPlayer() {
        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getCurrentPosition() {
            return position;
        }
    };

    public BJPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomPresenter(IPlayerBottomContact.BottomView bottomView) {
        this.bottomView = bottomView;
        if (bottomView != null) {
            bottomView.onBind(bottomPlayer);
        }
    }

    public void setCenterPresenter(IPlayerCenterContact.CenterView centerView) {
        this.centerView = centerView;
        if (centerView != null) {
            centerView.onBind(centerPlayer);
        }
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public int getVideoDefinition() {
        return videoDefinition;
    }

    /** 0 low, 1 high, 2 super HD. */
    public void setVideoDefinition(int definition) {
        videoDefinition = definition;
    }

    public long getCurrentPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        setPlaying(true);
    }

    public void pause() {
        setPlaying(false);
    }

    public void playVideo() {
        setPlaying(true);
    }

    /** True when the controls took the back press. */
    public boolean onBackPressed() {
        return centerView != null && centerView.onBackTouch();
    }

    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            setPlaying(true);
        }
    }

    public void onPause() {
        if (playing) {
            pausedByLifecycle = true;
            setPlaying(false);
        }
    }

    public void onDestroy() {
        pausedByLifecycle = false;
        setPlaying(false);
        bottomView = null;
        centerView = null;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (bottomView != null) {
            bottomView.setIsPlaying(playing);
        }
    }
}
