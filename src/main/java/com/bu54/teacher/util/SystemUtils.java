package com.bu54.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bu54.teacher.application.Bu54Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SystemUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Status bar height in pixels, 0 when the system has none. */
    public static int getStatusHeight(Activity activity) {
        return Util.getStatusBarHeight(activity);
    }

    /**
     * Appends the text, with a line break, to a file in the app's folder on external storage
     * (the internal files folder when there is no external storage).
     */
    public static void saveTextToSdcard(String text, String fileName) {
        Bu54Application app = Bu54Application.getInstance();
        if (app == null || text == null || fileName == null) {
            return;
        }
        Context context = app.getApplicationContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
            writer.write(text);
            writer.write("\n");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
