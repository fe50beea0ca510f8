// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (the audio renderer of a player library that can't be had here):
// keeps its source and settings; decodes and plays nothing.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    private final SampleSource source;
    private final DrmSessionManager drmSessionManager;
    private final boolean playClearSamplesWithoutKeys;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public MediaCodecAudioTrackRenderer(SampleSource source, DrmSessionManager drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener) {
        this.source = source;
        this.drmSessionManager = drmSessionManager;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public interface EventListener {
    }
}
