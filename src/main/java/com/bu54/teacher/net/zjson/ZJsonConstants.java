package com.bu54.teacher.net.zjson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The envelope's objId names the type of its data by simple class name ("String", "PageVO",
 * "UserCouponVO"...). getClasz finds that class among the app's value packages.
 */
public class ZJsonConstants {

    private static final String[] PACKAGES = {"java.lang.", "com.bu54.teacher.net.vo.",
            "com.bu54.teacher.bean."};
    private static final Map<String, Class> CLASSES = new ConcurrentHashMap<String, Class>();

    public static String getObjId(Class clazz) {
        return clazz == null ? null : clazz.getSimpleName();
    }

    /**
     * Returns null when objId names no class of those packages.
     */
    public static Class getClasz(String objId) {
        if (objId == null || objId.length() == 0 || objId.indexOf('.') >= 0) {
            return null;
        }
        Class c = CLASSES.get(objId);
        if (c != null) {
            return c;
        }
        for (String p : PACKAGES) {
            try {
                c = Class.forName(p + objId, false, ZJsonConstants.class.getClassLoader());
                CLASSES.put(objId, c);
                return c;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }
}
