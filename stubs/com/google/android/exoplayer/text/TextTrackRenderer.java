// Stand-in for ExoPlayer r1's TextTrackRenderer (the subtitle renderer of a player library that can't be had here):
// keeps its source, receiver and parser; renders nothing.
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.tx3g.Tx3gParser;

public class TextTrackRenderer extends TrackRenderer {
    private final SampleSource source;
    private final TextRenderer textRenderer;
    private final Looper textRendererLooper;
    private final Tx3gParser parser;

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper,
            Tx3gParser parser) {
        this.source = source;
        this.textRenderer = textRenderer;
        this.textRendererLooper = textRendererLooper;
        this.parser = parser;
    }
}
