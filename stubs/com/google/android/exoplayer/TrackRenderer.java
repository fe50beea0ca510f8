// Stand-in for ExoPlayer r1's TrackRenderer (a track renderer of a player library that can't be had here). Type only; renders nothing.
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
