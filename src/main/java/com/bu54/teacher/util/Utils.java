package com.bu54.teacher.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.easemob.chat.EMMessage;

import java.util.List;

public class Utils {

    /** True when the id is the logged-in user's own id. */
    public static boolean isMyId(String userId) {
        Account account = GlobalCache.getInstance().getAccount();
        if (account == null || userId == null) {
            return false;
        }
        return String.valueOf(account.getUserId()).equals(userId.trim());
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getTimeLong(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    /** What the view shows now, drawn into a bitmap of its size; null before it is laid out. */
    public static Bitmap convertViewToBitmap(ImageView view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int dip2px(Context context, int dp) {
        return Util.dip2px(context, dp);
    }

    /** The ask id a chat message carries in its "askId" attribute, or null. */
    public static String getAskId(EMMessage message) {
        if (message == null) {
            return null;
        }
        try {
            return message.getStringAttribute("askId");
        } catch (Exception e) {
            try {
                return String.valueOf(message.getIntAttribute("askId"));
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /** True while one of the app's processes is in the foreground. */
    public static boolean isAppOnForeground() {
        Bu54Application app = Bu54Application.getInstance();
        if (app == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null
                : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = app.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName != null && process.processName.startsWith(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
