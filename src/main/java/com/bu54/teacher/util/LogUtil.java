package com.bu54.teacher.util;

import android.util.Log;

import com.bu54.teacher.BuildConfig;

/**
 * App log. Debug and info lines are written only in DEBUG_MODE; errors always.
 */
public class LogUtil {
    /** Extra diagnostics (logs, error codes in dialogs) are shown only in this mode. */
    public static boolean DEBUG_MODE = BuildConfig.LOG_DEBUG;
    /** When on, crashes are recorded locally by CrashHandler and sent on the next start. */
    public static boolean LOCAL_LOG_OPEN = true;

    private static final String TAG = "bu54";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG_MODE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG_MODE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
