package com.bu54.teacher.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static final int REQUEST_CODE_LIVE = 10086;

    private static final String[] LIVE_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Going live needs the camera and the microphone. Returns true when both are granted;
     * otherwise asks for the missing ones (when the context is an activity), tells the user and
     * returns false, so the caller starts nothing.
     */
    public static boolean checkLivePermission(Context context) {
        if (context == null) {
            return false;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : LIVE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        Activity activity = Util.scanForActivity(context);
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]),
                    REQUEST_CODE_LIVE);
        }
        Toast.makeText(context.getApplicationContext(), "直播需要相机和麦克风权限，请允许后再试",
                Toast.LENGTH_LONG).show();
        return false;
    }
}
