// Stand-in for ExoPlayer r1's BandwidthMeter (a bandwidth estimator of a player library that can't be had here). Type only.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {
    interface EventListener {
    }
}
