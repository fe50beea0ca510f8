// Stand-in for the Baijiayun video player SDK's BJPlayerView (the vendor's video player view; the SDK and its video service
// can't be had here): an empty FrameLayout that draws nothing. It keeps play/pause state, position and definition, binds
// the app's centre and bottom controls and tells the bottom controls when playing starts or stops. While playing, the
// position (seconds) moves with the main looper's clock; each second the bottom controls and the room's player listener
// (onUpdatePosition) are told it. At the media's duration, in seconds from the property bu54.replay.duration (unset: not
// known, playing goes on), it stops and reports onPlayCompleted. With no video service no video information is loaded,
// so getVideoItem() is null.
package com.baijiahulian.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijia.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerCenterContact;

public class BJPlayerView extends FrameLayout {
    /** The media's duration in seconds, as a run sets it. */
    public static final String DURATION_PROPERTY = "bu54.replay.duration";

    private IPlayerBottomContact.BottomView bottomView;
    private IPlayerCenterContact.CenterView centerView;
    private VideoItem videoItem;
    private int videoDefinition;
    private int position; // seconds, where playing last started or stopped
    private long playingSince; // the clock (uptime ms) when playing started
    private boolean playing;
    private boolean pausedByLifecycle;
    private int duration; // seconds, 0 not known
    private OnPlayerListener onPlayerListener;
    private final Handler clock = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int now = position();
            if (bottomView != null) {
                bottomView.setCurrentPosition(now);
            }
            if (onPlayerListener != null) {
                onPlayerListener.onUpdatePosition(BJPlayerView.this, now);
            }
            if (duration > 0 && now >= duration) {
                setPlaying(false);
                if (onPlayerListener != null) {
                    onPlayerListener.onPlayCompleted(BJPlayerView.this, videoItem, null);
                }
            } else if (playing) {
                clock.postDelayed(this, 1000);
            }
        }
    };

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
            playingSince = SystemClock.uptimeMillis();
            if (bottomView != null) {
                bottomView.setCurrentPosition(BJPlayerView.this.position);
            }
        }
    };

    private final IPlayerCenterContact.IPlayer centerPlayer = new IPlayerCenterContact.IPlayer() {
        @Override
        public int getDuration() {
            return duration;
        }

        @Override
        public int getCurrentPosition() {
            return position();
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

    /** The room's player listener (the room hands it on). */
    public void setOnPlayerListener(OnPlayerListener listener) {
        onPlayerListener = listener;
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
        return position();
    }

    /** Where playing has got to by the main looper's clock, up to the duration. */
    private int position() {
        if (!playing) {
            return position;
        }
        int now = position + (int) ((SystemClock.uptimeMillis() - playingSince) / 1000);
        return duration > 0 ? Math.min(now, duration) : now;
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
        if (playing && !this.playing) {
            duration = Integer.getInteger(DURATION_PROPERTY, 0);
            if (duration > 0 && position >= duration) {
                position = 0;
            }
            playingSince = SystemClock.uptimeMillis();
            if (bottomView != null) {
                bottomView.setDuration(duration);
            }
            clock.postDelayed(tick, 1000);
        } else if (!playing && this.playing) {
            position = position();
            clock.removeCallbacks(tick);
        }
        this.playing = playing;
        if (bottomView != null) {
            bottomView.setIsPlaying(playing);
        }
    }
}
