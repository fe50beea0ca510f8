/*
 * Resolves the player's video cache directory as a "video" subfolder of the external app cache, or
 * of internal cache when the external one is unavailable, creating it if missing.
 */
package com.bu54.teacher.liveplayer.player;

import android.content.Context;

import java.io.File;

/**
 * 播放器的配置
 */
public class Config {

    /**
     * 视频缓存目录：优先外部存储的应用缓存目录
     */
    public static String getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
