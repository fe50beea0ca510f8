/*
 * Builds the ExoPlayer renderers for one URI whose container is read by the supplied Extractor,
 * with every read going through a disk cache. buildRenderers creates an allocator, a bandwidth
 * meter and a cache-backed data source. It feeds one TencentExtractorSampleSource into the video,
 * audio and text renderers and passes them to the callback. Renderer events go to the player's
 * main handler.
 */
package com.bu54.teacher.liveplayer.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.MultiTrackChunkSource;
import com.google.android.exoplayer.drm.DrmSessionManager;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.text.tx3g.Tx3gParser;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.cache.SimpleCache;

import java.io.File;

public class ExtractorRendererBuilder implements TencentExoPlayer.RendererBuilder {

  /**
   * The sample source's buffer limit, 10485760, equals BUFFER_SEGMENT_SIZE × BUFFER_SEGMENT_COUNT
   * (65536 × 160), which is 10 MiB.
   */
  private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
  private static final int BUFFER_SEGMENT_COUNT = 160;

  private final Context context;
  private final String userAgent;
  private final Uri uri;
  private final Extractor extractor;

  public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, Extractor extractor) {
    this.context = context;
    this.userAgent = userAgent;
    this.uri = uri;
    this.extractor = extractor;
  }

  @SuppressWarnings("deprecation")
@Override
  public void buildRenderers(TencentExoPlayer player, final TencentExoPlayer.RendererBuilderCallback callback) {
    //确保内存使用相保持不变
		DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(),
        (BandwidthMeter.EventListener) null);

        File cacheDir = new File(Config.getCacheDir(context));
        // The evictor's limit of 2097152000 bytes is about 1.95 GiB of cached media, kept in the
        // directory from Config.getCacheDir.
        SimpleCache cache = new SimpleCache(cacheDir, new TencentLeastRecentlyUsedCacheEvictor(2097152000L));
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        // Reads go to the cache first, with the network DefaultUriDataSource as the upstream
        // source behind it.
        TencentCacheDataSource dataSourceCustom = new TencentCacheDataSource(cache, dataSource, false, false);

        // A single sample source serves all three renderers, so video, audio and text are taken
        // from one extraction of the stream.
        TencentExtractorSampleSource sampleSource = new TencentExtractorSampleSource(uri, dataSourceCustom,extractor,
            allocator, 10485760);

    // Build the video and audio renderers.
    MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(sampleSource,
        (DrmSessionManager) null, true, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
        5000L, (MediaCodecVideoTrackRenderer.FrameReleaseTimeHelper) null, player.getMainHandler(), player, 50);
    // The video renderer above allows 5000 ms for joining and reports dropped frames after 50 are
    // counted. Audio uses the same main handler and the player as its listener.
    MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
        (DrmSessionManager) null, true, player.getMainHandler(), player);

    // Timed text is parsed as Tx3g and delivered on the main handler's looper.
    TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player, player.getMainHandler().getLooper(),
            new Tx3gParser());

    // Invoke the callback.
    TrackRenderer[] renderers = {videoRenderer, audioRenderer, textRenderer, null};
    String[][] trackNames = null;
		MultiTrackChunkSource[] multiTrackSources = null;
    // The renderers reach the callback in the order video, audio, text, followed by an empty slot,
    // together with null track names and null multi-track sources.
    callback.onRenderers(trackNames, multiTrackSources, renderers, bandwidthMeter);
  }

}
