// Stand-in for the Baidu location SDK, written from the app's calls.
package com.baidu.location;

/**
 * Fixes are always bd09ll coordinates and come once per start, which is what a scan span
 * under 1000 ms means; the address comes with address type "all".
 */
public class LocationClientOption {

    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
