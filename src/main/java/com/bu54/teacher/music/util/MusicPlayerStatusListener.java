/*
 * Listener interface whose single callback, curruntSize, receives an int size.
 */
package com.bu54.teacher.music.util;

public interface MusicPlayerStatusListener {
    void curruntSize(int size);
}
