/*
 * Keeps one private preferences file behind static getters and setters that need no Context from
 * the caller. Every call goes through getPreferences. It uses the stored context, or else takes
 * the application instance's context and stores it, and throws IllegalStateException when neither
 * exists. Writes use commit, so they finish on the calling thread before returning.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bu54.teacher.application.Bu54Application;

/**
 * Preferences that are read and written without a Context at hand (login token and account,
 * server hosts, one-time tips). init(Context) is called once by the application; until then the
 * application instance is used when there is one.
 */
public class SafeSharePreferenceUtil {
    private static final String PREFERENCE_NAME = "bu54_safe";
    private static Context sContext;

    public static synchronized void init(Context context) {
        if (context != null) {
            // Only the application context is stored, so this static field never holds an
            // activity; a null argument keeps the earlier context.
            sContext = context.getApplicationContext();
        }
    }

    private static synchronized SharedPreferences getPreferences() {
        Context context = sContext;
        if (context == null && Bu54Application.getInstance() != null) {
            context = Bu54Application.getInstance().getApplicationContext();
            // Stored so later calls skip the fallback lookup.
            sContext = context;
        }
        if (context == null) {
            // Throws instead of returning null, so a call made before any context exists fails
            // here.
            throw new IllegalStateException("SafeSharePreferenceUtil.init(Context) was not called");
        }
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // commit is synchronous: the value is written before this method returns.
        getPreferences().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void saveLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void clearDataByKey(Context context, String key) {
        // The passed context is stored first (when not null), so removal works even if nothing has
        // been initialised yet.
        init(context);
        getPreferences().edit().remove(key).commit();
    }
}
