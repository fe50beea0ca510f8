package com.bu54.teacher.liveplayer.util;

import android.util.Log;

/**
 * 按名字取应用的资源编号（R.<type>.<name>），找不到时返回 0
 */
public class BuildUtil {
    private static final String R_CLASS = "com.bu54.teacher.R";

    public static int getResourceIdByName(String type, String name) {
        try {
            Class<?> clazz = Class.forName(R_CLASS + "$" + type);
            return clazz.getField(name).getInt(null);
        } catch (Exception e) {
            Log.e("BuildUtil", "no resource R." + type + "." + name);
            return 0;
        }
    }
}
