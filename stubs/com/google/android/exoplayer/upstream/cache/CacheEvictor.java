// Stand-in for ExoPlayer r1's CacheEvictor (cache eviction policy of a player library that can't be had here). Type only.
package com.google.android.exoplayer.upstream.cache;

public interface CacheEvictor {
}
