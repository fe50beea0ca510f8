/*
 * Decodes the first track of an audio file into raw PCM with MediaCodec, running the whole decode
 * synchronously on the calling thread. A MediaExtractor feeds compressed samples into the codec's
 * input buffers. Each decoded output buffer is copied into a new byte array and passed to
 * EncodeCallBack.onGetData. onFinish is called when the output end-of-stream flag appears. After
 * the loop ends, the codec and extractor are released and the per-file fields are cleared, so one
 * instance can decode again.
 */
package com.bu54.teacher.music.util;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MusicDecoder {
    private final String TAG = "MediaCodeSample";

    private MediaCodec mMediaCodec;

    private MediaExtractor extractor;

    private MediaFormat format;

    private String mime = null;// 音频文件的音频格式

    private int sampleRate = 0;// 音频文件的采样率

    private int channels = 0;// 音频文件的通道数量

    private int bitrate = 0;// 音频文件的码率

    private long presentationTimeUs = 0;// 时间戳

    private long duration = 0;// 时长

    /**
     * Both methods run on the thread that called decode; onFinish is not called on the early
     * returns or when the loop breaks on an IllegalStateException.
     */
    public interface EncodeCallBack {
        void onGetData(byte[] bytes);

        void onFinish();
    }

    /*
     * 解码 mp3音频文件
     */
    @TargetApi(16)
    public void decode(String musicPath, EncodeCallBack callback) {
        extractor = new MediaExtractor();
        // A bad path is only logged; the track reads below then fail and are caught, so the mime
        // check stops the decode.
        try {
            extractor.setDataSource(musicPath);
        } catch (Exception e) {
            Log.e(TAG, " 设置文件路径错误" + e.getMessage());
        }
        // 读取到 音频文件 的格式
        try {
            // Only track 0 is read, so a file whose first track is not audio is rejected by the
            // mime check.
            format = extractor.getTrackFormat(0);
            mime = format.getString(MediaFormat.KEY_MIME);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            duration = format.getLong(MediaFormat.KEY_DURATION);
            Log.e(TAG, "歌曲总时间秒:" + duration / 1000000);
            // If a key is missing, getInteger or getLong throws, but the fields read before it
            // keep their values; mime is read first so the audio check still works.
            bitrate = format.getInteger("bitrate");
            Log.e("bbbbbb", "音频文件信息 format:" + format + "|mime:" + mime + "|sampleRate:" + sampleRate + "|channels:"
                    + channels + "|duration:" + duration + "|bitrate：" + bitrate);
        } catch (Exception e) {
            Log.e("bbbbbb", "音频文件信息读取出错：" + e.getMessage());
        }

        Log.d(TAG, "Track info: mime:" + mime + " 采样率sampleRate:" + sampleRate + " channels:" + channels + " bitrate:"
                + bitrate + " duration:" + duration);
        // Check whether the format is audio.
        if (format == null || mime == null || !mime.startsWith("audio/")) {
            Log.e(TAG, "不是音频文件 end !");
            extractor.release();
            extractor = null;
            return;
        }

        // Creating the mMediaCodec.
        try {
            // On IOException the field stays null, which the next check handles.
            mMediaCodec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mMediaCodec == null) {
            Log.e(TAG, "创建解码器失败！");
            extractor.release();
            extractor = null;
            return;
        }
        mMediaCodec.configure(format, null, null, 0);
        mMediaCodec.start();

        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        // These are the pre-API-21 buffer arrays; dequeue calls return indices into them, and the
        // output array must be refreshed when the codec reports a change.
        ByteBuffer[] codecInputBuffers = mMediaCodec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = mMediaCodec.getOutputBuffers();
        int inputBufIndex = 0;
        // Decode loop:
        int audioChannels = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        Log.i(TAG, "channelConfiguration=" + audioChannels);
        // The track must be selected before readSampleData, or no samples are returned.
        extractor.selectTrack(0);// 选择此音频轨道

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The input dequeue waits up to 10 ms; the output dequeue blocks only once input
        // end-of-stream is queued. The loop ends only when an output buffer carries the
        // end-of-stream flag.
        while (!sawOutputEOS) {
            // Errors are logged per iteration and decoding goes on unless the codec itself fails
            try {
                if (!sawInputEOS) {
                    inputBufIndex = mMediaCodec.dequeueInputBuffer(10000);
                    if (inputBufIndex >= 0) {
                        ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                        int sampleSize = extractor.readSampleData(dstBuf, 0);
                        // A negative size means the extractor has no more samples, so an empty
                        // buffer carrying the end-of-stream flag is queued with the last sample's
                        // timestamp.
                        if (sampleSize < 0) { // 没有采样数据
                            Log.d(TAG, "saw input EOS. Stopping playback");
                            sawInputEOS = true;
                            sampleSize = 0;
                        } else {
                            presentationTimeUs = extractor.getSampleTime();
                        }
                        mMediaCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs,
                                sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        if (!sawInputEOS) {
                            // Advances to the next sample
                            extractor.advance();
                        }
                    } else {
                        Log.e(TAG, "inputBufIndex " + inputBufIndex);
                    }
                } // !sawInputEOS
                  // Decode the frame.
                int res = mMediaCodec.dequeueOutputBuffer(info, sawInputEOS ? -1 : 0);
                Log.d("MediaCodeSample", "res:" + res);
                if (res >= 0) {
                    int outputBufIndex = res;

                    ByteBuffer outBuf = codecOutputBuffers[outputBufIndex];

                    // The array is sized from info.size, for example 4608 bytes for a 4608-byte
                    // output; clear resets the buffer's position and limit before the codec reuses
                    // it.
                    final byte[] chunk =  new byte[info.size];
                    outBuf.get(chunk); // Read the buffer all at once
                    outBuf.clear();

                    // The final end-of-stream buffer is often empty and is then not passed on.
                    if (chunk.length > 0) {
                        callback.onGetData(chunk);
                    }
                    // The buffer goes back to the codec before the flag check, so it is returned
                    // on the last iteration too.
                    mMediaCodec.releaseOutputBuffer(outputBufIndex, false);

                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d(TAG, "saw output EOS.2");
                        sawOutputEOS = true;
                        callback.onFinish();
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codecOutputBuffers = mMediaCodec.getOutputBuffers();
                    Log.w(TAG, "[AudioDecoder]output buffers have changed.");
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.w(TAG, "[AudioDecoder]output format has changed to " + mMediaCodec.getOutputFormat());
                } else {
                    Log.w(TAG, "[AudioDecoder] dequeueOutputBuffer returned " + res);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                Log.e(TAG, "[decodeMP3] error:" + e.getMessage());
                // Other runtime errors retry the loop; an IllegalStateException from the codec
                // ends it without onFinish.
                if (e instanceof IllegalStateException) {
                    break;
                }
            }
        }

        // Cleanup runs both after the end-of-stream flag and after a break.
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        duration = 0;// 时长
        mime = null;// 音频文件的音频格式
        sampleRate = 0;// 音频文件的采样率
        channels = 0;// 音频文件的通道数量
        bitrate = 0;// 音频文件的码率
        presentationTimeUs = 0;// 时间戳
        duration = 0;// 时长
    }

}
