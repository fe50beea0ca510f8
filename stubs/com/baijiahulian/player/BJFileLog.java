// Stand-in for the Baijiayun video player SDK's BJFileLog (the player's file logger; the SDK can't be had here):
// writes to the Android log, tagged with the class's simple name and the tag given.
package com.baijiahulian.player;

import android.util.Log;

public class BJFileLog {

    public static void d(Class<?> cls, String tag, String msg) {
        Log.d(tag(cls, tag), String.valueOf(msg));
    }

    public static void i(Class<?> cls, String tag, String msg) {
        Log.i(tag(cls, tag), String.valueOf(msg));
    }

    public static void w(Class<?> cls, String tag, String msg) {
        Log.w(tag(cls, tag), String.valueOf(msg));
    }

    public static void e(Class<?> cls, String tag, String msg) {
        Log.e(tag(cls, tag), String.valueOf(msg));
    }

    private static String tag(Class<?> cls, String tag) {
        return (cls == null ? "" : cls.getSimpleName() + "/") + tag;
    }
}
