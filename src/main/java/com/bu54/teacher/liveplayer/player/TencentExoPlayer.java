/*
 * Holds a Handler bound to the main looper for renderer event callbacks and declares a two-step
 * renderer-building contract: a RendererBuilder receives the player plus a callback and later
 * hands the finished track names, sources, renderers and bandwidth meter to that callback.
 */
package com.bu54.teacher.liveplayer.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.MultiTrackChunkSource;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;

/**
 * ExoPlayer 播放器的外壳：渲染器的事件在主线程回到这里
 */
public class TencentExoPlayer implements MediaCodecVideoTrackRenderer.EventListener,
        MediaCodecAudioTrackRenderer.EventListener, TextRenderer {

    /**
     * 为一种格式的视频造出渲染器
     */
    public interface RendererBuilder {
        void buildRenderers(TencentExoPlayer player, RendererBuilderCallback callback);
    }

    /**
     * 渲染器造好后回调
     */
    public interface RendererBuilderCallback {
        void onRenderers(String[][] trackNames, MultiTrackChunkSource[] multiTrackSources,
                         TrackRenderer[] renderers, BandwidthMeter bandwidthMeter);
    }

    /**
     * Created with the main looper, so work posted to it runs on the UI thread whichever thread
     * built the player.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 主线程的 Handler，渲染器用它回调事件
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
