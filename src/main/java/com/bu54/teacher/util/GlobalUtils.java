/*
 * Static helpers that read device and app facts through an application context stored once by
 * setContext. Until that call, getVersionCode falls back to the compiled BuildConfig value and
 * both id getters return "". The MD5 helper needs no context. Failures are caught: the hash and
 * version lookups log them, and the id getters return "".
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bu54.teacher.BuildConfig;

import java.security.MessageDigest;

/**
 * Device and app facts that need the application context, which the application hands over at
 * start through setContext.
 */
public class GlobalUtils {
    private static Context sContext;

    public static void setContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so an Activity passed in is not held by this
            // static field; a null argument leaves any earlier context in place.
            sContext = context.getApplicationContext();
        }
    }

    /** Lower-case hex MD5 of the password, as the server expects it. */
    public static String getMD5forPassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, so %02x prints exactly two
                // digits, e.g. (byte)-1 gives ff rather than ffffffff; the 16 digest bytes give 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public static int getVersionCode() {
        if (sContext != null) {
            try {
                // When this lookup throws, the code falls through to the compiled version code
                // below.
                return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return BuildConfig.VERSION_CODE;
    }

    /** MAC address of the Wi-Fi interface, "" when unknown. */
    public static String getMacFromDevice() {
        if (sContext == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** Device id (IMEI), falling back to the Android id; "" when neither can be read. */
    public static String getYid() {
        if (sContext == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            id = null;
        }
        // A missing telephony service, a thrown exception and an empty IMEI all fall through to
        // the Android id.
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        return id == null ? "" : id;
    }
}
