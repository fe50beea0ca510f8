// Stand-in for ExoPlayer r1's DefaultAllocator (a buffer allocator of a player library that can't be had here): keeps the segment size.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator {
    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
