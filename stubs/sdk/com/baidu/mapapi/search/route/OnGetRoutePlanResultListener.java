// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);
}
