// Stand-in for ExoPlayer r1's Extractor (a container parser of a player library that can't be had here). Type only.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
