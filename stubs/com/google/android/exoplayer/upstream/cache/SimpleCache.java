// Stand-in for ExoPlayer r1's SimpleCache (a media cache of a player library that can't be had here): keeps its folder (made if missing) and evictor; caches nothing.
package com.google.android.exoplayer.upstream.cache;

import java.io.File;

public class SimpleCache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        if (cacheDir != null && !cacheDir.isDirectory()) {
            cacheDir.mkdirs();
        }
    }
}
