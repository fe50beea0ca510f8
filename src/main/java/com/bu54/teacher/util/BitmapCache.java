package com.bu54.teacher.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Small pictures of local photos for the picture picker, decoded in the background and kept
 * while memory allows. Also holds the paths picked for a post: drr the confirmed ones, cdrr the
 * ones ticked in the picker and not yet confirmed.
 */
public class BitmapCache {
    public static List<String> drr = new ArrayList<String>();
    public static List<String> cdrr = new ArrayList<String>();

    /** Longest side of a picture decoded from the photo itself. */
    private static final int MAX_SIDE = 256;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapCache");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public interface ImageCallback {
        /** params[0] is the photo path the picture belongs to. */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * Shows the thumbnail when the system has one, else a small decode of the photo. The callback
     * gets the picture on the main thread, with sourcePath as params[0].
     */
    public void displayBmp(final Activity activity, final ImageView imageView, final String thumbPath,
                           final String sourcePath, final ImageCallback callback) {
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        Bitmap cached = get(key);
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(imageView, cached, sourcePath);
            }
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
                    bitmap = decode(thumbPath);
                }
                if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
                    bitmap = decode(sourcePath);
                }
                if (bitmap == null) {
                    return;
                }
                put(key, bitmap);
                final Bitmap result = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoad(imageView, result, sourcePath);
                        }
                    }
                });
            }
        });
    }

    private synchronized Bitmap get(String key) {
        SoftReference<Bitmap> ref = cache.get(key);
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap == null || bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    private synchronized void put(String key, Bitmap bitmap) {
        cache.put(key, new SoftReference<Bitmap>(bitmap));
    }

    private static Bitmap decode(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e("BitmapCache: out of memory decoding " + path);
            return null;
        }
    }
}
