// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walking routes without a road network: first north or south to the end's latitude, then east
 * or west to it, each leg measured along the earth's surface (haversine). The answer is
 * delivered on the main thread.
 */
public class RoutePlanSearch {

    private static final double EARTH_RADIUS_M = 6371000;

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, and delivers nothing, when the start or the end is missing. */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option.from == null || option.from.location == null || option.to == null || option.to.location == null) {
            return false;
        }
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        LatLng corner = new LatLng(to.latitude, from.longitude);
        List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
        int distance = addLeg(steps, from, corner, to.latitude > from.latitude ? "北" : "南")
                + addLeg(steps, corner, to, to.longitude > from.longitude ? "东" : "西");
        steps.add(new WalkingRouteLine.WalkingStep("到达终点"));
        final WalkingRouteResult result = new WalkingRouteResult(
                Collections.singletonList(new WalkingRouteLine(steps, distance)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Stops delivering answers. */
    public void destroy() {
        listener = null;
    }

    private static int addLeg(List<WalkingRouteLine.WalkingStep> steps, LatLng a, LatLng b, String direction) {
        int metres = (int) Math.round(haversine(a, b));
        if (metres > 0) {
            steps.add(new WalkingRouteLine.WalkingStep("向" + direction + "步行约" + metres + "米"));
        }
        return metres;
    }

    private static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
