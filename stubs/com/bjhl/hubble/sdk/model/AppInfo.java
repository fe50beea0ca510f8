// Stand-in for the Hubble analytics SDK's AppInfo: the reporting app's description.
package com.bjhl.hubble.sdk.model;

public class AppInfo {
    public String channel;
    public String version;
    public String type;
    public DevicePlatform devicePlatform;

    public AppInfo() {
    }
}
