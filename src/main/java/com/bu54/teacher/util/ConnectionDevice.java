/*
 * Reports device details to the `ubus/services/connectDevicesVersion4` service. It gathers the
 * yid, Wi‑Fi MAC address, app version, screen size, OS, OS version, model and a channel from the
 * app's manifest meta-data. Each value goes into a name/value JSON array under "params" next to
 * "yid", then `HttpUtils_2.fillJsonParams` adds its fields and the JSON is posted.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.manager.UpdateManager;
import com.bu54.teacher.net.HttpUtils_2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionDevice {

	/**
	 * 终端接入接口
	 */
	public static void connectDevic(final Context context) {
		// Everything is inside one try: any exception, for example absent meta-data, ends the
		// method silently and no request is sent.
		try {
			WifiManager wifi = (WifiManager) context.getSystemService("wifi");
			JSONObject p = new JSONObject();
			JSONArray paramsJ = new JSONArray();
			JSONObject eachJ = new JSONObject();
			JSONObject eachJ1 = new JSONObject();
			JSONObject eachJ2 = new JSONObject();
			JSONObject eachJ3 = new JSONObject();
			JSONObject eachJ4 = new JSONObject();
			JSONObject eachJ5 = new JSONObject();
			JSONObject eachJ6 = new JSONObject();
			JSONObject eachJ7 = new JSONObject();
			JSONObject eachJ8 = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService("phone");
			WindowManager wm = (WindowManager) context
					.getSystemService("window");
			// Each entry has the form {"name": ..., "value": ...}. On a fresh object `accumulate`
			// stores a single value, just like `put`.
			eachJ.accumulate("name", "IMEI");
			eachJ.accumulate("value", GlobalUtils.getYid());

			eachJ1.accumulate("name", "WIFI");
			String macAddress = wifi.getConnectionInfo().getMacAddress();
			eachJ1.accumulate("value", macAddress);

			eachJ2.accumulate("name", "softver");
			eachJ2.accumulate("value", UpdateManager.getLocalVersionName(context));

			eachJ3.accumulate("name", "SCREEN");
			// Joined as width-height, for example "1080-1920".
			eachJ3.accumulate("value", wm.getDefaultDisplay().getWidth() + "-"
					+ wm.getDefaultDisplay().getHeight());

			eachJ4.accumulate("name", "OS");
			eachJ4.accumulate("value", "android");

			eachJ5.accumulate("name", "OSVER");
			eachJ5.accumulate("value", Build.VERSION.RELEASE);

			eachJ6.accumulate("name", "DEVICENAME");
			eachJ6.accumulate("value", Build.MODEL);

			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			// If the application has no meta-data bundle, `metaData` is null and this line throws.
			String msg = appInfo.metaData.getString("UMENG_CHANNEL");

			eachJ7.accumulate("name", "channel");
			eachJ7.accumulate("value", msg);

			eachJ8.accumulate("name", "useraccount");
			// The account value is always sent as an empty string.
			eachJ8.accumulate("value", "");

			paramsJ.put(eachJ);
			paramsJ.put(eachJ1);
			paramsJ.put(eachJ2);
			paramsJ.put(eachJ3);
			paramsJ.put(eachJ4);
			paramsJ.put(eachJ5);
			paramsJ.put(eachJ6);
			paramsJ.put(eachJ7);
			paramsJ.put(eachJ8);

			p.accumulate("yid", GlobalUtils.getYid());
			p.accumulate("params", paramsJ);
			// Runs after all fields are in place and before serialization, so whatever it adds is
			// included in the posted text.
			HttpUtils_2.fillJsonParams(p);

			HttpUtils_2.postAndParse2(context,
					"ubus/services/connectDevicesVersion4",
					p.toString(), new IHttpCallback() {
						@Override
						public void httpCallback(int requestFlag, String result) {
							// The response is only logged; the result is not returned to the
							// caller.
							LogUtil.d("fbb", "url:ubus/services/connectDevicesVersion4 params:"+p.toString()+" status:"+requestFlag+","+result);
						}
					});
		} catch (Exception e) {
		}
	}

}
