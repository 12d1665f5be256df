// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;
    private final String address;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address) {
        this.error = error;
        this.location = location;
        this.address = address;
    }

    /** The point that was looked up. */
    public LatLng getLocation() {
        return location;
    }

    /** Province, city and district, or null when nothing was found. */
    public String getAddress() {
        return address;
    }
}
