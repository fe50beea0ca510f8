package com.bu54.teacher.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads a picture into a view that is not on screen (a map info window drawn from a view) and
 * tells the listener once the view shows it, so the caller can draw the view again.
 */
public class ImageLoaderCallback {
    private static ImageLoaderCallback instance;
    private final ImageLoader imageLoader;

    private ImageLoaderCallback(Activity activity) {
        imageLoader = ImageLoader.getInstance(activity);
    }

    public static synchronized ImageLoaderCallback getInstance(Activity activity) {
        if (instance == null) {
            instance = new ImageLoaderCallback(activity);
        }
        return instance;
    }

    /** size: decode size in pixels (the view is never laid out, so it cannot tell). */
    public void DisplayImage(boolean isFs, String url, final ImageView imageView,
                             final ImageLoadCompleteListener listener, int size) {
        imageLoader.downLoadBitmap(url, new ImageLoader.ImageLoadCallBack() {
            @Override
            public void onComplete(Bitmap bitmap, String u) {
                if (bitmap == null) {
                    return;
                }
                imageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.imageLoadComplete(bitmap);
                }
            }

            @Override
            public void onFail(String u) {
                LogUtil.d("ImageLoaderCallback", "load failed: " + u);
            }
        }, true, size);
    }
}
