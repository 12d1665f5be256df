// Stand-in for the Baidu location SDK, written from the app's calls.
package com.baidu.location;

/**
 * A position fix.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** The address, when the option's address type is "all"; else null. */
    public String getAddrStr() {
        return addrStr;
    }
}
