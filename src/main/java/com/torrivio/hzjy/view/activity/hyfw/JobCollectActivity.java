/*
 * Shows the signed-in person's saved jobs in a list. The user can tick rows and delete all ticked
 * rows in one request, or tap a row to open that job's detail screen. getJobCollectData fills
 * mListData from the server reply, and the inner adapter draws that same list. The adapter's
 * checkboxes write ticks into idsMap, and the edit_text button reads them to build the id string
 * for deleteJobCollectData, which reloads through getJobCollectData(true) when it succeeds.
 * edit_text is shown only while idsMap holds at least one entry.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.activity.work.ViewFlipperActivity;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobCollectActivity extends BaseActivity 
{
	/**
	 * Shared user record. Its personal number goes into both the list and delete URLs, and its
	 * resume number goes into the delete URL.
	 */
	private UserData me = UserData.getInstance();
	
	private ViewUtil mViewUtil = new ViewUtil(this);
	private TextView title_text;
	private TextView edit_text;
	private ListView mListView; 
	private JobCollectAdapter mJobCollectAdapter;
	/**
	 * Each row map has the keys post_id, company_id, job_name, company_name, salary_min,
	 * salary_max, date and ccbw20, all with string values. The adapter holds this same list
	 * object, so changes here show after notifyDataSetChanged.
	 */
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String, Object>>();
	
	private LinearLayout listview_layout;
	private View searchNoneView;
	
	/**
	 * Keys are row positions, not post ids, so entries only match the list as currently loaded.
	 * They are cleared after a successful delete and on return from a job, before the list is
	 * reloaded.
	 */
	private HashMap<Integer, String> idsMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_view);

		initView();
	}

	public void initView()
	{
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		mListView = (ListView) findViewById(R.id.pullrefresh);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.activity_title_job_favorites_list);
		edit_text = (TextView) findViewById(R.id.edit_text);

		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		// An empty-data view placed in listview_layout. Its visibility is set after each load,
		// depending on whether any rows are in mListData.
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null,
				R.string.com_data_none);
		
		// false keeps any rows already in mListData. At this point the list is still empty, so
		// nothing is cleared.
		getJobCollectData(false);

		mJobCollectAdapter = new JobCollectAdapter(this.getApplicationContext(), mListData);
		mListView.setAdapter(mJobCollectAdapter);
		
		// 返回按钮监听事件
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// edit_text acts as the delete button and is visible only while at least one row is
		// ticked.
		edit_text.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				// Joins the ticked post ids, each followed by a comma, in HashMap iteration order.
				// Ticks on rows with ids 11 and 42 give "11,42," or "42,11,".
				String ids = "";
				Iterator<Map.Entry<Integer, String>> iterator = idsMap.entrySet().iterator(); 
				while (iterator.hasNext()) 
				{
					Map.Entry<Integer, String> entry = iterator.next();
					ids += entry.getValue() + ",";
				}
				// Fixed at the moment the button is tapped, so ticks changed while the box is open
				// do not reach the request.
				final String params = ids;
				
				final MessageBox messageBox = new MessageBox(JobCollectActivity.this, "是否确定删除",MessageBox.Type.mbOkCancel);
				messageBox.show();
				// Only the Yes button is wired here, so nothing is sent unless it is pressed.
				messageBox.getYesButton().setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						messageBox.cancel();
						deleteJobCollectData(params);
					}
				});
				mJobCollectAdapter.notifyDataSetChanged();
			}

		});
		
	}

	/**
	 * isDelete true means a reload: mListData is emptied and the list redrawn before the request,
	 * so the old rows disappear at once.
	 */
	private void getJobCollectData(final boolean isDelete)
	{
		if(isDelete)
		{
			mListData.clear();
			mJobCollectAdapter.notifyDataSetChanged();
		}
		
		// Requests the saved jobs of the person whose personal number is appended.
		String url = "/mobile/zwscList.do?aac001="+me.mPersonalNumber;

		ServerSDK mServerSDK = ServerSDK.getInstance();
		// The current activity is set on the singleton before each request.
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getPersonalData(url, new ApiCallback()
				{

					@Override
					public void onSuccess(JSONObject content, String status)
					{
						try
						{
							// Cleared again on the reply, so two reloads running at once leave one copy of
							// the rows.
							if(isDelete)
							{
								mListData.clear();
							}
							// A reply without a data array, or a row missing any of the eight
							// fields, throws JSONException and ends in the catch below.
							JSONArray jsonArray = content.getJSONArray("data");
							for(int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject object = (JSONObject) jsonArray.get(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("post_id", object.getString("ACB210"));
								map.put("company_id", object.getString("AAB001"));
								map.put("job_name", object.getString("ACB216"));
								map.put("company_name", object.getString("AAB004"));
								map.put("salary_min", object.getString("ACB21H"));
								map.put("salary_max", object.getString("ACB21J"));
								map.put("date", object.getString("AAE036"));
								map.put("ccbw20", object.getString("CCBW20"));
								mListData.add(map);
							}

							if (mListData.size() == 0)
							{
								searchNoneView.setVisibility(View.VISIBLE);
							}
							else
							{
								searchNoneView.setVisibility(View.GONE);
							}
							mJobCollectAdapter.notifyDataSetChanged();
						}
						catch (JSONException e)
						{
							// The rows read before the faulty one are shown, and the failure is reported.
							searchNoneView.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
							mJobCollectAdapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorMessage, String status)
					{
						// mListData is not touched here, so a failed reload (isDelete true) leaves
						// the list empty, because it was cleared before the request.
						Toast.makeText(getApplicationContext(), errorMessage,
								Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * id is the comma-joined post id string from the edit_text handler. It is sent as one
	 * parameter together with the personal and resume numbers.
	 */
	private void deleteJobCollectData(String id)
	{
		String url = "/mobile/delZwsc.do?acb210="+id+"&aac001="+me.mPersonalNumber+"&cccw10="+me.mResumeNumber;

		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		
		mServerSDK.getPersonalData(url, new ApiCallback()
		{
			
			@Override
			public void onSuccess(JSONObject content, String status)
			{
				try
				{
					// A reply without message throws before the ticks are cleared, so the ticks,
					// the button and the list stay as they were.
					String msg = content.getString("message");
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();

					// 清空已选择工作id集合
					idsMap.clear();
					// No row is ticked after the clear, so the delete button is hidden.
					edit_text.setVisibility(View.GONE);
					// 刷新数据
					getJobCollectData(true);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String errorMessage, String status)
			{
				Toast.makeText(getApplicationContext(), errorMessage,Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request or result code is, so returning from the detail screen
		// always refreshes the list. true avoids duplicating rows. The ticks go with the old rows.
		idsMap.clear();
		edit_text.setVisibility(View.GONE);
		getJobCollectData(true);
	}

	/**
	 * Draws each saved job from the shared row maps. Each row's checkbox reads and writes the
	 * enclosing activity's idsMap, keyed by position.
	 */
	public class JobCollectAdapter extends BaseAdapter
	{
		private Context context;
		private LayoutInflater layoutInflater;
		private List<Map<String, Object>> data;

		public JobCollectAdapter(Context context,
				List<Map<String, Object>> data)
		{
			this.context = context;
			this.data = data;
			this.layoutInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			return this.data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id, because rows carry no stable numeric id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			Comp comp = null;
			// Views are inflated only when no recycled row is given. The Comp holder is stored as
			// the tag so later binds skip the findViewById lookups.
			if (convertView == null)
			{
				comp = new Comp();
				convertView = layoutInflater
						.inflate(R.layout.job_apply_list, null);

				comp.job_apply_layout = (RelativeLayout) convertView
						.findViewById(R.id.job_apply_layout);
				comp.job_name = (TextView) convertView
						.findViewById(R.id.job_name);
				comp.company_name = (TextView) convertView
						.findViewById(R.id.company_name);
				comp.salary = (TextView) convertView.findViewById(R.id.salary);
				comp.apply_date = (TextView) convertView.findViewById(R.id.apply_date);
				comp.delete = (CheckBox) convertView.findViewById(R.id.delete);
				// The delete checkbox is forced visible, whatever the layout sets.
				comp.delete.setVisibility(View.VISIBLE);

				convertView.setTag(comp);
			}
			else
			{
				comp = (Comp) convertView.getTag();
			}

			// Set on every bind, because a recycled row keeps the checkbox state of whatever
			// position it showed before.
			if(idsMap != null && idsMap.containsKey(new Integer(position)))
			{
				comp.delete.setChecked(true);
			}
			else
			{
				comp.delete.setChecked(false);
			}
			
			// Builds the salary text. min 3000 with max 5000 gives "3000-5000", only max 5000
			// gives "5000", only min 3000 gives "3000", and both empty gives "". "元" is appended
			// afterwards.
			String salary = "";
			String salary_min = (String) data.get(position).get("salary_min");
			String salary_max = (String) data.get(position).get("salary_max");
			if(salary_min.equals(""))
			{
				salary = salary_max;
			}
			else if(salary_max.equals(""))
			{
				salary = salary_min;
			}
			else
			{
				salary = salary_min+"-"+salary_max;
			}
				
			comp.job_name.setText((String) data.get(position).get("job_name"));
			comp.company_name.setText((String) data.get(position).get("company_name"));
			comp.salary.setText(salary+"元");
			comp.apply_date.setText((String) data.get(position).get("date"));

			comp.job_apply_layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getApplicationContext(),
							ViewFlipperActivity.class);
					// position is the final parameter of this bind, so the tap opens the job this
					// view was last bound to.
					intent.putExtra("post_id", (String) data.get(position).get(
							"post_id"));
					intent.putExtra("company_id",
							(String) data.get(position).get("company_id"));
					// Started for a result, so coming back lands in onActivityResult, which
					// reloads the list.
					startActivityForResult(intent, 1);
				}
			});
			
			// The listener is replaced on every bind so it uses the current position. A tap
			// toggles that position in idsMap, storing the row's post id, then shows edit_text if
			// anything is ticked and hides it otherwise.
			comp.delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (idsMap.containsKey(new Integer(position)))
					{
						idsMap.remove(new Integer(position));
					}
					else
					{
						idsMap.put(new Integer(position), (String) data.get(position).get("post_id"));
		
					}
					
					if (idsMap != null && idsMap.size() != 0)
					{
						edit_text.setVisibility(View.VISIBLE);
					}
					else
					{
						edit_text.setVisibility(View.GONE);
					}
				}
				
			});

			return convertView;
		}

		/**
		 * View holder for one row, kept as the row view's tag.
		 */
		public final class Comp
		{
			public RelativeLayout job_apply_layout;
			public TextView job_name;
			public TextView company_name;
			public TextView salary;
			public TextView apply_date;
			public CheckBox delete;
		}
	}
}
