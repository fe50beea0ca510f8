/*
 * Thin wrappers over android.util.Log that log the text "null" when the message is null.
 */
package com.bu54.teacher.live.utils;

import android.util.Log;

/**
 * 直播模块的日志
 */
public class SxbLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
