// Stand-in for ExoPlayer r1's DefaultBandwidthMeter (a bandwidth estimator of a player library that can't be had here): measures nothing.
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public class DefaultBandwidthMeter implements BandwidthMeter {
    private final Handler eventHandler;
    private final BandwidthMeter.EventListener eventListener;

    public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
