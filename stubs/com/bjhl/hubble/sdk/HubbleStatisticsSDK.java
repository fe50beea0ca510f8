// Stand-in for the Hubble analytics SDK's HubbleStatisticsSDK (event reporting): does nothing.
package com.bjhl.hubble.sdk;

import android.content.Context;

import com.bjhl.hubble.sdk.model.AppInfo;
import com.bjhl.hubble.sdk.model.ReportMode;

import java.util.Map;

public class HubbleStatisticsSDK {

    public static void initSDK(Context context, String appTag, AppInfo appInfo, ReportMode mode) {
    }

    public static void onEvent(Context context, String appTag, String type, String event,
            String page, Map<String, String> params) {
    }

    public static void release() {
    }
}
