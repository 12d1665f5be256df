/*
 * Shows a paged list of job postings that match search criteria, and lets the user narrow them
 * with sort, distance and filter popups. initPage reads the criteria from the launching intent,
 * either plain extras or a saved SelectCondition. getData sends those criteria, plus the last
 * Baidu location fix, through ServerSDK.getWorkData and appends the returned rows to mListData,
 * which JobAdapter renders. A choice in any popup clears the list and reloads from page 0. The
 * filter panel launches picker activities, and their results come back through onActivityResult
 * keyed by request codes 4001, 4002 and 4003. Pulling up loads the next page after a one-second
 * delay.
 */
package com.torrivio.hzjy.view.activity.work;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.Base64;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.data.SelectCondition;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshBase;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindJobsActivity extends BaseActivity {
    private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String, Object>>();
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private View searchNoneView;
    /**
     * Set from the server's totalPage field of the last row parsed. It is both the limit for
     * pull-up paging and the number shown in the result count label.
     */
    private int totalCount=0;//总页数
    /**
     * Overwritten with each returned row's pageNo, and passed back as the pageNo of the next
     * pull-up request.
     */
    private int mDispalyNo=0;//当前页数
    private JobAdapter jobAdapter;
    private PopupWindow sortWindow;
    private PopupWindow moreWindow;
    private PopupWindow areaWindow;
    private TextView title_text;
    private TextView count;
    private RelativeLayout sort_btn;
    private RelativeLayout area_btn;
    private RelativeLayout filter_btn;
    private TextView sort_title;
    private TextView area_title;
    
    private LinearLayout select_layout;
    private LinearLayout listview_layout;
    
    private LocationClient mLocationClient;  
    private double longitude;            //经度
    private double latitude;             //纬度    
    private String ownLocation;          //地理位置
    
    private TextView profession_choose;
    private TextView profession_id;

    private TextView workarea_choose;
    private TextView workarea_id;
    
    private TextView salary_range_choose;
    private TextView salary_range_id;
    
    private TextView release_choose;
    private TextView release_id;
    
    private TextView welfare_choose;
    private TextView welfare_id;
    
    private TextView person_category_choose;
    private TextView person_category_id;
    
    private TextView education_choose;
    private TextView education_id;
    
    private TextView sex_choose;
    private TextView sex_id;
    
    private String keyword;
    private String zwlb;
    private String gzqy;
    private String yxfw;
    private String fbrq;
    private String education;
    private String welfare;
    private String person_category;
    private String sex;
    private String titleName;
    
    /**
     * Set only when the caller passed a SelectCondition. saveResultCount matches history entries
     * against it.
     */
    private SelectCondition condition;   //跳转页面时传过来的条件（历史纪录时使用）
    /**
     * Only the value "zwss" makes getData write the result count back to the search history.
     */
    private String jump;                 //判断从哪跳转过来的
    private int range;
    
    /**
     * Stays empty only when there are no extras at all; initPage replaces it with the condition's
     * industry id or the hydm extra.
     */
    private String hydm="";
    
    /**
     * Empty until a sort row is picked; then it holds that row's value key, such as "fbrq".
     */
    private String order="";             //排序依据
    /**
     * Empty both at start and after picking the first distance row, whose value is also empty.
     */
    private String distance="";          //离我距离
    
    /**
     * Sent as the "type" parameter; forced to 1 whenever a SelectCondition was passed.
     */
    private int typeChoose;

    /**
     * Sent to FirstCategoriesActivity for the profession pick, and replaced by the Choose that
     * comes back on request 4003.
     */
    private Choose mChoose = new Choose();
    private ViewUtil mViewUtil = new ViewUtil(FindJobsActivity.this);
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_jobs);
		
		ImageButton back_btn=(ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindJobsActivity.this.finish();
			}
		});
		
		select_layout = (LinearLayout)findViewById(R.id.select_layout);
		title_text=(TextView) findViewById(R.id.title_text);
		count=(TextView) findViewById(R.id.count);
		sort_btn=(RelativeLayout)findViewById(R.id.sort_btn);
		area_btn=(RelativeLayout)findViewById(R.id.area_btn);
		filter_btn=(RelativeLayout)findViewById(R.id.filter_btn);
		sort_title=(TextView)findViewById(R.id.sort_title);
		area_title=(TextView)findViewById(R.id.area_title);
		
		listview_layout = (LinearLayout)findViewById(R.id.listview_layout);

		// The refresh listener starts a GetDataTask that records whether the gesture was a pull up
		// or a pull down.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
			}
		});
		mListView = mPullRefreshListView.getRefreshableView();
		jobAdapter = new JobAdapter(FindJobsActivity.this, mListData);
		mListView.setAdapter(jobAdapter);
		
		sort_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sortWindow, areaWindow and moreWindow are built by the handler's message 2,
				// which runs only after onCreate has returned.
				sortWindow.showAsDropDown(select_layout, 0, 0);
			}
		});
		
		area_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaWindow.showAsDropDown(select_layout, 0, 0);
			}
		});
		
		filter_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreWindow.showAsDropDown(select_layout, 0, 0);
			}
		});
		// Must run before getData, because it fills the criteria fields that getData sends.
		initPage();
		// The message is queued, so the popups and location start only after onCreate finishes.
		// The first request below therefore sends X and Y as 0.0.
		mHandler.sendEmptyMessage(2);
		// mDispalyNo is still 0 here, so this loads the first page without clearing the list.
		getData(mDispalyNo,false);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout,null,R.string.com_search_none_list);
	}
	
	/**
	 * Configures a Baidu LocationClient with GPS on, full address data, bd09ll coordinates and a
	 * scan span of 5. It registers MyLocationListenner to store each fix and starts the client,
	 * which onDestroy stops.
	 */
	private void location(){
		mLocationClient = new LocationClient(this);     //声明LocationClient类 
        LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true);                 //打开GPS
        option.setAddrType("all");               //设置返回地址信息
        option.setCoorType("bd09ll");            //坐标的类型：国测局加密经纬度坐标    百度加密经纬度坐标：bd09ll
        option.setScanSpan(5);                   //周期性请求间隔的时间，单位为毫秒，大于等于1000有效
        mLocationClient.setLocOption(option);                    //设置定位参数
        mLocationClient.registerLocationListener(new MyLocationListenner());   //注册监听函数
        mLocationClient.start();                 //百度定位启动
	}
	
 
	private void initPage(){
    	// With no extras every criteria field stays null and the title is set to null.
    	Bundle b = this.getIntent().getExtras();
    	if(b!=null){
    	  keyword = b.getString("keyword");
    	  condition = (SelectCondition) b.getSerializable("SelectCondition");
	      if(condition!=null){
	    	// A SelectCondition overrides the plain keyword extra and fills all eight filter ids.
	    	keyword = condition.getKeyWord();
	        zwlb = condition.getProfessionId();
	        gzqy = condition.getWorkareaId();
	        yxfw = condition.getSalaryRangeId();
	        fbrq = condition.getReleaseId();
	        education = condition.getEducationId();
	        welfare = condition.getWelfareId();
	        person_category = condition.getPersonCategoryId();
	        sex = condition.getSexId();
	            
	      }
    	  titleName = b.getString("titleName");  //接收标题
    	  jump = b.getString("jump_zwss");        //接收“职位搜索”
    	  // Bundle.getInt gives 0 for a missing key, so range and typeChoose default to 0. A
    	  // missing hydm replaces the empty default with null. A SelectCondition hands on its
    	  // industry, which the server reads as czb471 with type 1.
    	  range = b.getInt("range");
    	  hydm = condition!=null ? condition.getIndustryId() : b.getString("hydm");              //接收行业id
    	  typeChoose = condition!=null ? 1 : b.getInt("typeChoose");
    	}
    	title_text.setText(titleName);
    }

    private Handler mHandler = new Handler() {
        // Only message 2 does work: it builds the three popups and then starts location.
        public void handleMessage (Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 2:
                    	initAreaPop();
                    	initSortPop();
            	        initMorePop();
            	        
            	        location();
                        break;
                    default:
                    	break;
                }
            }
            super.handleMessage(msg);
        }

    };
    
    public class MyLocationListenner implements BDLocationListener {  
		 
		@SuppressLint("ShowToast")
		@Override
        public void onReceiveLocation(BDLocation location) {
            longitude = location.getLongitude();    //经度
            latitude = location.getLatitude();    //纬度
            ownLocation = location.getAddrStr();    //地理位置
            
            Log.i("info", "xx==========" + ownLocation);
        } 
       
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        	
        }  
    }
    
    /**
	 * 列表悬浮提示框
	 */
	private void initSortPop() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View sortView = inflater.inflate(R.layout.v_relative_pop_view, null);
		ImageView arrowLeft = (ImageView) sortView.findViewById(R.id.arrow_left);
		ImageView arrowMiddle = (ImageView) sortView.findViewById(R.id.arrow_middle);
		arrowLeft.setVisibility(View.INVISIBLE);
		arrowMiddle.setVisibility(View.VISIBLE);
		ListView listView = (ListView) sortView.findViewById(R.id.listView);
		// The sort list uses getChooseData(2); the hidden value_text column of each row carries
		// the sort key.
		SimpleAdapter simpleAdapter=new SimpleAdapter(FindJobsActivity.this, getChooseData(2), R.layout.choose_layout, 
				new String[]{"name","value"}, new int[]{R.id.name_text,R.id.value_text});
		listView.setAdapter(simpleAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The sort key is read from the clicked row's hidden value_text view, not from the
				// adapter data. For example, tapping the second row sets order to "fbrq", then
				// clears the list and reloads page 0.
				TextView value = (TextView)view.findViewById(R.id.value_text);
				TextView name = (TextView)view.findViewById(R.id.name_text);
				sort_title.setText(name.getText().toString());
				order = value.getText().toString();
				getData(0,true);
				sortWindow.dismiss();
			}
		});

		// The popup is sized to the full display width and height.
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		
		sortWindow = new PopupWindow(sortView, width, height);
		sortWindow.setOutsideTouchable(true);
		sortWindow.setFocusable(true);
		sortWindow.update();
		// With outside touch enabled, a background drawable lets a touch outside the content close
		// the popup.
		sortWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * 范围
	 */
	private void initAreaPop(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View areaView = inflater.inflate(R.layout.v_relative_pop_view, null);
		ImageView arrowLeft = (ImageView) areaView.findViewById(R.id.arrow_left);
		ImageView arrowMiddle = (ImageView) areaView.findViewById(R.id.arrow_middle);
		// Only the left arrow shows here, while the sort popup shows the middle one; this places
		// the pointer under the matching button.
		arrowLeft.setVisibility(View.VISIBLE);
		arrowMiddle.setVisibility(View.INVISIBLE);
		ListView listView = (ListView) areaView.findViewById(R.id.listView);
		SimpleAdapter simpleAdapter=new SimpleAdapter(FindJobsActivity.this, getChooseData(1), R.layout.choose_layout, 
				new String[]{"name","value"}, new int[]{R.id.name_text,R.id.value_text});
		listView.setAdapter(simpleAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TextView value = (TextView)view.findViewById(R.id.value_text);
				TextView name = (TextView)view.findViewById(R.id.name_text);
				area_title.setText(name.getText().toString());
				// Picking "1000米" sends D=1000; picking the first row sends D as an empty string,
				// the same as the initial state.
				distance = value.getText().toString();
				getData(0,true);
				areaWindow.dismiss();
			}
		});
		
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		
		areaWindow = new PopupWindow(areaView, width, height);
		areaWindow.setOutsideTouchable(true);
		areaWindow.setFocusable(true);
		areaWindow.update();
		areaWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}
	
	/**
	 * 列表悬浮提示框
	 */
	private void initMorePop(){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View moreView = inflater.inflate(R.layout.v_more_pop_view, null);
		
		// Each filter has a visible *_choose label and a *_id text view that holds the code. Only
		// the *_id values are read when OK is pressed.
		profession_choose = (TextView) moreView.findViewById(R.id.profession_choose);
		profession_id = (TextView) moreView.findViewById(R.id.profession_id);
		
		workarea_choose = (TextView) moreView.findViewById(R.id.workarea_choose);
		workarea_id = (TextView) moreView.findViewById(R.id.workarea_id);
		// The work area starts from CommonConfig's area text and id, not from any criteria passed
		// in.
		workarea_choose.setText(CommonConfig.mAreaText);
		
		salary_range_choose = (TextView) moreView.findViewById(R.id.salary_range_choose);
		salary_range_id = (TextView) moreView.findViewById(R.id.salary_range_id);
		
		release_choose = (TextView) moreView.findViewById(R.id.release_choose);
		release_id = (TextView) moreView.findViewById(R.id.release_id);
		
		education_choose = (TextView) moreView.findViewById(R.id.education_choose);
		education_id = (TextView) moreView.findViewById(R.id.education_id);
		
		welfare_choose = (TextView) moreView.findViewById(R.id.welfare_choose);
		welfare_id = (TextView) moreView.findViewById(R.id.welfare_id);
		
		person_category_choose = (TextView) moreView.findViewById(R.id.person_category_choose);
		person_category_id = (TextView) moreView.findViewById(R.id.person_category_id);
		
		sex_choose = (TextView) moreView.findViewById(R.id.sex_choose);
		sex_id = (TextView) moreView.findViewById(R.id.sex_id);
		
		Button cancel = (Button) moreView.findViewById(R.id.cancel);
		Button ok = (Button) moreView.findViewById(R.id.ok);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// OK replaces all eight filter fields with the panel's ids, so criteria that came
				// from a SelectCondition are overwritten by whatever the panel shows. It then
				// reloads from page 0.
				zwlb = profession_id.getText().toString();
				gzqy = workarea_id.getText().toString();
				yxfw = salary_range_id.getText().toString();
				fbrq = release_id.getText().toString();
				education = education_id.getText().toString();
				welfare = welfare_id.getText().toString();
				person_category = person_category_id.getText().toString();
				sex = sex_id.getText().toString();
				getData(0,true);
				moreWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the panel. Picks already made stay in the id views and take
				// effect at the next OK.
				moreWindow.dismiss();
			}
		});
		
		// Profession, salary, release and sex ids start empty. Education, welfare and person
		// category keep whatever the layout sets.
		profession_id.setText("");
		
		workarea_id.setText(CommonConfig.mAreaId);
		salary_range_id.setText("");
		release_id.setText("");
		sex_id.setText("");
		
		RelativeLayout profession_btn = (RelativeLayout) moreView.findViewById(R.id.profession_btn);
		profession_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profession pick goes through FirstCategoriesActivity with mChoose. Result
				// code 4 on request 4003 returns a Choose whose threeValue becomes the id.
				mChoose.name = "职位类别";
				mChoose.type = "zwlb";
				Intent intent = new Intent(FindJobsActivity.this,FirstCategoriesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mChoose);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4003);
			}
		});
		
		RelativeLayout workarea_btn = (RelativeLayout) moreView.findViewById(R.id.workarea_btn);
		// These pickers share request code 4001. onActivityResult tells them apart only by result
		// code (2, 3, 4, 13 or 35), not by which button opened them.
		workarea_btn.setOnClickListener(new MyOnClickListener("2", workarea_id));
		
		RelativeLayout salary_range_btn = (RelativeLayout) moreView.findViewById(R.id.salary_range_btn);
		salary_range_btn.setOnClickListener(new MyOnClickListener("3", salary_range_id));
		
		RelativeLayout release_btn = (RelativeLayout) moreView.findViewById(R.id.release_btn);
		release_btn.setOnClickListener(new MyOnClickListener("4", release_id));
		
		RelativeLayout education_btn = (RelativeLayout) moreView.findViewById(R.id.education_btn);
		education_btn.setOnClickListener(new MyOnClickListener("zgxl", education_id));
		
		RelativeLayout welfare_btn = (RelativeLayout) moreView.findViewById(R.id.welfare_btn);
		welfare_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindJobsActivity.this,SelectOtherActivity.class);
				// Welfare and person category both use request 4002 and differ by result code, 1
				// or 2. The current ids are passed along as "ids".
				intent.putExtra("title_text", "fl");
				intent.putExtra("ids", welfare_id.getText().toString());
				startActivityForResult(intent, 4002);
			}
		});
		
		RelativeLayout sex_btn = (RelativeLayout) moreView.findViewById(R.id.sex_btn);
		sex_btn.setOnClickListener(new MyOnClickListener("xb", sex_id));
		
		RelativeLayout person_category_btn = (RelativeLayout) moreView.findViewById(R.id.person_category_btn);
		person_category_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindJobsActivity.this,SelectOtherActivity.class);
				intent.putExtra("title_text", "gwrylb");
				intent.putExtra("ids", person_category_id.getText().toString());
				startActivityForResult(intent, 4002);
			}
		});
		
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		
		moreWindow = new PopupWindow(moreView, width, height);
		moreWindow.setOutsideTouchable(true);
		moreWindow.setFocusable(true);
		moreWindow.update();
		moreWindow.setBackgroundDrawable(new BitmapDrawable()); 

		
	}
	

	/**
	 * Type 2 gives the three sort rows and type 1 gives the five distance rows; any other type
	 * returns an empty list.
	 */
	private List<Map<String,Object>> getChooseData(int type) {
		// Each call builds a fresh list.
		LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
		
		if(type==2){
			Map<String,Object> map1=new HashMap<String,Object>();
			map1.put("name", "综合排序");
			map1.put("value", "znpx");
			list.add(map1);
			Map<String,Object> map3=new HashMap<String,Object>();
			map3.put("name", "最新发布");
			map3.put("value", "fbrq");
			list.add(map3);
			Map<String,Object> map5=new HashMap<String,Object>();
			map5.put("name", "月薪最高");
			map5.put("value", "yxgd");
			list.add(map5);
			
		}
		if(type==1){
			Map<String,Object> map1=new HashMap<String,Object>();
			map1.put("name", "离我最近");
			map1.put("value", "");
			list.add(map1);
			Map<String,Object> map2=new HashMap<String,Object>();
			map2.put("name", "500米");
			map2.put("value", "500");
			list.add(map2);
			Map<String,Object> map3=new HashMap<String,Object>();
			map3.put("name", "1000米");
			map3.put("value", "1000");
			list.add(map3);
			Map<String,Object> map4=new HashMap<String,Object>();
			map4.put("name", "2000米");
			map4.put("value", "2000");
			list.add(map4);
			Map<String,Object> map5=new HashMap<String,Object>();
			map5.put("name", "5000米");
			map5.put("value", "5000");
			list.add(map5);
		}
		return list;
	}
	
	/**
	 * 加载数据
	 * @param isDelete 是否先清空列表
	 */
	private void getData(final int displayNumber, boolean isDelete){
		if(isDelete){
			// The adapter is notified right away so the cleared list shows while the request is
			// running.
			mListData.clear();
			jobAdapter.notifyDataSetChanged();
		}
		String url="/mobile/gwss.do?";
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("pageNo", displayNumber);
		// A null keyword is sent as null; any other keyword is URL-encoded with the platform's
		// default charset by the one-argument encode.
		map.put("keyWord", keyword==null ? keyword : URLEncoder.encode(keyword));
		map.put("ZWLB",zwlb);
		map.put("GZLX", gzqy);
		map.put("YXFW", yxfw);
		map.put("FBSJ", fbrq);
		map.put("czb329",welfare);
		map.put("czb330",person_category);
		map.put("XLYQ", education);
		map.put("XBYQ", sex);
		// The server reads czb471 together with type; type is 1 when the industry came from a
		// SelectCondition.
		map.put("czb471", hydm);
		map.put("type", typeChoose);
		map.put("range", range);
		map.put("order", order);
		map.put("D", distance);
		// X carries longitude and Y carries latitude; both stay 0.0 until the first location fix
		// arrives.
		map.put("X", longitude);
		map.put("Y", latitude);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getWorkData(url, map,new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				
				try {
					// A missing "data" array or a missing field in any row throws JSONException,
					// and the catch below shows a toast.
					JSONArray jsonArray = content.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject object=(JSONObject) jsonArray.get(i);
						
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("job_name", object.getString("ZWMC"));
						map.put("company_name", object.getString("DWMC"));
						map.put("address", object.getString("GZDQ"));
						map.put("salary_range",object.getString("YX"));
						map.put("id", object.getString("ID"));
						map.put("aab001", object.getString("AAB001"));
						map.put("education", object.getString("XLYQ"));
						// The row's "sex" entry is filled from the server's GZDD field, and
						// JobAdapter shows it in the sex view.
						map.put("sex",object.getString("GZDD"));
						map.put("release_date",object.getString("FBSJ"));
						
						// These are read from every row, so the last row's values stand. An empty
						// array leaves the previous values unchanged.
						mDispalyNo=Integer.parseInt(object.getString("pageNo"));
						totalCount = Integer.parseInt(object.getString("totalPage"));
						
						mListData.add(map);
					}
					
					jobAdapter.notifyDataSetChanged();
					
					//无结果提示
					if(displayNumber==0 && mListData.size()==0){
						searchNoneView.setVisibility(View.VISIBLE);
						count.setText("[共找到0个职位]");
					}else{
						searchNoneView.setVisibility(View.GONE);
						count.setText("[共找到"+totalCount+"个职位]");
					}
					
					// Only searches launched with jump "zwss" update the saved history count.
					if(jump!=null&&jump.equals("zwss")){
						saveResultCount(totalCount);
					}
					
				} catch (JSONException e) {
					Toast.makeText(FindJobsActivity.this.getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, String result) {
				
				Toast.makeText(FindJobsActivity.this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
		
	}
	
	/**
	 * 保存搜索结果
	 * @param count
	 */
	private void saveResultCount(int count){
		SharedPreferences share = this.getSharedPreferences("history", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = share.edit(); 
		int keySize = share.getInt("keyword_size", 0);
		for(int i=0;i<keySize;i++){
			// A missing entry key is read with an empty default string.
			SelectCondition sc = (SelectCondition) Base64.readBase64ToObject(share.getString("keyword_" + i, ""));
			if(sc.equals(condition)){//判断是否是当前搜索条件
				sc.setResultCount(count);
				editor.remove("keyword_" + i);
				editor.putString("keyword_" + i, Base64.writeObjectToBase64(sc));
			}
		}
		editor.commit();
	}
	
	
	
	 /*
	 **启动其它Activity的回调函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4001:
			switch (resultCode) {
			case 2:
				workarea_choose.setText(data.getStringExtra("choose_value"));
				workarea_id.setText(data.getStringExtra("choose_id"));
				break;
			case 3:
				salary_range_choose.setText(data.getStringExtra("choose_value"));
				salary_range_id.setText(data.getStringExtra("choose_id"));
				break;
			case 4:
				release_choose.setText(data.getStringExtra("choose_value"));
				release_id.setText(data.getStringExtra("choose_id"));
				break;
			case 13:
				education_choose.setText(data.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;
			case 35:
				sex_choose.setText(data.getStringExtra("choose_value"));
				sex_id.setText(data.getStringExtra("choose_id"));
				break;
			default:
				break;
			}
			break;
		case 4002:
			switch (resultCode) {
			case 1:
				welfare_choose.setText(data.getStringExtra("choose_value"));
				welfare_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2:
				person_category_choose.setText(data.getStringExtra("choose_value"));
				person_category_id.setText(data.getStringExtra("choose_id"));
				break;
			default:
				break;
			}
			break;
		case 4003:
			switch (resultCode) {
			case 4:
				// Keeps the returned Choose so the next profession pick starts from it.
				mChoose = (Choose) data.getSerializableExtra("Choose");
				profession_choose.setText(mChoose.name);
				profession_id.setText(mChoose.threeValue);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
 
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Stops the client that location() started.
        mLocationClient.stop();  
    }
	
	/**
	 * Adds a one-second delay before the page logic so the refresh indicator stays visible.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		int pullState;
		
		public GetDataTask(int pullType) {
			this.pullState = pullType;
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt just ends the wait early, and the result is null either way.
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// 上拉到底部时加载下一页
			if(pullState == PullToRefreshBase.PULL_UP && mDispalyNo < totalCount){
				getData(mDispalyNo,false);
			}
			jobAdapter.notifyDataSetChanged();
			// Hides the pull indicator, and must run after every refresh whether or not data was
			// requested.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Opens SelectCategoriesActivity with a picker type and the view's current id, under request
	 * 4001.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private String type;
		private TextView textView;
		
		public MyOnClickListener(String type,TextView textView){
			this.type = type;
			this.textView = textView;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),SelectCategoriesActivity.class);
			intent.putExtra("title_text", type);
			intent.putExtra("id",textView.getText().toString());
			startActivityForResult(intent, 4001);
		}
	}
	
	/**
     * 职位列表
     */
	private class JobAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> data;
		private LayoutInflater layoutInflater;
		
		public JobAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			this.layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Comp comp = null;
	        if (convertView == null) {
	        	comp = new Comp();
	                convertView = layoutInflater.inflate(R.layout.v_search_job_list, null);
	                comp.search_job_item = (LinearLayout) convertView.findViewById(R.id.search_job_item);
	                comp.job_name = (TextView) convertView.findViewById(R.id.job_name);
	                comp.company_name = (TextView) convertView.findViewById(R.id.company_name);
	                comp.address = (TextView) convertView.findViewById(R.id.address);
	                comp.salary = (TextView) convertView.findViewById(R.id.salary);
	                comp.education = (TextView) convertView.findViewById(R.id.education);
	                comp.sex = (TextView) convertView.findViewById(R.id.sex);
	                comp.release_date = (TextView) convertView.findViewById(R.id.release_date);
	                comp.post_id = (TextView) convertView.findViewById(R.id.post_id);
	                comp.company_id = (TextView) convertView.findViewById(R.id.company_id);
	                
	            convertView.setTag(comp);
	        }else{
	        	comp = (Comp) convertView.getTag();
	        }
	        
	        comp.job_name.setText((String) data.get(position).get("job_name"));
            comp.company_name.setText((String) data.get(position).get("company_name"));
            comp.address.setText((String) data.get(position).get("address"));
            comp.salary.setText((String) data.get(position).get("salary_range"));
            comp.education.setText((String) data.get(position).get("education"));
            // These two fields are joined to a "|" prefix by string concatenation instead of being
            // cast to String.
            comp.sex.setText("|"+data.get(position).get("sex"));
            comp.release_date.setText("|"+data.get(position).get("release_date"));
            comp.post_id.setText((String) data.get(position).get("id"));
            comp.company_id.setText((String) data.get(position).get("aab001"));
            
            // The ids are read back from the row's hidden views and captured for the click
            // listener. Each bind sets a new listener, which replaces the one on a recycled row.
            final String postId = comp.post_id.getText().toString();
            final String companyId = comp.company_id.getText().toString();
            
            comp.search_job_item.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Opens the posting with its post_id and company_id.
    				Intent intent = new Intent(context, ViewFlipperActivity.class);
    				intent.putExtra("post_id", postId);
    				intent.putExtra("company_id", companyId);
    				startActivity(intent);
    			}
    		});
            
			return convertView;
		}
		
		/**
		 * Caches one row's views so a recycled row can be rebound without new lookups.
		 */
		private final class Comp {
            private LinearLayout search_job_item;
            private TextView job_name;
            private TextView company_name;
            private TextView address;
            private TextView salary;
            private TextView education;
            private TextView sex;
            private TextView release_date;
            private TextView post_id;
            private TextView company_id;
        }
	}
	
}
