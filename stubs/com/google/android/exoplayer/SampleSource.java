// Stand-in for ExoPlayer r1's SampleSource (a media sample source of a player library that can't be had here). Type only.
package com.google.android.exoplayer;

public interface SampleSource {
}
