// Stand-in for ExoPlayer r1's DefaultUriDataSource (a URI data source of a player library that can't be had here): keeps its settings; reads nothing.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource {
    private final Context context;
    private final BandwidthMeter bandwidthMeter;
    private final String userAgent;

    public DefaultUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent) {
        this.context = context;
        this.bandwidthMeter = bandwidthMeter;
        this.userAgent = userAgent;
    }
}
