/*
 * Lists the job postings of the signed-in unit and opens a posting's details when its row is
 * tapped. onCreate sets up the title, the empty-state view and the adapter over mListData, then
 * starts the request, so the reply notifies an adapter that is already attached. Each array
 * element becomes a SearchPositionInfo appended to the shared list. The tapped object itself is
 * handed to JobInfoActivity.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.SearchPositionInfo;
import com.torrivio.hzjy.view.data.UserData;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployJobActivity extends BaseActivity{

	private TextView title_text;
	private LinearLayout listview_layout; //listview布局
	private View searchNoneView;
	private ListView employ_listview;
	private EmployJobAdapter mAdapter;
	
	private ViewUtil mViewUtil = new ViewUtil(this);
	private UserData me = UserData.getInstance();
	/**
	 * Held by the adapter by reference; the reply only appends to it.
	 */
	private LinkedList<SearchPositionInfo> mListData = new LinkedList<SearchPositionInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_view);
		
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.company_zzzws);
		listview_layout = (LinearLayout)findViewById(R.id.listview_layout);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_data_none);
		employ_listview = (ListView)findViewById(R.id.pullrefresh);
		mAdapter = new EmployJobAdapter(getApplicationContext(), mListData);
		employ_listview.setAdapter(mAdapter);
		// Runs last, so the views and the adapter that the reply uses are already set.
		getEmployJobData();
	}
	
	/**
	 * 获取招聘职位数据
	 */
	private void getEmployJobData() {
		// Postings are looked up by the signed-in user's unit id.
		String url = "/mobile/zhaoPinList.do?aab001=" + me.mUnitID;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONArray jsonArray = content.getJSONArray("data");
					// A missing key in any element throws JSONException and ends the loop at that
					// element.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						// Each element fills one SearchPositionInfo. The list shows the name,
						// date, sex, age range, head count and address, and the other fields
						// travel with the object to the details screen.
						SearchPositionInfo search = new SearchPositionInfo();
						search.setPositionName(jsonObject.getString("acb216")); //职位名称
						search.setUnitName(jsonObject.getString("aab004")); //单位名称
						search.setNeedPeople(jsonObject.getString("acb21d")); //招聘人数
						search.setNeedSex(jsonObject.getString("aac004_name"));
						search.setAgeRange(jsonObject.getString("nlfw"));
						search.setNeedEducation(jsonObject.getString("aac011_name"));
						search.setSalaryRange(jsonObject.getString("yx"));
						search.setReleaseDate(jsonObject.getString("czb215"));
						search.setJobDecription(jsonObject.getString("zwms"));
						search.setContactPeople(jsonObject.getString("aae004"));
						search.setContactPhone(jsonObject.getString("aae005"));
						search.setWorkAddress(jsonObject.getString("aab024"));
						search.setPostId(jsonObject.getString("acb210"));
						jsonObject.getString("aab001");
						mListData.add(search);
					}
					// An empty array leaves the list empty and shows the empty-state view.
					if(mListData.size() == 0){
						searchNoneView.setVisibility(View.VISIBLE);
					}else{
						searchNoneView.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	private class EmployJobAdapter extends BaseAdapter{

		private List<SearchPositionInfo> data;
		private LayoutInflater layoutInflater;
		private Context context;
		public EmployJobAdapter(Context context,List<SearchPositionInfo> data){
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
			// The position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated once per recycled row, and their child views are cached in the
			// Comp held in the tag.
			Comp comp = null;
			if(convertView==null){
				comp = new Comp();
				convertView = layoutInflater.inflate(R.layout.hyfw_employ_job_list, null);
				comp.employ_job_layout = (LinearLayout)convertView.findViewById(R.id.employ_job_layout);
				comp.job_name = (TextView)convertView.findViewById(R.id.job_name);
				comp.release_date = (TextView)convertView.findViewById(R.id.release_date);
				comp.sex = (TextView)convertView.findViewById(R.id.sex);
				comp.age = (TextView)convertView.findViewById(R.id.age);
				comp.employ_number = (TextView)convertView.findViewById(R.id.employ_number);
				comp.address = (TextView)convertView.findViewById(R.id.address);
				convertView.setTag(comp);
			}else{
				comp = (Comp)convertView.getTag();
			}
			// The listener is set on each bind and captures this row's object, so a reused view
			// opens the posting it now shows.
			final SearchPositionInfo search = data.get(position);
			comp.job_name.setText(search.getPositionName()); 
			comp.release_date.setText(search.getReleaseDate());
			comp.sex.setText(search.getNeedSex());
			comp.age.setText(search.getAgeRange());
			comp.employ_number.setText(search.getNeedPeople());
			comp.address.setText(search.getWorkAddress());
			comp.employ_job_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转到招聘职位详细信息界面
					Intent intent = new Intent(getApplicationContext(), JobInfoActivity.class);
					Bundle bundle = new Bundle();
					// putSerializable compiles here only because SearchPositionInfo is
					// Serializable; the details screen gets the object under the key jobInfo.
					bundle.putSerializable("jobInfo", search);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * Holder for the child views of one posting row.
		 */
		public final class Comp{
			public LinearLayout employ_job_layout;
			public TextView job_name;
			public TextView release_date;
			public TextView sex;
			public TextView age;
			public TextView employ_number;
			public TextView address;
		}
		
	}
}
