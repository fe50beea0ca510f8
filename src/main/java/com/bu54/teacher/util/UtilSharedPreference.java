/*
 * Reads and writes single values in one private preferences file, reached through the application
 * context so the same file is used whichever context is passed. Every save and removal commits
 * synchronously, so the value is on disk when the call returns, at the cost of blocking the
 * calling thread.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one SharedPreferences file. A key never written reads as null, false or 0
 * (or the given default).
 */
public class UtilSharedPreference {
    /**
     * Changing this name starts a new, empty file, and all settings already stored would no longer
     * be read.
     */
    private static final String PREFERENCE_NAME = "bu54_setting";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringValue(Context context, String key) {
        // Null for a key never written.
        return getPreferences(context).getString(key, null);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getBooleanValue(context, key, false);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getIntValue(Context context, String key) {
        // Like every typed getter here, this throws ClassCastException when the key holds a value
        // of another type.
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * Removes every given key in one commit.
     */
    public static void clearDataByKey(Context context, String... keys) {
        // One editor carries all removals, so they land in a single commit; an empty key list
        // still commits.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
