/*
 * A black frame holding a SurfaceView and, on top, the VideoControllerView, which it serves as
 * MediaPlayerControl. play(list) keeps entries with a non-empty url and opens the first through
 * openSource, which builds a fresh MediaPlayer, attaches the surface if it exists and prepares
 * asynchronously; onPrepared then seeks to any saved position and starts if playback was
 * requested. Each MediaPlayer callback first checks that its player is still mPlayer, so events
 * from a released player are ignored. State changes reach PlayerListener as STATE_ constants, and
 * releasePlayer returns to STATE_IDLE while keeping the list and saved position.
 */
package com.bu54.teacher.liveplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import android.widget.FrameLayout;

import com.bu54.teacher.liveplayer.util.PlayerListener;
import com.bu54.teacher.liveplayer.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放播放器：画面、底部控制栏（mediaController）与播放控制。一次播放一组同一节课的不同清晰度地址，
 * 先播第一个，控制栏上可切换；状态通过 PlayerListener 报告。
 */
public class VideoRootFrame extends FrameLayout implements VideoControllerView.MediaPlayerControl {
    private static final String TAG = "VideoRootFrame";

    /**
     * Reported through PlayerListener.onStateChanged; setState drops repeats, so listeners see a
     * value only when it differs from the last.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_ENDED = 6;

    public VideoControllerView mediaController;

    private SurfaceView mSurfaceView;
    /**
     * Current surface, or null while none exists; openSource attaches it if present, otherwise
     * surfaceCreated attaches it later.
     */
    private SurfaceHolder mHolder;
    /**
     * Null after release; a new instance is made by every openSource, and callbacks compare
     * against it to drop stale events.
     */
    private MediaPlayer mPlayer;
    private final List<VideoInfo> mVideos = new ArrayList<>();
    private int mSourceIndex = 0;
    /**
     * Calls such as start, pause, seek and duration queries are gated on this flag, since
     * MediaPlayer needs a prepared state for them.
     */
    private boolean mPrepared = false;
    /**
     * Whether playback should begin as soon as preparation finishes; start() and pause() set it so
     * a tap during preparation takes effect in onPrepared.
     */
    private boolean mPlayWhenReady = false;
    /**
     * Milliseconds to seek to once prepared, then reset to 0; also what getCurrentPosition reports
     * while no prepared player exists.
     */
    private int mResumePosition = 0;
    private int mState = STATE_IDLE;

    private PlayerListener mListener;
    private UiChangeInterface mToggleFullScreenHandler;

