/*
 * Lists the units the signed-in person follows and lets them unfollow one or open its details. The
 * adapter is built over mListData itself, so the fetch and unfollow callbacks change that list in
 * place and then call notifyDataSetChanged. An unfollow removes the row at once and then refetches
 * with isDelete true, which clears the list and refills it from the server. Tapping a row opens
 * CompanyInfoActivity with the unit id.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernCompanyActivity extends BaseActivity{

	private TextView title_text;
	private ListView mListView;
	/**
	 * Empty-state view placed in listview_layout and shown whenever the list has no rows.
	 */
	private View searchNoneView;
	
	private LinearLayout listview_layout;//listview布局
	private ConcernCompanyAdapter mConcernAdapter;
	private ViewUtil mViewUtil = new ViewUtil(this);
	private UserData me = UserData.getInstance();
	/**
	 * Shared with the adapter by reference, so it is only ever cleared and filled, never replaced.
	 */
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_view);
		initView();
	}
	
	public void initView() {
		ImageButton back_btn = (ImageButton)this.findViewById(R.id.back_btn);
		mListView = (ListView)this.findViewById(R.id.pullrefresh);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.activity_title_job_concern_list);
		listview_layout = (LinearLayout)findViewById(R.id.listview_layout);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_data_none);
		// onSuccess calls mConcernAdapter, so the reply has to arrive after the next two lines
		// have set the adapter.
		getConcernData(false);
		mConcernAdapter = new ConcernCompanyAdapter(getApplicationContext(), mListData);
		mListView.setAdapter(mConcernAdapter);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConcernCompanyActivity.this.finish();
			}
		});
	}
	
	/**
	 * 获取关注单位数据
	 * @param isDelete 判断是否要删除链表
	 */
	private void getConcernData(final boolean isDelete) {
		// The person's followed units are looked up by personal number. The first load passes
		// false and appends to the still empty list.
		String url = "/mobile/wdgz.do?aac001=" + me.mPersonalNumber;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getPersonalData(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Cleared on the reply, so the rows stay shown if the list cannot be fetched, and two
					// reloads running at once leave one copy of the rows.
					if(isDelete == true){
						mListData.clear();
					}
					// A reply with no data array throws before any row is added.
					JSONArray jsonArray = content.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject object = (JSONObject) jsonArray.get(i);
						// Each row is a map under the keys the adapter reads: company_id for the
						// unfollow and details actions, and company_name and date for the two text
						// views.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("date", object.getString("AAE036"));
						map.put("company_nature", object.getString("XZ"));
						map.put("company_scale", object.getString("GM"));
						map.put("company_id", object.getString("AAB001"));
						map.put("company_name", object.getString("AAB004"));
						map.put("AAB019", object.getString("AAB019"));
						map.put("AAB056", object.getString("AAB056"));
						mListData.add(map);
					}
					if(mListData.size() == 0){
						searchNoneView.setVisibility(View.VISIBLE);
					}else{
						searchNoneView.setVisibility(View.GONE);
					}
					mConcernAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// The rows read before the faulty one are shown, and the failure is reported.
					searchNoneView.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
					mConcernAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 删除关注的单位
	 * @param companyId 单位id
	 * @param type  1删除关注
	 */
	private void deleteConcernData(final String companyId, int type){
		// type is sent as gzid; the only caller here passes 1 to unfollow.
		String url = "/mobile/person/guanzhu.do?aac001=" + me.mPersonalNumber + "&aab001=" + companyId + "&gzid=" + type;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.concernCompany(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				// The unfollowed unit goes at once; the other rows stay if the refetch fails.
				for(Map<String, Object> map : mListData){
					// The unit id string is compared with the stored map value. The break stops
					// the for-each right after the removal, because going on to iterate the
					// LinkedList after remove would throw ConcurrentModificationException.
					if(companyId.equals(map.get("company_id"))){
						mListData.remove(map);
						break;
					}
				}
				mConcernAdapter.notifyDataSetChanged();
				// The refetch passes true so the reply replaces the list instead of adding a
				// second copy of the remaining rows.
				getConcernData(true);
			}
			
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public class ConcernCompanyAdapter extends BaseAdapter{

		private List<Map<String, Object>> data;
		private LayoutInflater layoutInflater;
		private Context context;
		
		public ConcernCompanyAdapter(Context context,List<Map<String, Object>> data){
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
			// The position is used as the id, so ids shift when rows are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comp comp = null;
			// A row view is inflated only when there is none to reuse. Its child views are found
			// once and kept in a Comp stored in the view's tag.
			if(convertView==null){
				comp = new Comp();
				convertView = layoutInflater.inflate(R.layout.concern_company_list, null);
				comp.concern_cmp_layout = (RelativeLayout)convertView.findViewById(R.id.concern_cmp_layout);
				comp.company_name = (TextView)convertView.findViewById(R.id.company_name);
				comp.concern_time = (TextView)convertView.findViewById(R.id.concern_time);
				comp.cancle_concern = (Button)convertView.findViewById(R.id.cancle_concern);
				convertView.setTag(comp);
			}else{
				comp = (Comp)convertView.getTag();
			}
			// The listeners are set again on each bind, so a reused row acts on the unit it now
			// shows and not on the one it showed before.
			final String companyId = (String)data.get(position).get("company_id");
			comp.company_name.setText((String)data.get(position).get("company_name"));
			comp.concern_time.setText((String)data.get(position).get("date"));
			comp.cancle_concern.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type 1 asks the server to unfollow this unit.
					deleteConcernData(companyId, 1);
				}
			});
			
			comp.concern_cmp_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ConcernCompanyActivity.this, CompanyInfoActivity.class);
					intent.putExtra("companyId", companyId);
					startActivity(intent);

				}
			});
			
			return convertView;
		}
		
		/**
		 * Holder for the child views of one row.
		 */
		public final class Comp{
			public RelativeLayout concern_cmp_layout;
			public TextView company_name;
			public TextView concern_time;
			public Button cancle_concern;
		}
	}
}
