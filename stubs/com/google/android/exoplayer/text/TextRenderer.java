// Stand-in for ExoPlayer r1's TextRenderer (receiver of subtitle text of a player library that can't be had here). Type only.
package com.google.android.exoplayer.text;

public interface TextRenderer {
}
