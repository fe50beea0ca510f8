/*
 * Wraps the SDK MediaPlayer behind the AbstractMediaPlayer interface. Caller commands are
 * forwarded to the wrapped player: times passed in are multiplied by 1000, and times read back are
 * divided by 1000. Callbacks from the wrapped player arrive through the anonymous listener and are
 * passed to the inherited notify methods. Player state is reported with setPlayerState using
 * integer codes, set both by commands (prepareAsync, start, pause, stop, release) and by callbacks
 * (prepared, will-play, complete). Keep-screen-on combines two flags and only takes effect once
 * setDisplay has supplied a surface.
 */
package com.baijiahulian.player.mediaplayer;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baijiahulian.avsdk.mediaplayer.MediaPlayer;
import com.baijiahulian.avsdk.mediaplayer.MediaPlayerListener;

import java.io.IOException;

public class BJMediaPlayer extends AbstractMediaPlayer {

    private static final String TAG = "BJMediaPlayer";

    /**
     * Held only while the wrapped player is created and its debug setting applied; no other member
     * synchronizes on it.
     */
    private final Object mInitLock = new Object();

    private String mDataSource;
    private MediaPlayer mMediaPlayer;
    /**
     * Null until setDisplay runs, and cleared again by release, so updateSurfaceScreenOn does
     * nothing without a surface.
     */
    private SurfaceHolder mSurfaceHolder;//surface

    /**
     * The screen is kept on only while both flags are true: this one is the caller's choice, and
     * mStayAwake is set by start and cleared by pause, stop and release.
     */
    private boolean mScreenOnWhilePlaying;
    private boolean mStayAwake;

    public BJMediaPlayer() {

        mScreenOnWhilePlaying = false;
        mStayAwake = false;

        synchronized (mInitLock) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDebugInfo(false);
        }

