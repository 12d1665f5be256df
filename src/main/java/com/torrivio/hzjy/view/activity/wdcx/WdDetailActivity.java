/*
 * Shows one place from its intent extras: the name as title, the phone, the address and, when the
 * text coordinates parse, a marker on a Baidu map. Tapping the route button starts a chain.
 * locate() takes one position fix, its listener passes the fix to planRoute(), and the walking
 * search result becomes a list of step instructions for RouteDetailActivity. The location client
 * and the route search are built on first use and released in onDestroy.
 */
package com.torrivio.hzjy.view.activity.wdcx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.Constants;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 网点（或单位）详情：地图上标出位置，标题是名称，下面是电话、地址；路线按钮规划从当前位置步行过去的路线，
 * 在RouteDetailActivity中列出。没有经纬度时没有标记和路线。
 */
public class WdDetailActivity extends BaseActivity {

	private MapView mMapView;
	/**
	 * Destination in bd09ll. It is null when the extras lack usable coordinates, and then no route
	 * can be requested.
	 */
	private LatLng mPlace;
	private LocationClient mLocationClient;
	private RoutePlanSearch mRouteSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.wd_detail);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("wd_name"));
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		((TextView) findViewById(R.id.phone)).setText(intent.getStringExtra("phone"));
		((TextView) findViewById(R.id.address)).setText(intent.getStringExtra("address"));
		// Latitude is passed first here, matching the order of the LatLng constructor.
		mPlace = toLatLng(intent.getStringExtra("latitude"), intent.getStringExtra("longitude"));

		mMapView = (MapView) findViewById(R.id.map);
		View route_btn = findViewById(R.id.route_btn);
		// Without a place, the map falls back to the default centre and the route button is
		// hidden, so locate() is never reached while mPlace is null.
		if (mPlace == null) {
			mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(Constants.center_latlng));
			route_btn.setVisibility(View.GONE);
			return;
		}
		mMapView.getMap().addOverlay(new MarkerOptions().position(mPlace)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_select)));
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(mPlace));
		route_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locate();
			}
		});
	}

	/**
	 * The coordinates come as text (bd09ll); missing or unreadable ones give null.
	 */
	private static LatLng toLatLng(String latitude, String longitude) {
		if (latitude == null || longitude == null) {
			return null;
		}
		try {
			// "30.27" and "120.15" give LatLng(30.27, 120.15). An empty or non-numeric string
			// throws and yields null.
			return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Takes one fix of the current position, then plans the walk from there.
	 */
	private void locate() {
		// The client and its listener are created once; later taps only start the client again.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// The fix uses the same bd09ll type as mPlace, so both ends of the route share one
			// coordinate system.
			option.setCoorType("bd09ll");
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Stopping after the first fix means one route search per tap.
					mLocationClient.stop();
					planRoute(new LatLng(location.getLatitude(), location.getLongitude()));
				}

				@Override
				public void onReceivePoi(BDLocation poiLocation) {
				}
			});
		}
		mLocationClient.start();
	}

	private void planRoute(LatLng from) {
		if (mRouteSearch == null) {
			mRouteSearch = RoutePlanSearch.newInstance();
			mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult result) {
					// No result, an error code or an empty route list all end in a toast.
					// Otherwise only the first route line is used.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
							|| result.getRouteLines().isEmpty()) {
						Toast.makeText(getApplicationContext(), "未找到路线", Toast.LENGTH_LONG).show();
						return;
					}
					ArrayList<String> steps = new ArrayList<String>();
					for (WalkingRouteLine.WalkingStep step : result.getRouteLines().get(0).getAllStep()) {
						// Each step adds its instruction text, in route order, to the list passed
						// as "routeDetail".
						steps.add(step.getInstructions());
					}
					Intent intent = new Intent(WdDetailActivity.this, RouteDetailActivity.class);
					intent.putStringArrayListExtra("routeDetail", steps);
					startActivity(intent);
				}
			});
		}
		mRouteSearch.walkingSearch(new WalkingRoutePlanOption()
				.from(PlanNode.withLocation(from)).to(PlanNode.withLocation(mPlace)));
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
		// Both objects exist only after a route request, hence the null checks.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mRouteSearch != null) {
			mRouteSearch.destroy();
		}
	}
}
