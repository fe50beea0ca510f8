/*
 * Builds a bottom control bar in code, hidden at start, and drives a MediaPlayerControl given
 * through setMediaPlayer. show() makes the bar visible and schedules mFadeOut on a main-thread
 * Handler to hide it later; every button tap re-arms that timer. A separate self-repeating tick,
 * started and stopped through startProgressUpdates and stopProgressUpdates, refreshes the seek bar
 * and time labels each second and reports the position in seconds to the listener. The seek bar
 * uses a fixed 0 to 1000 scale mapped onto the duration, and mDragging keeps the tick from
 * fighting the user's thumb.
 */
package com.bu54.teacher.liveplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放器底部的控制栏：播放/暂停、进度条与时间、清晰度切换、全屏切换。
 * 显示一段时间后自动隐藏；播放时每秒把当前位置（秒）报给 PlayerSeekBarListener。
 */
public class VideoControllerView extends FrameLayout {

    /**
     * 播放位置（秒）变化时回调：每秒一次，拖动进度条后一次
     */
    public interface PlayerSeekBarListener {
        void seekBarCallBack(int position);
    }

    /**
     * 控制栏显示或隐藏时回调
     */
    public interface HideOrShowListener {
        void hideOrShowCallBack(boolean isShow);
    }

    /**
     * 控制栏操作的播放器（VideoRootFrame）
     */
    interface MediaPlayerControl {
        /**
         * All times are milliseconds; a duration of zero or less is treated as unknown, which
         * disables the seek bar.
         */
        void start();

        void pause();

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int positionMs);

        void toggleFullScreen();

        boolean isFullScreen();

        void switchSource();

