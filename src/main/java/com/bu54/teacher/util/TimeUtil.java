package com.bu54.teacher.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * A time relative to today: "今天 14:05", "昨天 14:05", "03-12 14:05" this year, otherwise
     * "2015-03-12 14:05".
     */
    public static String getChatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Date date = time.getTime();
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return "今天 " + hm;
            } else if (days == 1) {
                return "昨天 " + hm;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** Player time of a length in seconds: "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String bjplayertime(int seconds) {
        return bjplayertime2(seconds, seconds >= 3600);
    }

    /** Player time in seconds; withHours gives "hh:mm:ss" (to match an hour-long total). */
    public static String bjplayertime2(int seconds, boolean withHours) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (withHours || h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
