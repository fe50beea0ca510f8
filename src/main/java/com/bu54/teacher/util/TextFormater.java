/*
 * Turns a byte count into a short size text with two decimals. Negative sizes count as 0.
 */
package com.bu54.teacher.util;

import java.text.DecimalFormat;

public class TextFormater {

    /** A file size in bytes as "512B", "1.50KB", "3.20MB" or "1.05GB". */
    public static String getDataSize(long size) {
        if (size < 0) {
            size = 0;
        }
        DecimalFormat format = new DecimalFormat("###.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Rounding can carry past a unit: 1048575 bytes is 1023.999 KB, which prints
            // "1024.00KB".
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024f / 1024f) + "MB";
        }
        return format.format(size / 1024f / 1024f / 1024f) + "GB";
    }
}