        boolean hasMultipleSources();
    }

    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Seek bar resolution: each step is duration / 1000, so a 10-minute video (600000 ms) moves
     * 600 ms per step.
     */
    private static final int SEEK_MAX = 1000;

    /**
     * Main-looper Handler carrying both mFadeOut and mProgressTick, so all bar updates run on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl mPlayer;
    private PlayerSeekBarListener mSeekBarListener;
    private HideOrShowListener mHideOrShowListener;

    private LinearLayout mBar;
    private TextView mPauseButton;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private SeekBar mProgress;
    private TextView mSrcButton;
    private TextView mFullScreenButton;
    private boolean mShowing = false;
    /**
     * True between touch down and release on the seek bar; while set, setProgress leaves the bar
     * alone and the tick reports nothing.
     */
    private boolean mDragging = false;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Runs once a second and always reposts itself, so it keeps going until stopProgressUpdates or
     * detach removes it; the position goes to the listener only while playing and not dragging.
     */
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            int positionSec = setProgress();
            if (!mDragging && mPlayer != null && mPlayer.isPlaying() && mSeekBarListener != null) {
                mSeekBarListener.seekBarCallBack(positionSec);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        init();
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Context context = getContext();
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        mBar.setPadding(dp(8), dp(4), dp(8), dp(4));

        mPauseButton = button("▶");
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });
        mBar.addView(mPauseButton);

        mCurrentTime = timeText();
        mBar.addView(mCurrentTime);

        mProgress = new SeekBar(context);
        mProgress.setMax(SEEK_MAX);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // Zero width with weight 1 lets the seek bar take whatever room the buttons and labels
        // leave.
        LinearLayout.LayoutParams seekLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        mBar.addView(mProgress, seekLp);

        mEndTime = timeText();
        mBar.addView(mEndTime);

        mSrcButton = button("");
        mSrcButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.switchSource();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        // Hidden until setChangeSrcBtnText supplies text and the player reports several sources.
        mSrcButton.setVisibility(View.GONE);
        mBar.addView(mSrcButton);

        mFullScreenButton = button("全屏");
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.toggleFullScreen();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        mBar.addView(mFullScreenButton);

        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(mBar, barLp);
        mBar.setVisibility(View.GONE);
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setPadding(dp(8), dp(6), dp(8), dp(6));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private TextView timeText() {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(dp(4), 0, dp(4), 0);
        text.setText("00:00");
        return text;
    }

    /**
     * Labels are refreshed at once so the buttons match the new player's state before the bar is
     * first shown.
     */
    void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        updateFullScreen();
    }

    public void setSeekBarListener(PlayerSeekBarListener listener) {
        mSeekBarListener = listener;
    }

    public void setHideOrShowListener(HideOrShowListener listener) {
        mHideOrShowListener = listener;
    }

    /**
     * 控制栏显示 timeout 毫秒；timeout 为 0 时一直显示
     */
    public void show(int timeout) {
        // The listener fires only on a real hidden-to-shown change; calling show again while
        // visible just refreshes the views and re-arms the timer.
        if (!mShowing) {
            mShowing = true;
            mBar.setVisibility(View.VISIBLE);
            if (mHideOrShowListener != null) {
                mHideOrShowListener.hideOrShowCallBack(true);
            }
        }
        setProgress();
        updatePausePlay();
        updateFullScreen();
        // Removing first leaves at most one pending fade; a timeout of 0 or less keeps the bar up
        // until hide() is called.
        mHandler.removeCallbacks(mFadeOut);
        if (timeout > 0) {
            mHandler.postDelayed(mFadeOut, timeout);
        }
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    public void hide() {
        // Cancels any pending fade even when the bar is already hidden.
        mHandler.removeCallbacks(mFadeOut);
        if (mShowing) {
            mShowing = false;
            mBar.setVisibility(View.GONE);
            if (mHideOrShowListener != null) {
                mHideOrShowListener.hideOrShowCallBack(false);
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * 屏幕旋转后重新排版控制栏（全屏按钮的文字、进度）
     */
    public void setAnchorView() {
        mBar.requestLayout();
        updateFullScreen();
        setProgress();
        // Re-arming the fade here restarts the three-second countdown after rotation.
        if (mShowing) {
            show(DEFAULT_TIMEOUT);
        }
    }

    /**
     * 清晰度按钮的文字；为空时不显示按钮
     */
    public void setChangeSrcBtnText(String text) {
        mSrcButton.setText(text == null ? "" : text);
        // Visibility needs both non-empty text and a player with more than one source, so this
        // only shows the button when called after setMediaPlayer.
        boolean visible = text != null && text.length() > 0 && mPlayer != null && mPlayer.hasMultipleSources();
        mSrcButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始每秒刷新进度
     */
    void startProgressUpdates() {
        // Removing before posting keeps a second call from starting a parallel loop; the first
        // tick runs on the next message rather than a second later.
        mHandler.removeCallbacks(mProgressTick);
        mHandler.post(mProgressTick);
    }

    void stopProgressUpdates() {
        mHandler.removeCallbacks(mProgressTick);
    }

    void updatePausePlay() {
        // Shows the pause glyph while playing and the play glyph otherwise, including when no
        // player is set.
        mPauseButton.setText(mPlayer != null && mPlayer.isPlaying() ? "❚❚" : "▶");
    }

    private void updateFullScreen() {
        mFullScreenButton.setText(mPlayer != null && mPlayer.isFullScreen() ? "退出全屏" : "全屏");
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    /**
     * 刷新进度条与时间，返回当前位置（秒）
     */
    private int setProgress() {
        // Returning 0 without touching the views while dragging keeps the thumb where the user
        // holds it.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = Math.max(mPlayer.getCurrentPosition(), 0);
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            mProgress.setEnabled(true);
            // Multiplying as long avoids int overflow once 1000 × position passes the int range
            // (about 35.8 minutes); 90000 ms of 600000 ms gives 150.
            mProgress.setProgress((int) ((long) SEEK_MAX * position / duration));
            mEndTime.setText(stringForTime(duration));
        } else {
            // 直播流没有时长
            mProgress.setEnabled(false);
            mProgress.setProgress(0);
            mEndTime.setText("--:--");
        }
        mCurrentTime.setText(stringForTime(position));
        // Whole seconds, truncated: 90500 ms reports 90.
        return position / 1000;
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // show(0) keeps the bar up for the whole drag, with no fade scheduled.
            show(0);
            mDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Programmatic progress changes are ignored; a user drag only previews the target time
            // in the left label, and the seek happens on release.
            if (!fromUser || mPlayer == null) {
                return;
            }
            long duration = mPlayer.getDuration();
            if (duration > 0) {
                mCurrentTime.setText(stringForTime((int) (duration * progress / SEEK_MAX)));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Dragging is cleared first so the setProgress call below reads the player again. With
            // duration 600000 and progress 250, the seek goes to 150000 ms and the listener gets
            // 150.
            mDragging = false;
            if (mPlayer != null) {
                long duration = mPlayer.getDuration();
                if (duration > 0) {
                    int target = (int) (duration * bar.getProgress() / SEEK_MAX);
                    mPlayer.seekTo(target);
                    if (mSeekBarListener != null) {
                        mSeekBarListener.seekBarCallBack(target / 1000);
                    }
                }
            }
            setProgress();
            updatePausePlay();
            // Restores the normal fade timer that show(0) suspended during the drag.
            show(DEFAULT_TIMEOUT);
        }
    };

    /**
     * 3725000 ms formats as 1:02:05 and 65000 ms as 01:05; hours are dropped when zero and minutes
     * wrap at 60.
     */
    private static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5 + 0.5, giving 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops both the fade and the progress tick; after reattaching, ticks resume only when
        // startProgressUpdates is called again.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
