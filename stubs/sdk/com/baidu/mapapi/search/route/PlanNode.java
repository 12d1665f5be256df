// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/**
 * A start or end point of a route.
 */
public class PlanNode {

    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
