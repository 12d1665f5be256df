/*
 * Lists the jobs the current person has applied for, fetched from the server once when the screen
 * opens. getJobApplyData appends the parsed rows to mListData. PersonalJobAdapter holds that same
 * list by reference, so the reply handler only has to refresh the adapter and show or hide the
 * empty-data hint. Tapping a row opens ViewFlipperActivity with that row's job and company ids.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.torrivio.hzjy.view.activity.work.ViewFlipperActivity;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobApplyActivity extends BaseActivity{
	/** 用户信息单例数据 */
	private UserData me = UserData.getInstance();
	/** 独立View工具类  */
	private ViewUtil mViewUtil = new ViewUtil(this);
	/** 列表组件   */
	private ListView mListView;
	/** 个人职位适配器   */
	private PersonalJobAdapter mJobApplyAdapter;
	/** 列表数据   */
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String,Object>>();
	/** 标题 */
	private TextView title_text;
	/** 空数据提示 */
	private LinearLayout listview_layout;
	/** 空数据提示图片 */
	private View searchNoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_view);
		initView();
	}

	public void initView(){
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(R.string.activity_title_job_apply_list);
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_data_none);
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back only closes this screen; nothing is saved or returned to the caller.
				JobApplyActivity.this.finish();
			}
		});
		
		getJobApplyData();
		
		mListView =(ListView)findViewById(R.id.pullrefresh);
		mJobApplyAdapter = new PersonalJobAdapter(getApplicationContext(), mListData);
		mListView.setAdapter(mJobApplyAdapter);
	}
	
	/**
	 * 获取已经申请的职位信息
	 */
	private void getJobApplyData() {
		// Only the personal number is sent and there is no paging, so one reply fills the whole
		// list.
		final String url = "/mobile/alreadysqjob.do?aac001="+me.mPersonalNumber;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(JobApplyActivity.this);
		mServerSDK.getPersonalData(url, new ApiCallback(){

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// The reply uses upper-case keys, which are copied to the lower-case keys that
					// getView reads. A JSONException only prints the stack trace, leaving the hint
					// and the adapter as they were.
					JSONArray jsonArray = content.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("post_id", object.getString("ACB210"));
						map.put("company_id", object.getString("AAB001"));
						map.put("job_name", object.getString("ACB216"));
						map.put("company_name", object.getString("AAB004"));
						map.put("salary_min", object.getString("ACB21H"));
						map.put("salary_max", object.getString("ACB21J"));
						map.put("date", object.getString("AAE036"));
						mListData.add(map);
					}
					
					if(mListData.size() == 0) {
						//数据为空，显示提示图片
						searchNoneView.setVisibility(View.VISIBLE);
					} else {
						//数据不为空，则隐藏
						searchNoneView.setVisibility(View.GONE);
					}
					
					mJobApplyAdapter.notifyDataSetChanged();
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
	
	/**
	 * 已投简历职位适配类
	 */
	private class PersonalJobAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		private List<Map<String, Object>> data;
		
		public PersonalJobAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
		} 

		/**
		 * Holds one row's views and is stored in the row's tag, so recycled rows reuse them
		 * instead of looking them up again.
		 */
		public final class Comp {
			public RelativeLayout job_apply_layout;
			public TextView job_name;
			public TextView company_name;
			public TextView salary;
			public TextView apply_date;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Comp comp = null;
			if (convertView == null) { 
				comp = new Comp();
				convertView = layoutInflater.inflate(R.layout.job_apply_list, null);
				comp.job_apply_layout = (RelativeLayout) convertView.findViewById(R.id.job_apply_layout);
				comp.job_name = (TextView) convertView.findViewById(R.id.job_name);
				comp.company_name = (TextView) convertView.findViewById(R.id.company_name);
				comp.salary = (TextView) convertView.findViewById(R.id.salary);
				comp.apply_date = (TextView) convertView.findViewById(R.id.apply_date);
				convertView.setTag(comp);
			} else {
				comp = (Comp) convertView.getTag();
			}
			String salary_min = (String) data.get(position).get("salary_min");
			String salary_max = (String) data.get(position).get("salary_max");
			String salary;
			// Joins the salary range: "3000" and "5000" give "3000-5000元", "" and "5000" give
			// "5000元", "3000" and "" give "3000元", and two empty strings give just "元". Both
			// values must be non-null strings, since equals is called on them.
			if(salary_min.equals("")){
				salary = salary_max;
			}else if (salary_max.equals("")) {
				salary = salary_min;
			}else {
				salary = salary_min+"-"+salary_max;
			}

			comp.job_name.setText((String) data.get(position).get("job_name"));
			comp.company_name.setText((String) data.get(position).get("company_name"));
			comp.salary.setText(salary+"元");
			comp.apply_date.setText((String) data.get(position).get("date"));
			// The listener is reset on every bind and reads the final position when clicked, so a
			// recycled view opens the record it currently shows.
			comp.job_apply_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v){
					// The intent is built with the adapter's context, but it is started through
					// the activity's own startActivity, and the two ids travel as string extras.
					Intent intent = new Intent(context,ViewFlipperActivity.class);
					intent.putExtra("post_id", (String)data.get(position).get("post_id"));
					intent.putExtra("company_id", (String)data.get(position).get("company_id"));
					
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
}
