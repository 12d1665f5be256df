/*
 * Shows a paged list of jobs near a given longitude and latitude, fetched from the server, with
 * pop-up menus for sort order, distance and a set of further filters. The filter strings are
 * shared state: the pop-ups and picker results write them, and getNearByData sends all of them
 * with every request. Each response is appended to mListData, which FjgzAdapter displays directly.
 * The pop-ups are built only after onCreate posts message 1 to mHandler. Pull-to-refresh goes
 * through GetDataTask, which on pull-up asks for the next page. Filter pickers return through
 * onActivityResult into hidden id TextViews, which are copied into the filter fields only when OK
 * is pressed.
 */
package com.torrivio.hzjy.view.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.activity.work.ViewFlipperActivity;
import com.torrivio.hzjy.view.data.SelectCondition;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshBase;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FjgzActivity extends BaseActivity {
	/**
	 * Builds the "no results" view that the response callback shows or hides.
	 */
	private ViewUtil mViewUtil = new ViewUtil(this);
	private TextView title_text;
	private RelativeLayout sort_btn, area_btn, filter_btn;
	private TextView area_title, sort_title;
	private PopupWindow sortWindow;
	private PopupWindow areaWindow;
	private PopupWindow moreWindow;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private FjgzAdapter mFjgzAdapter;
	/**
	 * The same list instance is handed to FjgzAdapter and is never replaced, only cleared or
	 * appended to. Any change here must be followed by notifyDataSetChanged.
	 */
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String, Object>>();
	/**
	 * Both are overwritten from the paging fields of each returned row. GetDataTask compares them
	 * to decide whether to load another page.
	 */
	private int pageNo = 0;
	private int totalNo = 0;
	/**
	 * Set from the hidden value of the chosen sort or distance item. The first "不限" entry has
	 * value "", so choosing it sends an empty string.
	 */
	private String order = "";
	private String distance = "";
	/**
	 * Filter values sent with each request. They start from the SelectCondition extra, if one is
	 * present, and are replaced all at once when OK is pressed in the filter pop-up.
	 */
	private String zwlb = "";
	private String gzqy = "";
	private String yxfw = "";
	private String fbrq = "";
	private String sex = "";
	private String education = "";
	private String welfare = "";
	private String perCategory = "";
	/**
	 * Sent to FirstCategoriesActivity with name and type set, and replaced by the object that
	 * comes back under request 4003.
	 */
	private Choose mChoose = new Choose();
	/**
	 * Each *_choose view shows a label, and its paired *_id view holds the matching id string.
	 * Only the id views are read when filters are applied.
	 */
	private TextView profession_choose, profession_id, workarea_choose, workarea_id, salary_range_choose,
			salary_range_id, release_choose, release_id, education_choose, education_id, welfare_choose, welfare_id,
			person_category_choose, person_category_id, sex_choose, sex_id;
	private LinearLayout select_layout;
	private double longitude, latitude;
	private TextView count;
	private View searchNoneView;
	private LinearLayout listview_layout;
	private String ownLocation;
	private SelectCondition mSelectCondition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fjgz_find_jobs);
		// If a key is missing, Bundle.getDouble gives 0.0, so coordinates default to zero.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			longitude = bundle.getDouble("longitude");
			latitude = bundle.getDouble("latitude");
			ownLocation = bundle.getString("ownLocation");
			mSelectCondition = (SelectCondition) bundle.getSerializable("SelectCondition");
			// Preloading the fields here means the very first request already uses the caller's
			// conditions.
			if (mSelectCondition != null) {
				zwlb = mSelectCondition.professionId;
				gzqy = mSelectCondition.workareaId;
				yxfw = mSelectCondition.salaryRangeId;
				fbrq = mSelectCondition.releaseId;
				sex = mSelectCondition.sexId;
				welfare = mSelectCondition.welfareId;
				perCategory = mSelectCondition.personCategoryId;
				education = mSelectCondition.educationId;
			}

		}
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FjgzActivity.this.finish();
			}
		});
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		title_text = (TextView) findViewById(R.id.title_text);
		count = (TextView) findViewById(R.id.count);
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		sort_btn = (RelativeLayout) findViewById(R.id.sort_btn);
		area_btn = (RelativeLayout) findViewById(R.id.area_btn);
		filter_btn = (RelativeLayout) findViewById(R.id.filter_btn);
		area_title = (TextView) findViewById(R.id.area_title);
		sort_title = (TextView) findViewById(R.id.sort_title);
		// The first request asks for page 0 with an empty next value. It clears nothing, because
		// the list is still empty.
		getNearByData("", 0, false);
		mFjgzAdapter = new FjgzAdapter(this, mListData);
		mListView.setAdapter(mFjgzAdapter);
		// The three pop-up windows are assigned in the mHandler pass posted at the end of
		// onCreate. The x offsets 100, 0 and 150 shift each drop-down under select_layout.
		sort_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortWindow.showAsDropDown(select_layout, 100, 0);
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
				moreWindow.showAsDropDown(select_layout, 150, 1);
			}
		});
		title_text.setText(ownLocation + "+周边5公里");
		// The view is attached to listview_layout. The response callback toggles it between
		// VISIBLE and GONE.
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_search_none_list);
		// Posting message 1 moves pop-up construction to a later pass of the main looper, after
		// onCreate returns.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Only message 1 does anything: it builds the three pop-ups in order. Other message codes are
	 * ignored.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initSortPop();
				initAreaPop();
				initMorePop();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the sort pop-up from getData(2). The middle arrow is shown so the pointer sits under
	 * the sort button. Picking an item reloads from page 0 with the list cleared.
	 */
	private void initSortPop() {
		View sortView = LayoutInflater.from(this).inflate(R.layout.v_relative_pop_view, null);
		ImageView arrowLeft = (ImageView) sortView.findViewById(R.id.arrow_left);
		ImageView arrowMiddle = (ImageView) sortView.findViewById(R.id.arrow_middle);

		arrowLeft.setVisibility(View.INVISIBLE);
		arrowMiddle.setVisibility(View.VISIBLE);

		ListView listView = (ListView) sortView.findViewById(R.id.listView);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, getData(2), R.layout.choose_layout, new String[] { "name",
				"value" }, new int[] { R.id.name_text, R.id.value_text });
		listView.setAdapter(simpleAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView value = (TextView) view.findViewById(R.id.value_text);
				TextView name = (TextView) view.findViewById(R.id.name_text);
				sort_title.setText(name.getText().toString());
				// SimpleAdapter binds the "value" key to value_text, so the row's hidden text is
				// the server code. For example, picking "离我最近" sets order to "lwzj".
				order = value.getText().toString();
				getNearByData("", 0, true);
				sortWindow.dismiss();
			}
		});

		// The window fills the whole display. A non-null background is what lets a PopupWindow
		// close on an outside touch.
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();
		sortWindow = new PopupWindow(sortView, width, height);
		sortWindow.setOutsideTouchable(true);
		sortWindow.setFocusable(true);
		sortWindow.update();
		sortWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Same structure as the sort pop-up, but uses the distance list, with the left arrow pointing
	 * at the area button. For example, picking "1000米" sets distance to "1000", which is sent as
	 * D.
	 */
	private void initAreaPop() {
		View areaView = LayoutInflater.from(this).inflate(R.layout.v_relative_pop_view, null);
		ImageView arrowLeft = (ImageView) areaView.findViewById(R.id.arrow_left);
		ImageView arrowMiddle = (ImageView) areaView.findViewById(R.id.arrow_middle);

		arrowLeft.setVisibility(View.VISIBLE);
		arrowMiddle.setVisibility(View.INVISIBLE);

		ListView listView = (ListView) areaView.findViewById(R.id.listView);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, getData(1), R.layout.choose_layout, new String[] { "name",
				"value" }, new int[] { R.id.name_text, R.id.value_text });
		listView.setAdapter(simpleAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView value = (TextView) view.findViewById(R.id.value_text);
				TextView name = (TextView) view.findViewById(R.id.name_text);
				area_title.setText(name.getText().toString());
				distance = value.getText().toString();
				getNearByData("", 0, true);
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
	 * Builds the filter pop-up. Sub-pickers write into the hidden id and label views. OK copies
	 * all eight ids into the filter fields and reloads from page 0. Cancel only dismisses, so
	 * choices already made stay in the views for the next opening.
	 */
	private void initMorePop() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View moreView = inflater.inflate(R.layout.v_more_pop_view, null);
		profession_choose = (TextView) moreView.findViewById(R.id.profession_choose);
		profession_id = (TextView) moreView.findViewById(R.id.profession_id);
		workarea_choose = (TextView) moreView.findViewById(R.id.workarea_choose);
		workarea_id = (TextView) moreView.findViewById(R.id.workarea_id);
		// Work area starts from the shared CommonConfig label and id, not from any SelectCondition
		// value.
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
				// The fields are replaced from the pop-up views, not merged. Any SelectCondition
				// value the views do not hold is dropped on OK.
				zwlb = profession_id.getText().toString();
				gzqy = workarea_id.getText().toString();
				yxfw = salary_range_id.getText().toString();
				fbrq = release_id.getText().toString();
				sex = sex_id.getText().toString();
				education = education_id.getText().toString();
				welfare = welfare_id.getText().toString();
				perCategory = person_category_id.getText().toString();
				getNearByData("", 0, true);
				moreWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreWindow.dismiss();
			}
		});

		// The id views start empty apart from work area, so the labels and ids agree until a
		// picker returns.
		profession_id.setText("");
		workarea_id.setText(CommonConfig.mAreaId);
		salary_range_id.setText("");
		release_id.setText("");

		RelativeLayout profession_btn = (RelativeLayout) moreView.findViewById(R.id.profession_btn);
		profession_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// name and type are written before launching, and the picker's answer comes back
				// through request code 4003.
				mChoose.name = "职位类别";
				mChoose.type = "zwlb";
				Intent intent = new Intent(FjgzActivity.this, FirstCategoriesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mChoose);
				intent.putExtras(bundle);
				startActivityForResult(intent, 4003);
			}
		});
		RelativeLayout workarea_btn = (RelativeLayout) moreView.findViewById(R.id.workarea_btn);
		// The type strings "2", "3", "4", "zgxl" and "xb" go out as title_text. Each result
		// returns under request 4001.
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
				// Welfare and person category share request code 4002. onActivityResult tells them
				// apart by result code 1 or 2. The current ids go out as "ids".
				Intent intent = new Intent(FjgzActivity.this, SelectOtherActivity.class);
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
				Intent intent = new Intent(FjgzActivity.this, SelectOtherActivity.class);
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
	 * Opens SelectCategoriesActivity for one filter. type is sent as title_text and the filter's
	 * current id as "id". The result comes back through request code 4001 into the TextView passed
	 * here.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private String type;
		private TextView textView;

		public MyOnClickListener(String type, TextView textView) {
			this.type = type;
			this.textView = textView;
		}

		public void onClick(View v) {
			// startActivityForResult is called on the enclosing activity, so the result still
			// reaches this activity's onActivityResult.
			Intent intent = new Intent(getApplicationContext(), SelectCategoriesActivity.class);
			intent.putExtra("title_text", type);
			intent.putExtra("id", textView.getText().toString());
			startActivityForResult(intent, 4001);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4001:
			switch (resultCode) {
			// In each case the label view gets choose_value and the hidden id view gets choose_id.
			// The filter fields themselves change only when OK is pressed.
			case 13:// 最高学历
				education_choose.setText(data.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2:// 工作区域
				workarea_choose.setText(data.getStringExtra("choose_value"));
				workarea_id.setText(data.getStringExtra("choose_id"));
				break;
			case 35:
				sex_choose.setText(data.getStringExtra("choose_value"));
				sex_id.setText(data.getStringExtra("choose_id"));
				break;
			case 3:
				salary_range_choose.setText(data.getStringExtra("choose_value"));
				salary_range_id.setText(data.getStringExtra("choose_id"));
				break;
			case 4:
				release_choose.setText(data.getStringExtra("choose_value"));
				release_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		case 4002:// 福利和人员类别
			switch (resultCode) {
			case 1: // 福利
				welfare_choose.setText(data.getStringExtra("choose_value"));
				welfare_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2: // 人员类别
				person_category_choose.setText(data.getStringExtra("choose_value"));
				person_category_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		case 4003:// 职位类别
			switch (resultCode) {
			case 4:
				// The returned Choose replaces mChoose entirely. Its threeValue becomes the id
				// that OK sends.
				mChoose = (Choose) data.getSerializableExtra("Choose");
				profession_choose.setText(mChoose.name);
				profession_id.setText(mChoose.threeValue);
				break;
			}
			break;
		}
	}

	/**
	 * Type 2 gives the six sort options and type 1 the five distance options. Any other type gives
	 * an empty list. Each map has a display "name" and the "value" that is sent to the server.
	 */
	private List<Map<String, Object>> getData(int type) {
		LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
		if (type == 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "不限");
			map.put("value", "");
			list.add(map);
			map = new HashMap<String, Object>();
			map.put("name", "综合排序");
			map.put("value", "znpx");
			list.add(map);
			map = new HashMap<String, Object>();
			map.put("name", "离我最近");
			map.put("value", "lwzj");
			list.add(map);
			map = new HashMap<String, Object>();
			map.put("name", "发布日期");
			map.put("value", "fbrq");
			list.add(map);
			map = new HashMap<String, Object>();
			map.put("name", "月薪从低到高");
			map.put("value", "yhdg");
			list.add(map);
			map = new HashMap<String, Object>();
			map.put("name", "月薪从高到低");
			map.put("value", "yxgd");
			list.add(map);
		}
		if (type == 1) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("name", "不限");
			map1.put("value", "");
			list.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("name", "500米");
			map2.put("value", "500");
			list.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("name", "1000米");
			map3.put("value", "1000");
			list.add(map3);
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("name", "2000米");
			map4.put("value", "2000");
			list.add(map4);
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("name", "5000米");
			map5.put("value", "5000");
			list.add(map5);
		}
		return list;
	}

	/**
	 * Hands the pull direction to GetDataTask, which decides whether a new page is requested.
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
		}
	};

	/**
	 * next is "" for a fresh search and "1" when GetDataTask asks for a following page. isDelete
	 * empties the list first, so a changed sort or filter does not mix with older rows.
	 */
	private void getNearByData(final String next, final int pageNumber, final boolean isDelete) {
		if (isDelete) {
			mListData.clear();
			mFjgzAdapter.notifyDataSetChanged();
		}
		String url = "/mobile/fjgz.do?";
		Map<String, Object> map = new HashMap<String, Object>();
		// The params map carries paging, coordinates, every filter field, order and D. Values that
		// are "" are still sent.
		map.put("pageNo", pageNumber);
		map.put("next", next);
		map.put("X", longitude);
		map.put("Y", latitude);
		map.put("ZWLB", zwlb);
		map.put("GZLX", gzqy);
		map.put("YXFW", yxfw);
		map.put("FBSJ", fbrq);
		map.put("czb329", welfare);
		map.put("czb330", perCategory);
		map.put("XLYQ", education);
		map.put("XBYQ", sex);
		map.put("order", order);
		map.put("D", distance);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getNearByData(url, map, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String message) {
				try {
					// Each row's server fields are copied under the keys that FjgzAdapter reads.
					// totalPage and pageNo are read on every row, so the last row's values win. An
					// empty array leaves them unchanged.
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("job_name", object.getString("ZWMC"));
						map.put("company_name", object.getString("DWMC"));
						map.put("address", object.getString("GZDQ"));
						map.put("salary_range", object.getString("YX"));
						map.put("id", object.getString("ID"));
						map.put("aab001", object.getString("AAB001"));
						map.put("longitude", object.getString("X"));
						map.put("latitude", object.getString("Y"));
						map.put("D", object.getString("D"));
						map.put("release_date", object.getString("FBSJ"));
						totalNo = Integer.parseInt(object.getString("totalPage"));
						pageNo = Integer.parseInt(object.getString("pageNo"));
						mListData.add(map);
					}

					// 搜索无数据情况下展示提示信息
					if (pageNumber == 0 && mListData.size() == 0) {
						searchNoneView.setVisibility(View.VISIBLE);
						count.setText("[共找到0个职位]");
					} else {
						searchNoneView.setVisibility(View.GONE);
						count.setText("[共找到" + totalNo + "个职位]");
					}
					mFjgzAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Rows added before a parse error stay in the list, and the adapter is not
					// notified on this path.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message, String result) {
				// Shows the server message. The list stays as it was, or stays empty if isDelete
				// had already cleared it.
				Toast.makeText(FjgzActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Reads the shared mListData directly, so it sees every append or clear after
	 * notifyDataSetChanged. It uses the Comp view holder and opens job details when a row is
	 * tapped.
	 */
	private class FjgzAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater layoutInflater;
		private List<Map<String, Object>> data;

		public FjgzAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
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
			// Uses the position as the id, because the rows carry no numeric id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comp comp = null;
			// A row layout is inflated only when no recycled view is supplied. The cached Comp in
			// the tag avoids repeated findViewById calls.
			if (convertView == null) {
				comp = new Comp();
				convertView = layoutInflater.inflate(R.layout.fjgz_search_job_list, null);
				comp.search_job_item = (LinearLayout) convertView.findViewById(R.id.search_job_item);
				comp.job_name = (TextView) convertView.findViewById(R.id.job_name);
				comp.company_name = (TextView) convertView.findViewById(R.id.company_name);
				comp.address = (TextView) convertView.findViewById(R.id.address);
				comp.salary = (TextView) convertView.findViewById(R.id.salary);
				comp.release_date = (TextView) convertView.findViewById(R.id.release_date);
				comp.distance = (TextView) convertView.findViewById(R.id.distance);
				convertView.setTag(comp);
			} else {
				comp = (Comp) convertView.getTag();
			}
			comp.job_name.setText((String) data.get(position).get("job_name"));
			comp.company_name.setText((String) data.get(position).get("company_name"));
			comp.address.setText((String) data.get(position).get("address"));
			comp.salary.setText((String) data.get(position).get("salary_range"));
			// D is joined as an object rather than cast. For example, "350" becomes "350米".
			comp.distance.setText(data.get(position).get("D") + "米");
			comp.release_date.setText((String) data.get(position).get("release_date"));

			// The ids are captured per bind and the listener is set again each time, so a recycled
			// row opens the job it currently shows.
			final String postId = (String) data.get(position).get("id");
			final String companyId = (String) data.get(position).get("aab001");
			comp.search_job_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ViewFlipperActivity.class);
					intent.putExtra("post_id", postId);
					intent.putExtra("company_id", companyId);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row views looked up once per inflated layout.
		 */
		protected final class Comp {
			public LinearLayout search_job_item;
			public TextView job_name, company_name, address, distance, salary, release_date;
		}
	}

	/**
	 * Waits one second in the background, then on the UI thread either loads the next page
	 * (pull-up) or just ends the refresh. A pull-down does not reload.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		int pullState;

		public GetDataTask(int pullType) {
			pullState = pullType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt only cuts the wait short. The null result is not used.
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// pulled up to load the next page
			if (pullState == PullToRefreshBase.PULL_UP) {
				// For example, after a response with pageNo 2 and totalPage 3, pulling up calls
				// getNearByData("1", 2, false), which appends rows. With pageNo 3 and totalNo 2,
				// nothing is requested.
				if (pageNo <= totalNo) {
					getNearByData("1", pageNo, false);
				}
			}
			// This runs before the asynchronous response arrives. The response callback notifies
			// the adapter again when the rows land.
			mFjgzAdapter.notifyDataSetChanged();
			// Resets the pull header or footer, whether or not a request was made.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
