// Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (the video renderer of a player library that can't be had here):
// keeps its source and settings; decodes and draws nothing.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.drm.DrmSessionManager;

/**
 * Only stores its constructor arguments and never decodes or draws a frame, unlike ExoPlayer's
 * renderer, which decodes video through MediaCodec and renders it to a surface.
 */
public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    private final SampleSource source;
    private final DrmSessionManager drmSessionManager;
    private final boolean playClearSamplesWithoutKeys;
    private final int videoScalingMode;
    private final long allowedJoiningTimeMs;
    private final FrameReleaseTimeHelper frameReleaseTimeHelper;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int maxDroppedFrameCountToNotify;

    public MediaCodecVideoTrackRenderer(SampleSource source, DrmSessionManager drmSessionManager,
            boolean playClearSamplesWithoutKeys, int videoScalingMode, long allowedJoiningTimeMs,
            FrameReleaseTimeHelper frameReleaseTimeHelper, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
        this.source = source;
        this.drmSessionManager = drmSessionManager;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        this.videoScalingMode = videoScalingMode;
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
        this.frameReleaseTimeHelper = frameReleaseTimeHelper;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.maxDroppedFrameCountToNotify = maxDroppedFrameCountToNotify;
    }

    public interface FrameReleaseTimeHelper {
    }

    public interface EventListener {
    }
}
