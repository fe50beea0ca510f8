// Stand-in for ExoPlayer r1's DrmSessionManager (DRM sessions of a player library that can't be had here). Type only.
package com.google.android.exoplayer.drm;

public interface DrmSessionManager {
}
