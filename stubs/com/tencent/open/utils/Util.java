// Stand-in for the Tencent Open SDK's Util: the app's own version name.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
