/*
 * A CacheEvictor that stores a byte limit given at construction and returns it from getMaxBytes.
 */
package com.bu54.teacher.liveplayer.player;

import com.google.android.exoplayer.upstream.cache.CacheEvictor;

/**
 * 视频缓存的淘汰策略：总量超过 maxBytes 时先删最久没用的
 */
public class TencentLeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public TencentLeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public long getMaxBytes() {
        return maxBytes;
    }
}
