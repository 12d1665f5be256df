// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a MapView: centre, zoom, overlays, own position and listeners. Every change of
 * centre or zoom is reported to the status listener (start, change, finish). getOverlays,
 * clickMarker, clickMap and dragTo stand for what a user does on a real map.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
    private MyLocationData locationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        changed();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        changed();
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.applyTo(status));
    }

    /** Same as setMapStatus: the plain map has nothing to animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update.applyTo(status));
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        changed();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** A tap on the marker: returns whether the listener consumed it. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map away from markers. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** A drag that leaves the map centred on the point. */
    public void dragTo(LatLng target) {
        moveTo(new MapStatus(target, status.zoom));
    }

    void changed() {
        view.invalidate();
    }

    private void moveTo(MapStatus next) {
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
        }
        status = next;
        changed();
        if (listener != null) {
            listener.onMapStatusChange(next);
            listener.onMapStatusChangeFinish(next);
        }
    }
}
