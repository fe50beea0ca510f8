// Stand-in for ExoPlayer r1's Tx3gParser (a tx3g subtitle parser of a player library that can't be had here). Parses nothing.
package com.google.android.exoplayer.text.tx3g;

public class Tx3gParser {
    public Tx3gParser() {
    }
}
