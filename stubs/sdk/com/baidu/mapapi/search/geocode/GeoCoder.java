// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Reverse geocoding from a short table of Hangzhou's main districts: a point gets the district
 * whose centre is nearest, within 50 km; farther points are not found. The answer is delivered
 * on the main thread.
 */
public class GeoCoder {

    private static final String[] DISTRICTS = {
        "上城区", "下城区", "江干区", "拱墅区", "西湖区", "滨江区", "萧山区", "余杭区"
    };
    private static final double[][] CENTRES = {
        {30.2425, 120.1694}, {30.2810, 120.1806}, {30.2950, 120.2400}, {30.3190, 120.1418},
        {30.2600, 120.1100}, {30.2083, 120.2119}, {30.1630, 120.2640}, {30.4190, 120.3010}
    };
    private static final double MAX_KM = 50;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, and delivers nothing, when the option has no location. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = lookUp(option.location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search: an answer still on its way is not delivered. */
    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        double kmPerLng = 111.2 * Math.cos(Math.toRadians(point.latitude));
        int nearest = 0;
        double nearestKm = Double.MAX_VALUE;
        for (int i = 0; i < CENTRES.length; i++) {
            double dy = (point.latitude - CENTRES[i][0]) * 111.2;
            double dx = (point.longitude - CENTRES[i][1]) * kmPerLng;
            double km = Math.sqrt(dx * dx + dy * dy);
            if (km < nearestKm) {
                nearest = i;
                nearestKm = km;
            }
        }
        if (nearestKm > MAX_KM) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, point, null);
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, "浙江省杭州市" + DISTRICTS[nearest]);
    }
}