        // Instance field initializers run before the constructor body, so mMediaPlayerListener is
        // already assigned here.
        mMediaPlayer.setMediaPlayerListener(mMediaPlayerListener);
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        // A null view is ignored, leaving any earlier holder and display in place.
        if (surfaceView != null) {
            mSurfaceHolder = surfaceView.getHolder();
            mMediaPlayer._setDisplay(surfaceView);
        }
    }

    @Override
    public void setDataSource(String dataSource, int appId) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mDataSource = dataSource;
        // appId is multiplied by 1000 before it reaches the wrapped player, so 7 is passed as
        // 7000.
        mMediaPlayer.setDataSource(dataSource, appId * 1000);
        Log.i(TAG, "setDataSource " + dataSource + " " + appId * 1000);
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mMediaPlayer._prepareAsync();
        // State 1 is set as soon as the asynchronous call returns; onPrepared later moves it to 2.
        setPlayerState(1);
    }

    @Override
    public void setLooping(boolean looping) {

    }

    @Override
    public void start() throws IllegalStateException {
        // State 8 is set without checking the result of play, unlike pause and stop, which change
        // state only on success.
        stayAwake(true);
        mMediaPlayer.play();

        setPlayerState(8);
    }

    @Override
    public void stop() throws IllegalStateException {
        stayAwake(false);
        // State becomes 0 only if close returns true; otherwise the previous state remains,
        // although the awake flag is already cleared.
        boolean ret = mMediaPlayer.close();
        if (ret) {
            setPlayerState(0);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        stayAwake(false);
        boolean ret = mMediaPlayer.pause();
        if (ret) {
            setPlayerState(4);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // An unchanged value skips the surface update.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer._getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer._getVideoHeight();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        Log.i(TAG, "seekTo " + msec * 1000);
        // The cast applies to msec alone, so msec is narrowed to int and then multiplied by 1000
        // in int arithmetic; 2500 reaches the player as 2500000.
        mMediaPlayer.seekTo((int) msec * 1000);
    }

    @Override
    public long getCurrentPosition() {
        // Integer division converts back, so 2500999 gives 2500; a negative result such as -5 is
        // clamped to 0.
        int position = mMediaPlayer.getCurrentPlayPos() / 1000;
        return Math.max(0, position);
    }

    @Override
    public long getDuration() {
        int duration = mMediaPlayer._getDuration() / 1000;
        return Math.max(0, duration);
    }

    @Override
    public void release() {
        // Unlike stop, state 0 is set whatever close returns, and the holder is dropped, so
        // screen-on changes have no effect until setDisplay is called again.
        stayAwake(false);
        resetListeners();

        mMediaPlayer.close();

        mSurfaceHolder = null;

        setPlayerState(0);
    }

    @Override
    public void reset() {

    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void setSpeedUp(float speedup) {
        mMediaPlayer.speedUp(speedup);
    }

    @Override
    public void onDestroy() {
        // release runs first, then the wrapped player's own onDestroy.
        release();
        mMediaPlayer.onDestroy();
    }

    @Override
    public void close() {
        // Only closes the wrapped player; the awake flag and player state are left unchanged.
        mMediaPlayer.close();
    }

    public void baseRelease() {

        // Releases the wrapped player directly, without the flag, listener or state changes that
        // release makes.
        mMediaPlayer._releasePlayer();
    }

    private void stayAwake(boolean awake) {
        if (mStayAwake != awake) {
            mStayAwake = awake;
            updateSurfaceScreenOn();
        }
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            // For example, screenOn true with awake false gives false.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    private MediaPlayerListener mMediaPlayerListener = new MediaPlayerListener() {

        boolean isSeek;

        @Override
        public void onErrorReport(int code, int extra) {
            Log.d(TAG, "onErrorReport, code:" + code + ", extra:" + extra);
            notifyOnError(code, extra);
        }

        @Override
        public void onPrepared() {
            Log.d(TAG, "onPrepared()");
            notifyOnPrepared();
            // Listeners are notified before the state moves to 2; onComplete uses the same order
            // with 16, while onWillPlay sets 8 before notifying.
            setPlayerState(2);
        }

        @Override
        public void onComplete() {
            Log.d(TAG, "onComplete()");
            notifyOnCompletion();
            setPlayerState(16);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
            // The two trailing arguments are fixed at 1 and 1.
            notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        @Override
        public void onCatonAnalysis(String info) {
            Log.d(TAG, "onCatonAnalysis, info:" + info);
            notifyOnCatonInfo(info);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            Log.d(TAG, "onBufferingUpdate, percent:" + percent);
            notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onBufferingSize(int size) {
            Log.d(TAG, "onBufferingSize, size:" + size);
        }

        @Override
        public void onDecodeTypeChange(int type) {
            Log.d(TAG, "onDecodeTypeChange, type:" + type);
        }

        @Override
        public void onOpenSucess() {
            Log.v(TAG, "onOpenSucess ");
        }

        @Override
        public void onBufferingStart(boolean isSeek) {
            Log.d(TAG, "onBufferingStart");
            // Only the start of buffering is forwarded; onBufferingEnd only logs.
            notifyOnBufferingBlock();
        }

        @Override
        public void onBufferingEnd(boolean isSeek) {
            Log.d(TAG, "onBufferingEnd");
        }

        @Override
        public void onWillPlay() {
            Log.d(TAG, "onWillPlay");
            setPlayerState(8);
            notifyOnWillPlay();
        }

        @Override
        public void onUpdatePlayPosition(int msec) {
            Log.v(TAG, "onUpdatePlayPosition:" + msec);
            // The value is forwarded unchanged, without the division by 1000 that
            // getCurrentPosition applies.
            notifyOnUpdatePlayPosition(msec);
        }

        @Override
        public void onUpdateDuration(int msec) {
            Log.v(TAG, "onUpdateDuration:" + msec);
        }

        @Override
        public void onSeekComplete() {
            Log.v(TAG, "onSeekComplete");
            notifyOnSeekComplete();
        }

        @Override
        public void onUpdateSegments(int index, int size) {
            Log.v(TAG, "onUpdateSegments");
        }

        @Override
        public void onUpdateSegmentInfo(int speed, String serverIp) {
            Log.v(TAG, "onUpdateSegmentInfo");
        }
    };


}
