package com.bu54.teacher.util;

import android.graphics.Bitmap;

/** Told when ImageLoaderCallback has put a loaded picture into its view. */
public interface ImageLoadCompleteListener {
    void imageLoadComplete(Bitmap bitmap);
}
