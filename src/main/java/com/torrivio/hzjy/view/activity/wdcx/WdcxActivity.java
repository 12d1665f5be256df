/*
 * Shows a paged list fetched from the server, where each row has a name, phone, address and
 * coordinates, plus a side drawer listing areas with counts. Every fetch goes through getData. It
 * can clear the list, records the keyword and area, and asks ServerSDK for one page. Its callback
 * appends rows to mListItems, refills areaList and refreshes both adapters, which read those same
 * lists. A search tap, an emptied search box or a tap on an area loads page 1 into a cleared list.
 * A pull up, after GetDataTask's one-second pause, appends the next page. Tapping a row opens
 * WdDetailActivity with that row's values.
 */
package com.torrivio.hzjy.view.activity.wdcx;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshBase;
import com.torrivio.hzjy.view.widgets.pulltorefresh.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WdcxActivity extends BaseActivity {
	
	private DrawerLayout mDrawerLayout;
	private ImageView mClose, mSearch;
	private EditText mKeywordChoose;
	private TextView menu_text;
	private RelativeLayout menu_layout;
	private LinearLayout listview_layout;
	private View searchNoneView;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView, mMenulistView;
	/**
	 * Built at field initialisation with this activity, before onCreate runs.
	 */
	private ViewUtil mViewUtil = new ViewUtil(this);
	private WdcxAdapter wdcxAdapter;
	private AreaAdapter mAreaAdapter;
	/**
	 * WdcxAdapter gets this same list instance, so rows added or cleared here show after
	 * notifyDataSetChanged.
	 */
	private LinkedList<Map<String, Object>> mListItems = new LinkedList<Map<String, Object>>();
	/**
	 * currentPage and totalPage come from the last answer. While totalPage is 0, before any
	 * answer, a pull up finds 2 > 0 and loads nothing.
	 */
	private int totalPage = 0, totalCount = 0, pageSize = 0, currentPage = 1;
	/**
	 * Shared by reference with AreaAdapter, in the same way as mListItems.
	 */
	private ArrayList<Area> areaList = new ArrayList<WdcxActivity.Area>();
	private String mAreaId="";
	/**
	 * The keyword of the shown list. Its next pages repeat this keyword and mAreaId.
	 */
	private String mKeyWord="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdcx_layout);
		initPage();
		
	}
	
	private void initPage(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mSearch = (ImageView) findViewById(R.id.search);
	
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		// The empty-result view is created inside listview_layout here and is toggled by the fetch
		// callback.
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null,R.string.com_data_none);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
		// isDelete is false, so the synchronous part of getData does not touch wdcxAdapter, which
		// is only created on the next line.
		getData(currentPage,"",false,"");
		wdcxAdapter = new WdcxAdapter(getApplicationContext(), mListItems);
		mListView.setAdapter(wdcxAdapter);
		mClose = (ImageView) findViewById(R.id.close);
		mKeywordChoose = (EditText) findViewById(R.id.keyword_choose);
		menu_text = (TextView) findViewById(R.id.menu_text);
		menu_layout = (RelativeLayout) findViewById(R.id.menu_layout);
		mMenulistView = (ListView) findViewById(R.id.menu_listView);
		mAreaAdapter = new AreaAdapter(getApplicationContext(), areaList);
		mMenulistView.setAdapter(mAreaAdapter);
		
		mClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mKeywordChoose.setText("");
				
			}
		});
		
		mKeywordChoose.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if(s.length()==0){
					mClose.setVisibility(View.GONE);
					// Emptying the box reloads page 1 with no keyword and no area, after clearing
					// the list.
					getData(1,"",true,"");
				}else{
					mClose.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mSearch.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A search sends only the typed keyword. The area filter is reset to empty.
				getData(1,mKeywordChoose.getText().toString(),true,"");
				
			}
		});
		
		menu_text.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 当前的布局是否可见否则为隐藏
				if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});
	}
	
	/*获取数据*/
	private void getData(final int pageNo, String keywords, final boolean isDelete,String areaId){
		if(isDelete){
			mListItems.clear();
			wdcxAdapter.notifyDataSetChanged();
		}
		mKeyWord = keywords;
		mAreaId = areaId;
		String url = "/mobile/wdcx.do?pageNo="+pageNo+"&keywords="+URLEncoder.encode(keywords)+"&area="+areaId; 
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getWdcxData(url, new ApiCallback() {

			public void onSuccess(JSONObject content, String result) {
				try {
					// All three numbers arrive as strings and are parsed. currentPage follows the
					// page the server reports, not the one requested.
					totalCount = Integer.parseInt(content.getString("totalCount"));
					pageSize = Integer.parseInt(content.getString("pageSize"));
					currentPage = Integer.parseInt(content.getString("pageNo"));
					if(pageSize!=0){
						// Ceiling division gives the page count, e.g. totalCount 25 and pageSize
						// 10 give 3 pages. When pageSize is 0, totalPage keeps its previous value.
						totalPage = (totalCount % pageSize == 0)?(totalCount / pageSize):(totalCount / pageSize + 1);
					}
					JSONArray jsonArray = content.getJSONArray("resultlist");
					// Each result becomes a map under the keys that WdcxAdapter reads. The rows
					// are appended, so pages pile up until the next clearing call.
					for(int i = 0; i < jsonArray.length(); i++ ){
						JSONObject json = (JSONObject)jsonArray.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("wd_name", json.getString("branchName"));
						map.put("wd_phone", json.getString("telephone"));
						map.put("wd_address", json.getString("address"));
						map.put("latitude", json.getString("latitude"));
						map.put("longitude", json.getString("longitude"));
						mListItems.add(map);
					}
					
					JSONArray data = content.getJSONArray("data");
					// The area list is refilled from the "data" array of each answer, so the drawer
					// shows what the latest answer returned and keeps its areas while a request is
					// pending or when it fails.
					areaList.clear();
					for(int j = 0; j < data.length(); j++){
						JSONObject json = (JSONObject)data.get(j);
						Area area = new Area();
						
						area.setAreaId(json.getString("AREA"));
						area.setNumber(json.getString("NUM"));
						// The name shown in the drawer comes from this field.
						area.setAreaName(json.getString("AAA103"));
						areaList.add(area);
					}
					
					// 判断有无数据
					if (pageNo == 1&& mListItems.size() == 0) {
						searchNoneView.setVisibility(View.VISIBLE);
					}else{

						searchNoneView.setVisibility(View.GONE);
					}
					wdcxAdapter.notifyDataSetChanged();
					mAreaAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// The adapters are still refreshed, so rows and areas parsed before the bad
					// field stay visible.
					wdcxAdapter.notifyDataSetChanged();
					mAreaAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_LONG)
							.show();
					
					e.printStackTrace();
				}
				
			}
			// On failure the list is left as it is. With isDelete it was already cleared before
			// the request.
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG)
					.show();				
			}
			
		});
	}
	
	/* 分页显示数据的Adapter */
	private class WdcxAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> data;
		private LayoutInflater layoutInflater;

		public WdcxAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			this.layoutInflater = LayoutInflater.from(context);
		}

		public final class Comp {
			public RelativeLayout wd_layout;
			public TextView wd_name, wd_phone, wd_address, latitude, longitude;
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled views keep their Comp holder in the tag. Texts and the click listener are set
		 * again on every bind, so a reused view always carries the current position's values.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Comp comp = null;
			if (convertView == null) {
				comp = new Comp();
				convertView = this.layoutInflater.inflate(R.layout.wdcx_list,
						null);
				comp.wd_layout = (RelativeLayout) convertView.findViewById(R.id.wd_layout);
				comp.wd_name = (TextView) convertView.findViewById(R.id.wd_name);
				comp.wd_phone = (TextView) convertView.findViewById(R.id.wd_phone);
				comp.wd_address = (TextView) convertView.findViewById(R.id.wd_address);
				comp.latitude = (TextView) convertView.findViewById(R.id.latitude);
				comp.longitude = (TextView) convertView.findViewById(R.id.longitude);
				convertView.setTag(comp);
			} else {
				comp = (Comp) convertView.getTag();
			}
				comp.wd_name.setText((String) data.get(position).get("wd_name"));
				comp.wd_phone.setText((String) data.get(position).get("wd_phone"));
				comp.wd_address.setText((String) data.get(position).get("wd_address"));
				comp.latitude.setText((String) data.get(position).get("latitude"));
				comp.longitude.setText((String) data.get(position).get("longitude"));
				
				// Name and coordinates are read back from the TextViews just filled. Phone and
				// address come straight from the map. Either way, the listener captures the values
				// of this bind.
				final String mWdName = comp.wd_name.getText().toString();
				final String mLatitude = comp.latitude.getText().toString();
				final String mLongitude = comp.longitude.getText().toString();
				final String phone = (String) data.get(position).get("wd_phone");
				final String address = (String) data.get(position).get("wd_address");
				comp.wd_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(WdcxActivity.this,WdDetailActivity.class);
						intent.putExtra("wd_name", mWdName);
						intent.putExtra("latitude", mLatitude);
						intent.putExtra("longitude", mLongitude);
						intent.putExtra("phone", phone);
						intent.putExtra("address",address);
						startActivity(intent);
					}
				});

			return convertView;
		}

	}
	
	/*菜单栏的Adapter*/
	
	private class AreaAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Area> data;
		private LayoutInflater layoutInflater;

		public AreaAdapter(Context context, ArrayList<Area> data) {
			this.context = context;
			this.data = data;
			this.layoutInflater = LayoutInflater.from(context);
		}

		private final class Holder{
			public RelativeLayout area_layout;
			public TextView area_name, number;
		}
		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			Holder comp = null;
			if (convertView == null) {
				comp = new Holder();
				convertView = this.layoutInflater.inflate(R.layout.area_item, null);
				comp.area_layout = (RelativeLayout) convertView.findViewById(R.id.area_layout);
				comp.area_name = (TextView) convertView.findViewById(R.id.area_name);
				comp.number = (TextView) convertView.findViewById(R.id.number);
				convertView.setTag(comp);
			} else {
				comp = (Holder) convertView.getTag();
			}
			// The count appears twice, once after the name and once in its own view.
			comp.area_name.setText(data.get(position).getAreaName() +"("+data.get(position).getNumber()+")");
			comp.number.setText("("+data.get(position).getNumber()+")");
			final String areaId = data.get(position).getAreaId();
			comp.area_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting an area drops any keyword. Page 1 is loaded for that area into a
					// cleared list, and the drawer closes first.
					mAreaId = areaId;
					mDrawerLayout.closeDrawer(Gravity.START);
					getData(1,"",true,mAreaId);
				}
			});
			return convertView;
		}

	}
	/**
	 * Holds one drawer entry built from the AREA, NUM and AAA103 fields of the answer's data
	 * array.
	 */
	private class Area{
		private String areaId, areaName, number;

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}
		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}
		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
	}
	/*回调函数*/
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		public void onRefresh() {
			
			// The refresh type is read when the pull fires and passed on, so onPostExecute can
			// tell a pull up from a pull down.
			new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
			
		}
	};
	/*刷新*/
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		int pullState = 0;
		public GetDataTask(int pullType){
			this.pullState = pullType;
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Only a pull up asks for the next page, and only while currentPage + 1 is no
			// more than totalPage. Otherwise the indicator is just closed. The next page repeats the
			// keyword and the area of the first page.
			if(pullState == PullToRefreshBase.PULL_UP && currentPage + 1 <= totalPage){
				getData(currentPage + 1,mKeyWord,false,mAreaId);
			}
			// A pull down, or a pull up on the last page, just redraws the current rows and closes
			// the indicator without a new request.
			wdcxAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	}
