// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map status: a new centre or a zoom step.
 */
public final class MapStatusUpdate {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom + zoomBy));
        return new MapStatus(target != null ? target : status.target, zoom);
    }
}
