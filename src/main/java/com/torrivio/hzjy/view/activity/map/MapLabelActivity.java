/*
 * Lets the user mark a position on a map. The map starts at a fixed default point with one marker,
 * and location fixes recentre it. Each time the map stops moving, a reverse geocode of its centre
 * fills the address line and the point to return, and finish returns longitude, latitude and
 * address under MAPBACK. mCurrentLocation is shared state: the location listener and the geocoder
 * callback both write it, and finish reads it. The map view is forwarded resume, pause and
 * destroy, and location updates stop in onDestroy.
 */
package com.torrivio.hzjy.view.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.Constants;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.CompanyData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapLabelActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	/**
	 * Starts null and is set to Constants.center_latlng in onCreate when still unset, before the
	 * marker is placed or finish can read it.
	 */
	private LatLng mCurrentLocation;
	/**
	 * Markers are matched by z-index in setMapCenter. Only one is added, with z-index 0.
	 */
	private List<Marker> points = new ArrayList<Marker>();
	private TextView popupText;
	private TextView finish;
	private String mOwnLocation;
	private TextView textview_address;
	private TextView center_company_name;
	private ImageView iv_mapsearch_main_centerpoint;
	private CompanyData mUnit = CompanyData.getInstance();
	private final static int MAPBACK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before inflating the layout that contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_label);
		mMapView = (MapView) findViewById(R.id.map);
		iv_mapsearch_main_centerpoint = (ImageView) findViewById(R.id.iv_mapsearch_main_centerpoint);
		textview_address = (TextView) findViewById(R.id.textview_address);
		center_company_name = (TextView) findViewById(R.id.center_company_name);
		center_company_name.setText(mUnit.mCompanyName);
		finish = (TextView) findViewById(R.id.finish);
		mBaiduMap = mMapView.getMap();

		mLocationClient = new LocationClient(this);
		setLocationOption();
		mLocationClient.registerLocationListener(new MyLocationListenner());
		mLocationClient.start();

		// Falls back to the fixed default point when no location is known yet, so the marker and
		// finish both have a value.
		if (mCurrentLocation == null) {
			mCurrentLocation = Constants.center_latlng;
		}
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

			// Runs whenever the map stops moving, whether it was dragged or animated. The centre
			// (status.target) is reverse-geocoded, and on success it becomes the point and address
			// that finish returns. A failed or null result leaves both unchanged.
			@Override
			public void onMapStatusChangeFinish(final MapStatus status) {

				final GeoCoder geoCoder = GeoCoder.newInstance();
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						}
					}

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						// One search per move, released once it has answered.
						geoCoder.destroy();
						if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
							mCurrentLocation = result.getLocation();
							textview_address.setText(result.getAddress());
						}
					}
				});
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The returned point is whichever was written last: the default, the latest fix,
				// or the latest geocoded centre. The address is taken from the text view, not from
				// that point.
				intent.putExtra("longitude", mCurrentLocation.longitude);
				intent.putExtra("latitude", mCurrentLocation.latitude);
				intent.putExtra("address", textview_address.getText().toString());
				// MAPBACK (1) is the result code the caller must match to read these extras.
				MapLabelActivity.this.setResult(MAPBACK, intent);
				MapLabelActivity.this.finish();
			}

		});
		// A single marker at z-index 0, so setMapCenter(0) below selects it, gives it the selected
		// icon and centres the map on it.
		LatLng point = new LatLng(mCurrentLocation.latitude, mCurrentLocation.longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		OverlayOptions option = new MarkerOptions().position(point).zIndex(0).icon(bitmap);
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		points.add(marker);
		setMapCenter(0);

	}

	public void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(5);
		mLocationClient.setLocOption(option);
	}

	public void setMapCenter(int index) {// 更换中点
		// Highlights the marker whose z-index equals index and centres the map on it, and gives
		// every other marker the plain icon. With the lone marker at z-index 0, index 0 selects
		// it, while any other index only resets its icon and leaves the map where it is.
		for (Iterator<Marker> iterator = points.iterator(); iterator.hasNext();) {
			Marker marker = iterator.next();
			if (marker.getZIndex() == index) {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_select));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			} else {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view and the location client are both released here, so no further fixes reach
		// the listener.
		mMapView.onDestroy();
		mLocationClient.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller gets no location. Every key returns true
		// and is consumed here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MapLabelActivity.this.finish();
			break;

		}
		return true;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped without touching the map or the stored location.
			if (location == null || mMapView == null) {
				return;
			}
			// Each fix updates the location overlay and overwrites mCurrentLocation and the
			// address text with the fix. It then animates the map to that point.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());

			mOwnLocation = location.getAddrStr();
			textview_address.setText(mOwnLocation);
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(mCurrentLocation);
			mBaiduMap.animateMapStatus(update);
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
