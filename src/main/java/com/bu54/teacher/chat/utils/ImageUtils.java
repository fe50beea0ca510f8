package com.bu54.teacher.chat.utils;

import android.content.Context;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.chat.model.Bu54Message;

import java.io.File;

/**
 * Where chat pictures are kept on this device: the app's files folder, under chat/image/.
 */
public class ImageUtils {

    /** The local file for a picture, named as the last part of its path or URL. */
    public static String getImagePath(String remoteUrl) {
        return new File(getImageDir(), fileName(remoteUrl)).getAbsolutePath();
    }

    /** The local thumbnail file for a picture: its name with "th" in front. */
    public static String getThumbnailImagePath(String path) {
        return new File(getImageDir(), "th" + fileName(path)).getAbsolutePath();
    }

    private static String fileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static File getImageDir() {
        Context context = Bu54Application.getInstance();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, Bu54Message.IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
