package com.bu54.teacher.chat.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Chat pictures already decoded, keyed by their file path; holds up to an eighth of the heap.
 */
public class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Null key or bitmap is ignored. */
    public Bitmap put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return null;
        }
        return cache.put(key, bitmap);
    }

    /** Null when not cached. */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }
}
