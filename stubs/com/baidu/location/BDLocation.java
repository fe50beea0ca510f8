// Stand-in for the Baidu Location SDK's BDLocation: one position report of the stand-in client,
// either a fix or, when no position is set, a failure type with no coordinates.
package com.baidu.location;

public class BDLocation {
    /** A fix. */
    public static final int TypeGpsLocation = 61;
    /** No position could be determined. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, float radius, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
