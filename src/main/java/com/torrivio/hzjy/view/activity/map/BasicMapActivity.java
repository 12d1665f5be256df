/*
 * Shows job postings near a point on a Baidu map, and lets the user page through them, filter them
 * and open one. The location client's first fix sets the query point and calls getNearByData. That
 * method's response replaces mListData, redraws the markers in addPoints and fills the detail
 * panel through initJobView, which centres the chosen marker with setMapCenter. The query point
 * mMoveLocation is later overwritten by each new fix, by reverse geocoding after the map stops
 * moving, or by a place picked in SearchMapActivity. After the first fix, only a picked place, new
 * filters from FilterJobActivity and the paging arrows send a new request. A job's list index, its
 * marker's zIndex and its "number" extra are the same value, which ties each marker to its row.
 */
package com.torrivio.hzjy.view.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.Constants;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.work.ViewFlipperActivity;
import com.torrivio.hzjy.view.data.SelectCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicMapActivity extends BaseActivity {

	private ImageView imageview_back_btn;
	private TextView search_btn;//筛选按钮
	
	/**
	 * One entry per job from the last response, all values stored as strings. The position in this
	 * list is also the marker's zIndex and "number" extra, so reordering it would break the link
	 * between markers and rows.
	 */
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String, Object>>();	//附近招聘信息的列表
	private SelectCondition mSelectCondition = new SelectCondition();//筛选条件
	
	/**
	 * Lets only the first location fix trigger a nearby-jobs request; later fixes just move the
	 * query point and the map.
	 */
	boolean isFirstLoc = true;
	private MapView mMapView = null;	// 地图View

	private BaiduMap baiduMap = null;

	private LocationClient mLocationClient;
	
	private TextView textview_address;//当前定位点地址
	private String  mMoveAddress;//当前定位点文字地址
	/**
	 * Point sent as X/Y in every request and passed to the list view. It is written by location
	 * fixes, reverse-geocode results and the search-location result.
	 */
	private LatLng mMoveLocation; //当前定位点经纬度
	private String  mFirstAddress;//初始定位点文字地址
	private LatLng mFirstLocation;//初始定位点经纬度
	private ImageView map_up_arrow;//地图工作信息列表上箭头控件
	private ImageView map_down_arrow;//地图工作信息列表下箭头控件
	private TextView map_job_detial_post;//岗位详细信息岗位数控件
	private RelativeLayout job_detail_layout;//岗位详细信息布局控件
	private LinearLayout job_detail_info_layout;//岗位详细信息布局控件
	
	private TextView job_name;//工作信息列表上工作名称控件
	private TextView company_name;//工作信息列表上公司名称控件
	private TextView salary;//工作信息列表上薪资控件
	private TextView education;//工作信息列表上教育信息控件
	private TextView sex;//工作信息列表上性别控件
	private TextView age;//工作信息列表上年龄控件
	private TextView release_date;//工作信息列表上发布时间控件
	private TextView post_id;//工作信息列表上工作编号控件
	private TextView unit_id;//工作信息列表企业编号控件
	private ImageView map_right_arrow;//地图右箭头控件
	private ImageView map_left_arrow;//地图左箭头控件
	private TextView map_job_per_page;//地图每页工作数量
	private RelativeLayout imageview_request_location;
	private RelativeLayout job_list_layout;//列表信息布局控件
	private ImageView imageview_guide;//引导页提示图片控件
	
	private GeoCoder mGeoCoder = null;//地理编码模块
	
	/**
	 * Holds the job markers in list order, followed by one marker for the query point.
	 * setMapCenter walks this list to recolour and centre them.
	 */
	private List<Marker> points = new ArrayList<Marker>();
	
	/**
	 * pageNo echoed by the server, sent back unchanged with "1" or "-1" when paging.
	 */
	private int mPageNo = 0; //当前页码
	private int mTotalNo = 0;//总岗位数量
	private int mPageSize = 10;//每次请求数量
	private int mPageCount = 0; //总页数
	private int mCurrentPage = 0; //当前页号
	/**
	 * Zero-based index into mListData of the job shown in the detail panel; the panel shows it
	 * plus one.
	 */
	private int mCurrentNumber = 0;//当前岗位列表
	private LatLng mCentred = null;//选中的标志被移到的中心点（不是用户移动地图）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before setContentView, because the layout inflates a
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_search_result_activity);
		
		initView();
	}

	
	 /*
	  * 使用提取的方式拆分方法，降低耦合
	  */
	 private  void initView(){
		 //找到筛选按钮
		 search_btn = (TextView) findViewById(R.id.search_btn);
		// 从layout中获取地图
		 mMapView = (MapView) findViewById(R.id.map_view);
		 //获取百度地图contoller
		 baiduMap = mMapView.getMap();
		 //地址显示文本控件
		 textview_address = (TextView) findViewById(R.id.textview_address);
		 //地图岗位信息列表上箭头按钮
		 map_up_arrow=  (ImageView) findViewById(R.id.map_up_arrow);
		 //岗位详细信息岗位数量控件
		 map_job_detial_post=(TextView) findViewById(R.id.map_job_detial_post);
		 //地图岗位信息列表下箭头按钮
		 map_down_arrow = (ImageView) findViewById(R.id.map_down_arrow);
		 //地图工作详细信息布局控件
		 job_detail_layout = (RelativeLayout) findViewById(R.id.job_detail_layout);
		 //地图工作详细信息布局控件
		 job_detail_info_layout = (LinearLayout) findViewById(R.id.job_detail_info_layout);
		 //工作名称控件
		 job_name = (TextView) findViewById(R.id.job_name);
		 //企业名称控件
		 company_name=(TextView) findViewById(R.id.company_name);
		 //工作年薪控件
		 salary = (TextView) findViewById(R.id.salary);
		 //教育信息控件
		 education = (TextView) findViewById(R.id.education);
		 //要求性别控件
		 sex = (TextView) findViewById(R.id.sex);
		 //输入年龄控件
		 age =(TextView) findViewById(R.id.age);
		 //发布日期控件
		 release_date = (TextView) findViewById(R.id.release_date);
		 //岗位编号控件
		 post_id = (TextView) findViewById(R.id.post_id);
		 //企业编号控件
		 unit_id = (TextView) findViewById(R.id.unit_id);
		 //返回上层目录按钮
		 imageview_back_btn = (ImageView) findViewById(R.id.imageview_back_btn);
		 //右箭头，向后查询
		 map_right_arrow = (ImageView) findViewById(R.id.map_right_arrow);
		 //左箭头，向前查询
		 map_left_arrow = (ImageView) findViewById(R.id.map_left_arrow);
		 //岗位每页数量信息
		 map_job_per_page = (TextView) findViewById(R.id.map_job_per_page);
		 //定位请求布局控件
		 imageview_request_location = (RelativeLayout) findViewById(R.id.job_search_layout);
		 //列表形式布局控件
		 job_list_layout = (RelativeLayout) findViewById(R.id.job_list_layout);
		 //引导信息布局控件
		 imageview_guide = (ImageView) findViewById(R.id.imageview_guide);
		 // 定位初始化
		 mLocationClient = new LocationClient(this);
		 //设置定位参数
		 setLocationOption();
		 // The listener and the options are set before start(), so the first fix already reaches
		 // MyLocationListenner with these settings.
		 mLocationClient.registerLocationListener(new MyLocationListenner());
		 mLocationClient.start();	

		 // Only reverse geocoding is used; its results update the address label and the query
		 // point, see GeoListener.
		 mGeoCoder = GeoCoder.newInstance();
		 mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);
		 
		 // 设置地图标记的的触发监听事件
		 baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// The marker for the query point carries no extra info, so clicking it shows the panel
			// with its previous contents. Returning true consumes the click.
			public boolean onMarkerClick(Marker marker) {
				
				job_detail_layout.setVisibility(View.VISIBLE);//设置工作信息布局控件显现出来
				
				//获取消息
				Bundle bundle = marker.getExtraInfo();
				if(bundle!=null){
					job_name.setText(bundle.getString("job_name"));// 工作名称
					company_name.setText(bundle.getString("company_name"));// 企业名称
					salary.setText(bundle.getString("salary"));// 工作年薪
					education.setText("|" + bundle.getString("education"));// 教育信息
					sex.setText("|" + bundle.getString("sex"));// 要求性别
					age.setText("|" + bundle.getString("age"));// 输入年龄
					release_date.setText(bundle.getString("release_date"));// 发布日期
					post_id.setText(bundle.getString("post_id"));// 岗位编号
					unit_id.setText(bundle.getString("unit_id"));// 企业编号
					// The number extra is zero-based. For example, the third marker of ten stores
					// 2 and shows "3/10". The map is not recentred here, unlike the arrow buttons.
					map_job_detial_post.setText((bundle.getInt("number")+1)+"/"+mListData.size());
					mCurrentNumber = bundle.getInt("number");
				}
				return true;
			}
		});

		 //地图状态改变的监听事件
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			public void onMapStatusChangeStart(MapStatus status) {
				
			}
			
			// A status equal to mCentred is the target set by setMapCenter. The latitude and
			// longitude are compared exactly, because both come from the same marker position.
			public void onMapStatusChangeFinish(MapStatus status) {
				// Centring a selected marker keeps the query point; only other moves change it.
				if (mCentred != null && mCentred.latitude == status.target.latitude
						&& mCentred.longitude == status.target.longitude) {
					// Any other finished move starts an asynchronous reverse geocode. Its result
					// replaces mMoveLocation, but it does not request new jobs.
					return;
				}
				//设置地理编码搜索事件
				mGeoCoder.reverseGeoCode(
						 new ReverseGeoCodeOption().
					     location(status.target));	
			}
			
			public void onMapStatusChange(MapStatus status) {
			}
		 });
		
		//筛选按钮监听事件
		 search_btn.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent intent = new Intent(getApplicationContext(),FilterJobActivity.class);
				 startActivityForResult(intent,SEARCH_REQUEST);
			 }
		 });
		
		//工作详细信息布局控件监听事件
		 job_detail_info_layout.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent intent = new Intent(getApplicationContext(),ViewFlipperActivity.class);
				 intent.putExtra("post_id", post_id.getText().toString());
				 intent.putExtra("company_id", unit_id.getText().toString());
				 startActivity(intent);
			 }
		 });
		 
		//工作信息切换按钮上一个监听事件
		 map_up_arrow.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 // Stops at the first job. On an empty list the index is already 0, so nothing
				 // happens.
				 if(mCurrentNumber!=0){
					 mCurrentNumber = mCurrentNumber -1;
					 initJobView(mCurrentNumber);
				 }
			 }
		 });
		 
		//工作信息切换按钮下一个监听事件
		 map_down_arrow.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 // Stops at the last job. With an empty list, size minus one is -1, so the guard
				 // is false.
				 if(mCurrentNumber< (mListData.size()-1)){
					 mCurrentNumber = mCurrentNumber + 1;
					 initJobView(mCurrentNumber);
				 }
			 }
		 });
		 
		//工作信息返回布局控件监听事件
		 imageview_back_btn.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 job_detail_layout.setVisibility(View.GONE);
			 }
		 });
		 
		 //左箭头翻页监听事件
		 map_left_arrow.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){	//后退，查询前一页的数据
				 //第一页，无需再减
				 if(mCurrentPage>1){
					 // Sends the current server pageNo with "-1". The list is replaced only when
					 // the response arrives.
					 getNearByData("-1",mPageNo,true);
				 }else{
					 Toast.makeText(getApplicationContext(),"已经是首页",Toast.LENGTH_LONG).show();
				 }
			 }
		 });
		 
		 //右箭头翻页监听事件
		 map_right_arrow.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				//向后查询，查询下一页的数据
				 if(mCurrentPage<mPageCount){
					 // mPageCount is 0 before any response, so the first press before data arrives
					 // shows the last-page toast.
					 getNearByData("1",mPageNo,true);
				 }else{
					 Toast.makeText(getApplicationContext(),"已经是最后一页",Toast.LENGTH_LONG).show();
				 }
			 }
		 });
		 
		//列表信息布局控件监听事件
		 job_list_layout.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent intent = new Intent(getApplicationContext(),FjgzActivity.class);
				 Bundle mBundle = new Bundle();
				 mBundle.putSerializable("SelectCondition", mSelectCondition);
				 // mMoveLocation is never null here, because of the fallback at the end of
				 // initView. mMoveAddress can still be null before the first fix or geocode
				 // result.
				 mBundle.putDouble("longitude", mMoveLocation.longitude);
				 mBundle.putDouble("latitude", mMoveLocation.latitude);
				 mBundle.putString("ownLocation", mMoveAddress);
				 mBundle.putInt("totalCount", mTotalNo);
				 intent.putExtras(mBundle);
				 startActivity(intent);
			 }
		 });
		 
		 //引导图片监听事件
		 imageview_guide.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				imageview_guide.setVisibility(View.GONE);
			 }
		 });
		 
		//搜索自定义位置监听事件
		 imageview_request_location.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v){
				 Intent intent = new Intent(BasicMapActivity.this,SearchMapActivity.class);
				 startActivityForResult(intent,LOCATION_REQUEST);
			 }
		 });
		 
         // Until the first fix arrives, and with it the first request (MyLocationListenner), the
         // position is Constants.center_latlng, which also keeps the list-view extras non-null.
         if(mMoveLocation==null){
        	 mMoveLocation = Constants.center_latlng;//如果无法获取当前位置则设置为中心点
         }
	 }

    /*
     * 添加地图标志并给这些标志添加扩展信息
     */
    private void addPoints() {
    	
    	// Removes every overlay, the location marker included, so each response redraws the whole
    	// set.
    	baiduMap.clear();//清除标签
    	points.clear();
    	
		// Each item's coordinates were stored as strings by getNearByData and are parsed below.
		for (int i = 0; i < mListData.size(); i++) {
			Map<String, Object> item = mListData.get(i);
			
			String job_name = (String) item.get("job_name"); // 工作名称
			String company_name = (String) item.get("company_name"); // 企业名称
			String salary_range = (String) item.get("salary_range"); // 工作年薪
			String education = (String) item.get("education"); // 教育信息
			String sex = (String) item.get("sex"); // 要求性别
			String age = (String) item.get("age"); // 输入年龄
			String release_date = (String) item.get("release_date"); // 发布日期
			
			
			double latitude = Double.parseDouble((String) item.get("latitude"));
			double longitude = Double.parseDouble((String) item.get("longitude"));
			LatLng point=new LatLng(latitude,longitude);
			// The zIndex is set to i so that setMapCenter can find this marker from a list index.
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marka);
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions option = new MarkerOptions().position(point)
					.zIndex(i).icon(bitmap);			
			// 在地图上添加Marker，并显示
			Marker marker=(Marker) baiduMap.addOverlay(option);//因为还要加入其他的tag属性，所以不继续调用baiduMap.addOverlays()
			
			Bundle bundle=new Bundle();
			// Read back by the marker click listener to set mCurrentNumber and the "n/total"
			// label.
			bundle.putInt("number", i);	// 存储当前标号
	         //存储这些信息
			bundle.putString("job_name", job_name);
			bundle.putString("company_name", company_name);
			bundle.putString("salary", salary_range);
			bundle.putString("post_id", (String) item.get("post_id"));
			bundle.putString("unit_id", (String) item.get("unit_id"));
			bundle.putString("education", education);
			bundle.putString("sex", sex);
			bundle.putString("age", age);
			bundle.putString("release_date", release_date);			
			marker.setExtraInfo(bundle);
			points.add(marker);
			
		}
		
		//添加当前点
		LatLng point = new LatLng(mMoveLocation.latitude,mMoveLocation.longitude);
		// The query-point marker gets zIndex equal to the list size, one past the last job, so job
		// indices never select it. With an empty list it has zIndex 0 and becomes the centred,
		// highlighted marker.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point)
				.zIndex(mListData.size()).icon(bitmap);			
		// 在地图上添加Marker，并显示
		Marker marker=(Marker) baiduMap.addOverlay(option);
		// Added to points so that setMapCenter recolours it too.
		points.add(marker);
		
		// The first job, index 0, starts as the selected one; initJobView then centres the same
		// index again.
		setMapCenter(0);//将第一个标志设为中心点
    }
    
    /*
     * 把选中的标志调整到屏幕中心点 zIndex: 标志的zindex值
     */
	public void setMapCenter(int zIndex) {
		//遍历所有marker点，将选中的点标记成不同的颜色
		for(Marker itemMarker:points){
			// Selection is by zIndex, so the index passed in is a list position. An index with no
			// marker leaves every marker in its normal icon and the map unmoved.
			if(itemMarker.getZIndex() == zIndex){	//将当前点设为中心点，位置动画与缩放动画
				itemMarker.setIcon(BitmapDescriptorFactory.
						fromResource(R.drawable.icon_marker_select));
				// Set before the map moves, so onMapStatusChangeFinish can recognise this move and
				// skip the reverse geocode.
				mCentred = itemMarker.getPosition();
				baiduMap.setMapStatus((MapStatusUpdateFactory.
						newLatLng(itemMarker.getPosition())));
				// zoomBy is relative, so each selection zooms in a further five levels from the
				// current zoom.
				baiduMap.setMapStatus(MapStatusUpdateFactory.
						zoomBy(5));
				
			}else{//不选中的设成恢复成原来的样子
				itemMarker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka));
			}
		}
	}
	
	/*
     * 初始化工作信息
     * int index 当前 mListData 的位置
     */
	private void initJobView(int index){
		
		//检查如果没有岗位信息，那请变为初回
		if(mListData.size() == 0){
			// An empty list resets all paging state, so the arrows refuse to page and the labels
			// show "0/0" and "第0页/共0页".
			mPageNo = 0; //当前页码
			mTotalNo = 0;//总岗位数量
			mPageCount = 0; //总页数
			mCurrentPage = 0; //当前页号
			mCurrentNumber = 0;//当前岗位列表		
			
			job_name.setText("");//id为job_name的textView设置当前工作名称
			company_name.setText("");//id为company_name的textView设置当前企业名称
			salary.setText("");//id为salary的textView设置当前工作年薪
			education.setText("");//id为education的textView设置当前教育信息
			sex.setText("");//id为sex的textView的数据
			age.setText("");//id为age的textView的数据
			release_date.setText("");//id为release_date的textView的数据				
			post_id.setText("");
			unit_id.setText("");
			map_job_detial_post.setText(mCurrentNumber+"/"+mListData.size());//当前点	
			map_job_per_page.setText("第"+mCurrentPage+"页/共"+mPageCount+"页");
		}else{
			//当前列表标号
			mCurrentNumber = index;
			
			//取出工作信息中所有数据
	        Map<String, Object> item = mListData.get(index);
	        
	        // index must be within mListData; callers pass mCurrentNumber, which the arrow guards
	        // and getNearByData keep in range.
	        job_name.setText((String) item.get("job_name"));//id为job_name的textView设置当前工作名称
	        company_name.setText((String) item.get("company_name"));//id为company_name的textView设置当前企业名称
	        salary.setText((String) item.get("salary_range"));//id为salary的textView设置当前工作年薪
	        education.setText("|" + item.get("education"));//id为education的textView设置当前教育信息
			sex.setText("|" + item.get("sex"));//id为sex的textView的数据
			age.setText("|" + item.get("age"));//id为age的textView的数据
			release_date.setText((String) item.get("release_date"));//id为release_date的textView的数据				
			post_id.setText((String) item.get("post_id"));
			unit_id.setText((String) item.get("unit_id"));
			map_job_detial_post.setText((mCurrentNumber+1)+"/"+mListData.size());//当前点	
			map_job_per_page.setText("第"+mCurrentPage+"页/共"+mPageCount+"页");
			
			//设置当前点为屏幕中点
			setMapCenter(index);
		}
	}
	
	/**
     * 根据经纬度获取附近岗位信息
     */
	 private void getNearByData(String next, int pageNumber, final boolean isDelete){
	    
		 // Builds the query from the current point and filter ids and sends it through ServerSDK.
		 // The callback parses the response into mListData and redraws.
		 String url = "/mobile/fjgz.do?";	//获取附近岗位url
		 Map<String, Object> params = new HashMap<String, Object>();
		 params.put("pageNo", pageNumber);
		 params.put("next", next);
		 // X carries longitude and Y latitude, the same order the search-location result uses.
		 params.put("X", mMoveLocation.longitude);
		 params.put("Y", mMoveLocation.latitude);
		 params.put("ZWLB", mSelectCondition.professionId);//职位类别Id
		 params.put("GZLX", mSelectCondition.workareaId);//工作区域Id
		 params.put("YXFW", mSelectCondition.salaryRangeId);//薪水Id
		 params.put("FBSJ", mSelectCondition.releaseId);//发布时间Id
		 params.put("czb329", mSelectCondition.welfareId);//福利待遇Id
		 params.put("czb330", mSelectCondition.personCategoryId);//人才类别Id
		 params.put("XLYQ", mSelectCondition.educationId);//学历Id
		 params.put("XBYQ", mSelectCondition.sexId);//性别id
		 
		 ServerSDK mServerSDK = ServerSDK.getInstance();
		 mServerSDK.setCurrentActivity(BasicMapActivity.this);
		 // The params map is built before the call, so later changes to mMoveLocation or the
		 // filters do not affect a request already sent.
		 mServerSDK.getNearByData(url, params,new ApiCallback() {
				
			@Override
			public void onSuccess(JSONObject content, String result) {
				
				try {
					// A missing "data" array or any missing field below throws JSONException. The
					// catch only prints the stack trace, so addPoints and initJobView are not
					// reached.
					JSONArray jsonArray = content.getJSONArray("data");
					// The list is cleared when the answer comes, so the response replaces the page
					// rather than appending to it, and a failed request leaves the page, its markers
					// and its detail in step.
					if(isDelete){
						mListData.clear();
					}
					
					// An empty array leaves the list empty, so the paging fields below are not
					// updated here; initJobView then resets them to zero.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						
				            Map<String, Object> item = new HashMap<String, Object>();
							item.put("job_name", jsonObject.getString("ZWMC"));
							item.put("company_name", jsonObject.getString("DWMC"));
							item.put("address", jsonObject.getString("GZDQ"));
							item.put("salary_range", jsonObject.getString("YX"));
							
							item.put("post_id", jsonObject.getString("ID"));
							item.put("unit_id", jsonObject.getString("AAB001"));
							item.put("longitude", jsonObject.getString("X"));
							item.put("latitude", jsonObject.getString("Y"));
							
							item.put("education", jsonObject.getString("XLYQ"));
							item.put("sex", jsonObject.getString("GZDD"));
							item.put("age", jsonObject.getString("GZXZ"));
							item.put("release_date", jsonObject.getString("FBSJ"));
							
							// These fields are repeated on every row and overwritten for each one,
							// so the values from the last row are kept.
							mTotalNo = Integer.parseInt(jsonObject.getString("totalPage"));
							mPageNo = Integer.parseInt(jsonObject.getString("pageNo"));
							// Ceiling division of the total by the page size. For example, a total
							// of 23 gives 23 % 10 = 3, so 23 / 10 + 1 = 3 pages; a total of 20
							// gives exactly 2.
							mPageCount = mTotalNo % mPageSize == 0 ? mTotalNo/mPageSize:mTotalNo/mPageSize+1;
							// The same ceiling applied to the echoed pageNo. For example, a pageNo
							// of 15 or 20 gives page 2, and a pageNo of 0 gives page 0, which the
							// left arrow treats as the first page.
							mCurrentPage = mPageNo % mPageSize == 0 ? mPageNo/mPageSize:mPageNo/mPageSize+1;
							// Every response starts the detail panel at the first job.
							mCurrentNumber = 0;					
						 mListData.add(item);
					}
					
					//如果查询结果为空，则提醒用户换个查询条件
					if(mListData.size()!=0){
						 // The panel is shown when jobs arrive, but it is never hidden when the
						 // list is empty; only the back button hides it.
						 job_detail_layout.setVisibility(View.VISIBLE);//设置底部描述信息可见
					}else{
						 Toast.makeText(getApplicationContext(),"换个搜索条件试试吧",Toast.LENGTH_LONG).show();
					}
					
					 //添加在地图上添加标志的返回值
					addPoints();
					
					// mCurrentNumber was reset to 0 above, or by initJobView's empty branch.
					initJobView(mCurrentNumber);//初始化工作信息
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			
			@Override
			public void onFailure(String content, String result) {
				// The failure text from ServerSDK is shown as is. mListData, the markers and the
				// panel keep their previous contents.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		 });
	 }
    /**
     * 搜索结果处理
     */
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            	
            } else {
            	//不需要处理
            }
        }
    	@Override
    	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    		// Failed or empty lookups are ignored, so the label and the query point keep their
    		// last values.
    		if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
    			return;
    		}else{
    			mMoveAddress = result.getAddress();
    			// The geocoder's location replaces the query point, so the next page, filter or
    			// list-view request uses the point where the map stopped.
    			mMoveLocation = result.getLocation();
    			textview_address.setText(mMoveAddress);
    		}
    	}
    };
    
    /**
	 * 定位SDK监听函数，定位时改写本函数的回调方法，获取位置数据
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix overwrites the query point and the address label, and moves the map there. Only
		 * the first fix also requests jobs.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// 设置为当前定位点经纬度构建定位数据对象
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100) // 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// 为地图设置定位数据配置
			baiduMap.setMyLocationData(locData);
			// Replaces the Constants.center_latlng fallback, or any point the user panned to or
			// picked, with the device position.
			mMoveLocation = new LatLng(location.getLatitude(), location.getLongitude());
			mMoveAddress = location.getAddrStr();
			textview_address.setText(mMoveAddress);

			// The request sent here uses the position just stored in mMoveLocation.
			if (isFirstLoc) {
				isFirstLoc = false;
				mFirstAddress = location.getAddrStr();//第一次获取的位置
				mFirstLocation = mMoveLocation;	      //第一次获取的位置
				//通过网络请求获取数据
				getNearByData("",0,true);
			}
			
			//将地图移到到该定位点
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMoveLocation);
	        // Animated after the request is sent, so the response's setMapCenter may move the map
	        // again once it arrives.
	        baiduMap.animateMapStatus(u);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView and the location client are told of each lifecycle step, so the map stops
		// rendering and fixes stop when the activity goes away.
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
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Returning true for every key code consumes all keys; only back does anything, and it
		// just finishes the activity.
		return true;
	}
	
	 /**
     * 设置定位的参数
     */
    public void setLocationOption(){
    	// Must run before mLocationClient.start(). The coordinate type "bd09ll" puts fixes in the
    	// same system as the map's markers and status targets.
    	LocationClientOption option = new LocationClientOption();

    	//打开gpS
    	option.setOpenGps(true);
		//设置定位模式
		option.setAddrType("all");
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置定位间隔
		option.setScanSpan(5);
		//设置定位的相关配置
    	mLocationClient.setLocOption(option);
    }
    
	/*
	 * 请求码：数据请求码定义
	 */
	private static final int LOCATION_REQUEST = 1;
	/**
	 * Request codes that onActivityResult switches on. Both screens report success with result
	 * code 1, not RESULT_OK.
	 */
	private static final int SEARCH_REQUEST = 2;
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		  switch (requestCode) {			  
		  case LOCATION_REQUEST:	//返回的经纬度结果
			  switch(resultCode) {
			  // The search screen returns X as longitude and Y as latitude, hence LatLng(y, x).
			  case 1://返回经纬度
				  if(data!=null){
					  Bundle bundle = data.getExtras();
					  if(bundle!=null){
						  double x = bundle.getDouble("X");
						  double y = bundle.getDouble("Y");					  
						  mMoveLocation = new LatLng(y,x);
						  // The request reads mMoveLocation now, so the reverse geocode after it,
						  // which may replace that point, affects only the address label and later
						  // requests.
						  getNearByData("",0,true);//设置搜寻数据
						  //重置文字显示地址，设置地理编码搜索事件
						  mGeoCoder.reverseGeoCode(
								 new ReverseGeoCodeOption().
							     location(mMoveLocation));	
					  }
				  }
				break;
			  default:
				break;
			  }
			break;
		case SEARCH_REQUEST:
			switch(resultCode){
			  case 1://返回筛选条件
				  if(data!=null){
					  Bundle bundle = data.getExtras();
					  if(bundle!=null){
						  // The new filter set replaces the old one completely, and the search
						  // restarts from page 0 at the current query point.
						  mSelectCondition = (SelectCondition) bundle.getSerializable("SelectCondition");
						  getNearByData("",0,true);//设置搜寻数据
					  }
				  } 
			}
		  }
	}
}
