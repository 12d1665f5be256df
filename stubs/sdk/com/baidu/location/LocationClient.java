// Stand-in for the Baidu location SDK, written from the app's calls.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no location device: each start() delivers one fix, on the main thread, at the point
 * set by the system property "hzjy.location" ("latitude,longitude"; default 30.308323,120.153283),
 * with its address from the GeoCoder. stop() drops a fix not yet delivered.
 */
public class LocationClient {

    private static final String LOCATION_PROPERTY = "hzjy.location";
    private static final String DEFAULT_LOCATION = "30.308323,120.153283";
    private static final float RADIUS_M = 10;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int run;

    /**
     * This stub ignores the context; the real client needs it to reach the SDK's location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        final int thisRun = ++run;
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        final LatLng fix = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (!started || thisRun != run) {
                    return;
                }
                String address = "all".equals(option.addrType) && result.error == SearchResult.ERRORNO.NO_ERROR
                        ? result.getAddress() : null;
                BDLocation location = new BDLocation(fix.latitude, fix.longitude, RADIUS_M, address);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(fix));
    }

    public void stop() {
        started = false;
    }
}
