/*
 * Lists the work-experience entries of the current resume and lets the user add, open or delete
 * them. getWorkExpData fetches the entries for the resume number in UserData into listData, which
 * the adapter shares, and then notifies the adapter. The header text toggles flag between
 * browsing, where tapping a row opens AddWorkExpActivity with that entry, and editing, where each
 * row shows a delete icon that sends a delete request through deleWorkExpData. Any return from
 * AddWorkExpActivity and any successful delete reload the list from the server.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.data.WorkExp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkExpActivity extends BaseActivity 
{
	private UserData mUserData = UserData.getInstance();
	private ListView mListView;
	private Button add_work_exp_btn;
	private TextView edit_text;
	private WorkExpAdapter mWorkExpAdapter;
	/**
	 * 0 means browse mode, with delete icons hidden and rows opening for editing; 1 means delete
	 * mode, with icons shown and row taps ignored.
	 */
	private int flag = 0;
	/**
	 * The adapter holds this same list, so rows added to it or cleared from it show once the
	 * adapter is notified.
	 */
	private List<WorkExp> listData = new ArrayList<WorkExp>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlzx_add_work_exp);
		InitView();
	}

	private void InitView() 
	{
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				WorkExpActivity.this.finish();
			}
		});
		
		mListView = (ListView) this.findViewById(R.id.work_listView);
		add_work_exp_btn = (Button) this.findViewById(R.id.add_work_exp_btn);
		edit_text = (TextView) this.findViewById(R.id.edit_text);
		edit_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Each tap flips between the two modes and swaps the header text between its edit
				// and done labels.
				if(flag == 0)
				{
					edit_text.setText("完成");
					flag = 1;
				}
				else if(flag == 1)
				{
					edit_text.setText("编辑");
					flag = 0;
				}
				
				// Redrawing runs getView again, which reads flag to show or hide the delete icons.
				mWorkExpAdapter.notifyDataSetChanged();
			}
		});
		
		add_work_exp_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(WorkExpActivity.this, AddWorkExpActivity.class);
				// Request code 1; onActivityResult reloads for any code.
				startActivityForResult(intent, 1);
			}
		});
		
		// The first load neither clears the list nor touches the adapter, so it may run before the
		// adapter below exists; every later load passes true and relies on the adapter created
		// here.
		getWorkExpData(false);
		mWorkExpAdapter = new WorkExpAdapter(this.getApplicationContext(),listData);
		mListView.setAdapter(mWorkExpAdapter);
	}
		
	private void getWorkExpData(final boolean isReload)
	{
		if(isReload)
		{
			// Clearing and notifying right away empties the list while the new rows are on their
			// way.
			listData.clear();
			mWorkExpAdapter.notifyDataSetChanged();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cccw10",mUserData.mResumeNumber);
		map.put("type","gzjy");
		String url = "/mobile/getInfo.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, map, new ApiCallback()
		{

			@Override
			public void onSuccess(JSONObject content,String resul) 
			{
				JSONArray jsonArray;
				try 
				{
					// Cleared again on the reply, so two reloads running at once leave one copy of
					// the rows.
					if(isReload)
					{
						listData.clear();
					}
					// Each element must carry every key read below; getString throws on the first
					// one missing and ends the loop.
					jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject object = (JSONObject) jsonArray.get(i);
						WorkExp workExp = new WorkExp();
						workExp.setResumeId(object.getString("cccw10"));
						workExp.setWorkExpId(object.getString("cccw30"));
						workExp.setStartTime(object.getString("cccw31"));
						workExp.setEndTime(object.getString("cccw32"));
						workExp.setCompanyName(object.getString("aab004"));
						workExp.setIndustryId(object.getString("aab022"));
						workExp.setIndustryName(object.getString("hangye"));
						workExp.setCompanyNatureId(object.getString("aab019"));
						workExp.setCompanyNatureName(object.getString("gsxz"));
						workExp.setCompanyScaleName(object.getString("gsgm"));
						workExp.setCompanyScaleId(object.getString("aab056"));
						workExp.setDepartment(object.getString("cccw33"));
						workExp.setPosition(object.getString("cccw34"));
						workExp.setJobDecription(object.getString("cccw35"));
						listData.add(workExp);
					}
					
					mWorkExpAdapter.notifyDataSetChanged();;
				}
				catch (JSONException e)
				{
					// The rows read before the faulty one are shown, and the failure is reported.
					mWorkExpAdapter.notifyDataSetChanged();
					Toast.makeText(WorkExpActivity.this.getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String content,String result) 
			{
				Toast.makeText(WorkExpActivity.this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	protected void deleWorkExpData(Map<String, Object> map)
	{
		String url = "/mobile/saveCcw3.do?";
		// The delete request goes through getResumeData, with the oper "del" set by the delete
		// icon.
		ServerSDK mServerSDK = new ServerSDK();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, map, new ApiCallback()
		{

			@Override
			public void onSuccess(JSONObject content,String resul) 
			{
				try 
				{
					String message = content.getString("message");
					Toast.makeText(WorkExpActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
					mWorkExpAdapter.notifyDataSetChanged();
					// A successful delete reloads the whole list from the server rather than
					// removing the row locally.
					getWorkExpData(true);
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String content,String result) 
			{
				Toast.makeText(WorkExpActivity.this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so cancelling the add screen also fetches
        // the list again.
        getWorkExpData(true);
	}
    
	/**
	 * Builds one row per entry of the shared list, showing the company name and the work period.
	 */
	private class WorkExpAdapter extends BaseAdapter
	{
		private Context context;
		private List<WorkExp> data;
		private LayoutInflater layoutInflater;

		/**
		 * data is the list passed in, listData itself, so the adapter sees every change made to
		 * it.
		 */
		public WorkExpAdapter(Context context,List<WorkExp> data)
		{
			super();
			this.context = context;
			this.data = data;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The position doubles as the row id, so ids follow list order rather than the entries
			// themselves.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			WorkExpView sitem;
			// A new row view is inflated only when none is offered for reuse; its children are
			// kept in a WorkExpView tag so reused rows skip findViewById.
			if(convertView == null)
			{
				sitem = new WorkExpView();
				convertView = layoutInflater.inflate(R.layout.work_exp_item, null);
			    sitem.workExpLayout = (RelativeLayout) convertView.findViewById(R.id.work_exp_item);
			    sitem.companyName = (TextView) convertView.findViewById(R.id.company_name);
			    sitem.workTime = (TextView) convertView.findViewById(R.id.work_time);
			    sitem.delete = (ImageView) convertView.findViewById(R.id.delete);
			    convertView.setTag(sitem);
			}
			else
			{
				sitem = (WorkExpView) convertView.getTag();
			}
			
			final WorkExp workExp = data.get(position);
			sitem.companyName.setText(workExp.getCompanyName());
			// Start and end are joined with a hyphen, e.g. "2010.01" and "2012.06" give
			// "2010.01-2012.06".
			sitem.workTime.setText(workExp.getStartTime()+"-"+workExp.getEndTime());
			if(flag == 0)
			{
				sitem.delete.setVisibility(View.GONE);
			}
			else if(flag == 1)
			{
				sitem.delete.setVisibility(View.VISIBLE);
			}
			
			// Listeners are set again on every call because a reused row view may now show a
			// different entry; workExp is final, so each listener keeps the entry of its own call.
			sitem.workExpLayout.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Row taps do nothing in delete mode.
					if(flag == 0)
					{
						Intent intent = new Intent(WorkExpActivity.this.getApplicationContext(), AddWorkExpActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("workExp", workExp);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}
				}
			});
			
			// This listener is set in both modes, but the icon is gone in browse mode, so it can
			// only be tapped while flag is 1.
			sitem.delete.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("cccw10",mUserData.mResumeNumber);
					map.put("cccw30",workExp.getWorkExpId());
					map.put("oper","del");
					deleWorkExpData(map);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Holds the child views of one row so getView can reach them through the row's tag.
	 */
	class WorkExpView
	{
		RelativeLayout workExpLayout;
		TextView companyName;
		TextView workTime;
		ImageView delete;
	}
}
