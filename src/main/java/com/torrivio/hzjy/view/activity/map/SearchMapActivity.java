/*
 * Lets the user pick a spot by dragging a Baidu map. Each time the map stops moving, the centre is
 * reverse-geocoded and its address shown, and the confirm button returns the current centre to the
 * caller. The map SDK is initialised before the layout is inflated, and the MapView follows the
 * activity's resume, pause and destroy calls.
 */
package com.torrivio.hzjy.view.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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

/**
 * 选择位置：用户移动地图，下方显示地图中心的地址；确定后以结果码1返回中心的经度X和纬度Y。
 */
public class SearchMapActivity extends BaseActivity {

	/**
	 * Result code passed to setResult on confirm. Leaving with the back button sets no result, so
	 * the caller sees RESULT_CANCELED.
	 */
	private static final int LOCATION_BACK = 1;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mGeoCoder;
	private TextView address_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.search_map);
		((TextView) findViewById(R.id.title_text)).setText("选择位置");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		address_text = (TextView) findViewById(R.id.address_text);
		mMapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();

		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A failed or empty lookup clears the line instead of leaving the address of an
				// earlier position.
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					address_text.setText(result.getAddress());
				} else {
					address_text.setText("");
				}
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Only the end of a move triggers a lookup, so a long drag costs one request
				// rather than one per frame.
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
			}
		});
		// The map opens at Constants.center_latlng until the user moves it.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(Constants.center_latlng));

		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the centre again instead of using the geocoded result, so confirming works
				// even when no address was found. X is the longitude and Y the latitude, both as
				// doubles.
				LatLng centre = mBaiduMap.getMapStatus().target;
				Intent intent = new Intent();
				intent.putExtra("X", centre.longitude);
				intent.putExtra("Y", centre.latitude);
				setResult(LOCATION_BACK, intent);
				finish();
			}
		});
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
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
