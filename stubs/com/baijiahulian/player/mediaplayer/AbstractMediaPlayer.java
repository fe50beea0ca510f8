// Stand-in for the Baijiayun video player SDK's AbstractMediaPlayer (base of the SDK's media players; the SDK can't be had
// here): keeps the player state its subclass sets. The app registers no listeners on it, so the notify helpers reach no one.
package com.baijiahulian.player.mediaplayer;

import android.view.SurfaceView;

import java.io.IOException;

public abstract class AbstractMediaPlayer {
    private int playerState;

    public AbstractMediaPlayer() {
    }

    public abstract void setDisplay(SurfaceView view);

    public abstract void setDataSource(String dataSource, int appId) throws IOException;

    public abstract String getDataSource();

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void seekTo(long msec);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getVideoSarNum();

    public abstract int getVideoSarDen();

    public abstract void release();

    public abstract void reset();

    public abstract void close();

    public abstract void onDestroy();

    public abstract void setLooping(boolean looping);

    public abstract boolean isLooping();

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract int getAudioSessionId();

    public abstract void setAudioStreamType(int streamType);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setSpeedUp(float speed);

    protected void setPlayerState(int state) {
        playerState = state;
    }

    protected void resetListeners() {
    }

    protected void notifyOnPrepared() {
    }

    protected void notifyOnCompletion() {
    }

    protected void notifyOnError(int what, int extra) {
    }

    protected void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
    }

    protected void notifyOnCatonInfo(String info) {
    }

    protected void notifyOnBufferingUpdate(int percent) {
    }

    protected void notifyOnBufferingBlock() {
    }

    protected void notifyOnWillPlay() {
    }

    protected void notifyOnUpdatePlayPosition(int msec) {
    }

    protected void notifyOnSeekComplete() {
    }
}
