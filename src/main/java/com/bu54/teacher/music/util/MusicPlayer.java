/*
 * Wraps one MediaPlayer shared through a lazily created singleton. playUrl resets the player,
 * loads a path or URL, prepares it synchronously and starts it. stop releases the player and sets
 * it to null, so the next call builds a new one through initPlayer.
 */
package com.bu54.teacher.music.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bu54.teacher.util.LogUtil;

/**
 * Process-wide MediaPlayer wrapper. cutDuration holds the track length after onPrepared. play(),
 * stop() and onCompletion set it back to 0.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public MediaPlayer mediaPlayer;

    public int cutDuration;

    private static MusicPlayer instance;

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    private void initPlayer() {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void play() {
        initPlayer();
        cutDuration = 0;
        mediaPlayer.start();
    }

    public void playUrl(String musicUrl) {
        initPlayer();
        try {
            // reset returns the player to its idle state, so a new data source can be set whatever
            // state the last track left it in.
            mediaPlayer.reset();
            //设置路径
            mediaPlayer.setDataSource(musicUrl);
            //准备播放器
            mediaPlayer.prepare();
            //播放
            play();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void pause() {
        initPlayer();
        mediaPlayer.pause();
    }

    /**
     * The player is released, so resuming afterwards has no loaded track.
     */
    public void stop() {
        cutDuration = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        LogUtil.e("onPrepared");
        if (mp != null) {
            // getDuration is in milliseconds.
            cutDuration = mp.getDuration();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.e("onCompletion");
        if (mp != null) {
            cutDuration = 0;
        }
    }

}
