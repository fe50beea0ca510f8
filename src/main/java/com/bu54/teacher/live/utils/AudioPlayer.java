/*
 * Plays raw PCM through an AudioTrack in streaming mode. startPlayer must run before play, because
 * writes are dropped while no track exists. stopPlayer releases the track and returns to that
 * state, after which startPlayer can build a new one. All three methods are synchronized on the
 * instance, so a write never overlaps with creation or release.
 */
package com.bu54.teacher.live.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * 播放解码后的 PCM 数据（44.1kHz、双声道、16 位），用于直播间的背景音乐
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_OUT_STEREO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Null when stopped or when creation failed; otherwise it holds the playing track.
     */
    private AudioTrack mAudioTrack;

    /**
     * 建好 AudioTrack 并开始播放；已在播放时不重复创建
     */
    public synchronized void startPlayer() {
        if (mAudioTrack != null) {
            return;
        }
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        // getMinBufferSize returns a negative error code when it cannot compute a size, so a fixed
        // fallback size is used instead.
        if (minBuffer <= 0) {
            minBuffer = 3528 * 4;
        }
        try {
            // The buffer is twice the minimum size, which gives more room than the smallest
            // allowed buffer.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL, ENCODING,
                    minBuffer * 2, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        } catch (Exception e) {
            Log.e(TAG, "startPlayer failed", e);
            // The track can already exist if play() threw, so it is released before the field is
            // cleared.
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }
            mAudioTrack = null;
        }
    }

    /**
     * 写入一段 PCM 数据；播放器未启动时丢弃
     */
    public synchronized void play(byte[] data, int offset, int length) {
        if (mAudioTrack == null || data == null || length <= 0) {
            return;
        }
        try {
            mAudioTrack.write(data, offset, length);
        } catch (Exception e) {
            Log.e(TAG, "play failed", e);
        }
    }

    /**
     * 停止并释放播放器
     */
    public synchronized void stopPlayer() {
        if (mAudioTrack == null) {
            return;
        }
        try {
            mAudioTrack.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopPlayer failed", e);
        }
        // release runs even when stop threw, and clearing the field lets startPlayer create a
        // fresh track later.
        mAudioTrack.release();
        mAudioTrack = null;
    }
}
