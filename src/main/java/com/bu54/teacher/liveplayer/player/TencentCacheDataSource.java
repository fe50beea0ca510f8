/*
 * Bundles a SimpleCache, an upstream DefaultUriDataSource and two behaviour flags into final
 * fields set once by the constructor; the class has no other members.
 */
package com.bu54.teacher.liveplayer.player;

import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.cache.SimpleCache;

/**
 * 先读缓存、缓存没有时读网络的数据源
 */
public class TencentCacheDataSource {
    private final SimpleCache cache;
    private final DefaultUriDataSource upstream;
    private final boolean blockOnCache;
    private final boolean ignoreCacheOnError;

    public TencentCacheDataSource(SimpleCache cache, DefaultUriDataSource upstream, boolean blockOnCache,
                                  boolean ignoreCacheOnError) {
        this.cache = cache;
        this.upstream = upstream;
        this.blockOnCache = blockOnCache;
        this.ignoreCacheOnError = ignoreCacheOnError;
    }
}