    public VideoRootFrame(Context context) {
        super(context);
        init();
    }

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                if (mPlayer != null) {
                    try {
                        // A player opened before the surface existed gets its display here.
                        mPlayer.setDisplay(holder);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "setDisplay failed", e);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the holder stops openSource from attaching a destroyed surface.
                mHolder = null;
                if (mPlayer != null) {
                    try {
                        mPlayer.setDisplay(null);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "setDisplay(null) failed", e);
                    }
                }
            }
        });
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Added after the surface view so the controller draws on top of the video.
        mediaController = new VideoControllerView(getContext());
        mediaController.setMediaPlayer(this);
        addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        mToggleFullScreenHandler = handler;
    }

    /**
     * 播放一组地址（同一内容的不同清晰度），从第一个开始
     */
    public void play(List<VideoInfo> videos) {
        // Any current player is released first; then entries that are null or have a null or empty
        // url are dropped, so [null, url "", url "a"] keeps only "a".
        releasePlayer();
        mVideos.clear();
        if (videos != null) {
            for (VideoInfo info : videos) {
                if (info != null && info.url != null && info.url.length() > 0) {
                    mVideos.add(info);
                }
            }
        }
        mSourceIndex = 0;
        mResumePosition = 0;
        // With nothing playable the frame stays idle with no player and the listener gets an
        // error.
        if (mVideos.isEmpty()) {
            reportError(new IllegalArgumentException("no video to play"));
            return;
        }
        // Set after mVideos is filled so the controller's multiple-source check sees the new list.
        mediaController.setChangeSrcBtnText(getContentDes());
        openSource(true);
    }

    /**
     * 继续播放（暂停或释放之后）
     */
    public void play() {
        start();
    }

    /**
     * 当前地址的说明（清晰度），没有时为空串
     */
    public String getContentDes() {
        if (mSourceIndex >= 0 && mSourceIndex < mVideos.size()) {
            String des = mVideos.get(mSourceIndex).description;
            return des == null ? "" : des;
        }
        return "";
    }

    private void openSource(boolean playWhenReady) {
        // Requires a non-empty list and a valid mSourceIndex; every caller checks the list first.
        VideoInfo info = mVideos.get(mSourceIndex);
        mPlayWhenReady = playWhenReady;
        mPrepared = false;
        MediaPlayer player = new MediaPlayer();
        // Assigned before any listener is set so the identity checks below match this instance.
        mPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                // Seeks before starting so playback resumes at the saved point instead of briefly
                // playing from 0.
                if (mResumePosition > 0) {
                    mp.seekTo(mResumePosition);
                    mResumePosition = 0;
                }
                if (mPlayWhenReady) {
                    mp.start();
                    setState(STATE_PLAYING);
                } else {
                    setState(STATE_READY);
                }
                // Progress ticks begin only now, once position and duration are available.
                mediaController.startProgressUpdates();
                mediaController.updatePausePlay();
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mPlayer) {
                    return false;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // After buffering the state follows what the player is actually doing.
                    setState(mp.isPlaying() ? STATE_PLAYING : STATE_READY);
                }
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                mediaController.updatePausePlay();
                setState(STATE_ENDED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mPlayer) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
                // The broken player is released before the listener hears of it, so the listener
                // may call play again at once.
                releasePlayer();
                reportError(new Exception("media error " + what + "/" + extra));
                return true;
            }
        });
        try {
            player.setDataSource(info.url);
            if (mHolder != null) {
                player.setDisplay(mHolder);
            }
            // PREPARING is reported before prepareAsync so it always precedes the state set in
            // onPrepared.
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "open " + info.url + " failed", e);
            // A failed setDataSource or setDisplay leaves no player behind; the error goes to the
            // listener instead of being thrown.
            releasePlayer();
            reportError(e);
        }
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }

    private void reportError(Exception e) {
        if (mListener != null) {
            mListener.onError(e);
        }
    }

    private void releasePlayer() {
        mediaController.stopProgressUpdates();
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            // mPlayer is nulled before reset and release so any later callback from this player
            // fails the identity check.
            mPlayer = null;
            try {
                // reset can throw on a player already in an error state; release runs regardless.
                player.reset();
            } catch (RuntimeException ignored) {
                // 已经出错的播放器
            }
            player.release();
        }
        mPrepared = false;
        mediaController.updatePausePlay();
        // Releasing always ends in STATE_IDLE; the list, mSourceIndex and mResumePosition are left
        // as they are.
        setState(STATE_IDLE);
    }

    /**
     * 停止并释放播放器；之后 play() 从原来的位置重新打开
     */
    public void release() {
        // Only a prepared player has a valid position; otherwise any saved position, such as one
        // set by seekTo before preparation, is kept. Released at 125000 ms, a later play() reopens
        // and seeks there.
        if (mPlayer != null && mPrepared) {
            try {
                mResumePosition = mPlayer.getCurrentPosition();
            } catch (RuntimeException ignored) {
                mResumePosition = 0;
            }
        }
        releasePlayer();
    }

    // ---- VideoControllerView.MediaPlayerControl ----

    @Override
    public void start() {
        if (mPlayer == null) {
            // With no player, start reopens the current source with autoplay; with an empty list
            // it does nothing.
            if (!mVideos.isEmpty()) {
                openSource(true);
            }
            return;
        }
        mPlayWhenReady = true;
        // If still preparing, the flag alone makes onPrepared start playback.
        if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            setState(STATE_PLAYING);
            mediaController.startProgressUpdates();
        }
        mediaController.updatePausePlay();
    }

    @Override
    public void pause() {
        mPlayWhenReady = false;
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            setState(STATE_READY);
        }
        mediaController.updatePausePlay();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        // -1 until prepared, which the controller treats as unknown length and uses to disable
        // seeking.
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : mResumePosition;
    }

    @Override
    public void seekTo(int positionMs) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(positionMs);
        } else {
            // Before preparation the target is kept and applied in onPrepared.
            mResumePosition = positionMs;
        }
    }

    @Override
    public void toggleFullScreen() {
        Context context = getContext();
        // The request flips from the current orientation, landscape to portrait and anything else
        // to landscape; it is skipped when the context is not an Activity, but the handler is
        // still called.
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(isFullScreen()
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (mToggleFullScreenHandler != null) {
            mToggleFullScreenHandler.OnChange();
        }
    }

    @Override
    public boolean isFullScreen() {
        // Full screen is defined solely by landscape orientation in the current configuration.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 换下一个清晰度，从当前位置接着播
     */
    @Override
    public void switchSource() {
        if (mVideos.size() < 2) {
            return;
        }
        // Both values are taken before releasePlayer resets mPrepared and the state. When not yet
        // prepared the position is the saved value, so switching twice quickly keeps it.
        boolean playing = isPlaying() || mPlayWhenReady;
        int position = getCurrentPosition();
        releasePlayer();
        // Cycles through the list: with three sources, index 2 wraps to 0.
        mSourceIndex = (mSourceIndex + 1) % mVideos.size();
        mResumePosition = Math.max(position, 0);
        mediaController.setChangeSrcBtnText(getContentDes());
        openSource(playing);
    }

    @Override
    public boolean hasMultipleSources() {
        return mVideos.size() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点画面显示或隐藏控制栏
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show(3000);
            }
        }
        // Consuming every event makes sure ACTION_UP arrives here, where each tap toggles the bar.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unlike release(), detaching does not save the current position.
        releasePlayer();
        super.onDetachedFromWindow();
    }
}
