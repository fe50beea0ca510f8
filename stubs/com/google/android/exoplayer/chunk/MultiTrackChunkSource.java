// Stand-in for ExoPlayer r1's MultiTrackChunkSource (a multi-track source of a player library that can't be had here). Type only.
package com.google.android.exoplayer.chunk;

public interface MultiTrackChunkSource {
}
