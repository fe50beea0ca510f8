/*
 * Captures what an extractor-based SampleSource is built from: the media Uri, the
 * TencentCacheDataSource, the Extractor, a DefaultAllocator and the requested buffer size, all in
 * final fields fixed at construction.
 */
package com.bu54.teacher.liveplayer.player;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.upstream.DefaultAllocator;

/**
 * 从 uri 经 dataSource 读数据、用 extractor 解析出音视频样本的样本源
 */
public class TencentExtractorSampleSource implements SampleSource {
    private final Uri uri;
    private final TencentCacheDataSource dataSource;
    private final Extractor extractor;
    private final DefaultAllocator allocator;
    private final int requestedBufferSize;

    public TencentExtractorSampleSource(Uri uri, TencentCacheDataSource dataSource, Extractor extractor,
                                        DefaultAllocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.extractor = extractor;
        this.allocator = allocator;
        this.requestedBufferSize = requestedBufferSize;
    }
}
