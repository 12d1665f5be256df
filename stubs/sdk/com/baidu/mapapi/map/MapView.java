// Stand-in for the Baidu map SDK, written from the app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain map: a background with the markers' icons and the own position (a blue dot) placed
 * around the centre by the zoom level. No tiles.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing to resume, pause or release: the plain map has no render thread or tiles. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        // pixels per degree of longitude: 256 pixels span the world at zoom 0
        double scale = 256 * Math.pow(2, status.zoom) / 360;
        double latScale = scale / Math.cos(Math.toRadians(status.target.latitude));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (Overlay overlay : map.getOverlays()) {
            Marker marker = (Marker) overlay;
            float x = (float) (cx + (marker.getPosition().longitude - status.target.longitude) * scale);
            float y = (float) (cy - (marker.getPosition().latitude - status.target.latitude) * latScale);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setColor(0xFFD03030);
                canvas.drawCircle(x, y, 8, paint);
            }
        }
        MyLocationData own = map.getLocationData();
        if (own != null) {
            paint.setColor(0xFF2060E0);
            canvas.drawCircle((float) (cx + (own.longitude - status.target.longitude) * scale),
                    (float) (cy - (own.latitude - status.target.latitude) * latScale), 10, paint);
        }
    }
}
