// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An icon at a point of the map.
 */
public final class Marker extends Overlay {

    private final LatLng position;
    private BitmapDescriptor icon;

    Marker(BaiduMap map, int zIndex, LatLng position, BitmapDescriptor icon) {
        super(map, zIndex);
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }
}
