// Stand-in for the Hubble analytics SDK's ReportMode.
package com.bjhl.hubble.sdk.model;

public enum ReportMode {
    wifiRealTime
}
