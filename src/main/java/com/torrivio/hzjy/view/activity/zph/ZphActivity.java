/*
 * Shows a searchable, paged list of records from /mobile/zph.do, and tapping a row opens
 * ZphJoinActivity with that row's id. getZphData builds the request, appends the parsed rows to
 * mListData (the same list ZphAdapter renders) and then notifies the adapter. A search or a
 * cleared keyword restarts at page 0 and empties the list first. A pull-up runs GetDataTask, which
 * waits about a second and then requests the next page only while mDispalyNo is below mTotalPage.
 * Every successful response rewrites those two counters.
 */
package com.torrivio.hzjy.view.activity.zph;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZphActivity extends BaseActivity {
	private ImageView close;
	private ImageView search;
	private EditText zph_keyword;
	private ViewUtil mViewUtil = new ViewUtil(ZphActivity.this);
	private ZphAdapter zphAdapter;// 数据源的适配器
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The same list object is handed to ZphAdapter, so rows appended here appear after
	 * notifyDataSetChanged. For that reason the list must be cleared in place and never replaced.
	 */
	private LinkedList<Map<String, Object>> mListData = new LinkedList<Map<String, Object>>();
	private LinearLayout listview_layout;
	/**
	 * mDispalyNo is the pageNo the server reported for the last row received, and mTotalPage is
	 * its totalPage. Pull-up paging stops once mDispalyNo reaches mTotalPage.
	 */
	private int mDispalyNo = 0;
	private int mTotalPage = 0;
	private View searchNoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zph_activity);
		// 返回
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zph_keyword = (EditText) findViewById(R.id.zph_keyword);
		close = (ImageView) findViewById(R.id.close);
		search = (ImageView) findViewById(R.id.search);
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.zph_pullrefresh);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
		// This first load passes isDelete false, so it never touches zphAdapter, which is only
		// assigned on the next line.
		getZphData(zph_keyword.getText().toString(), mDispalyNo, false);
		zphAdapter = new ZphAdapter(getApplicationContext(), mListData);
		mListView.setAdapter(zphAdapter);
		zph_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the keyword, by typing or through the close icon, hides close and
				// reloads page 0 with no keyword, dropping the current rows.
				if (s.length() == 0) {
					close.setVisibility(View.GONE);
					getZphData("", 0, true);
				} else {
					close.setVisibility(View.VISIBLE);
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which does the reload.
				zph_keyword.setText("");
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search always restarts at page 0 and clears the list first.
				getZphData(zph_keyword.getText().toString(), 0, true);
			}
		});
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_search_none_list);
	}

	private void getZphData(String keyWord, final int pageNo, boolean isDelete) {
		// Clearing first makes a new search replace the rows. Paging passes false, so rows
		// accumulate.
		if (isDelete) {
			mListData.clear();
			zphAdapter.notifyDataSetChanged();
		}
		// The keyword is form-encoded with the single-argument URLEncoder.encode, so "a b" is sent
		// as "a+b". pageNo is appended as a plain decimal.
		String url = "/mobile/zph.do?" + "keyWord=" + URLEncoder.encode(keyWord) + "&pageNo=" + pageNo;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(ZphActivity.this);
		mServerSDK.getZphData(url, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("id", object.getString("ACB441"));
						map.put("zph_name", object.getString("ACB412"));
						map.put("start_time", object.getString("ACB442"));
						map.put("start_address", object.getString("ACB416"));
						// Every row overwrites the paging state, so the last row's pageNo and
						// totalPage win. An empty data array leaves both unchanged.
						mDispalyNo = Integer.parseInt(object.getString("pageNo"));
						mTotalPage = Integer.parseInt(object.getString("totalPage"));
						mListData.add(map);
					}
					// The empty-state view appears only when a page-0 request leaves the list
					// empty. Any other outcome hides it and keeps the existing rows visible.
					if (pageNo == 0 && mListData.size()==0) {
						searchNoneView.setVisibility(View.VISIBLE);
					} else {
						searchNoneView.setVisibility(View.GONE);
					}
					zphAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				// On failure the list stays as it was, and the failure text is shown.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Binds rows from the shared list. Item ids are just positions, so they shift whenever the
	 * list is cleared.
	 */
	public final class ZphAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private LinkedList<Map<String, Object>> data;
		private Context context;

		public ZphAdapter(Context context, LinkedList<Map<String, Object>> data) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled: the holder is stored as the view's tag the first time and
			// read back on later binds.
			HolderView holderView = null;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = layoutInflater.inflate(R.layout.zph_item, null);
				holderView.zph_layout=(RelativeLayout) convertView.findViewById(R.id.zph_layout);
				holderView.id_item=(TextView) convertView.findViewById(R.id.id_item);
				holderView.zph_name = (TextView) convertView.findViewById(R.id.zph_name);
				holderView.start_time = (TextView) convertView.findViewById(R.id.start_time);
				holderView.start_address = (TextView) convertView.findViewById(R.id.start_address);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.id_item.setText((String)data.get(position).get("id"));
			holderView.zph_name.setText((String)data.get(position).get("zph_name"));
			holderView.start_time.setText((String)data.get(position).get("start_time"));
			holderView.start_address.setText((String)data.get(position).get("start_address"));
			
			// A new listener is set on every bind with this row's id, so a recycled view opens the
			// record it currently shows.
			final String id = (String)data.get(position).get("id");
			holderView.zph_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ZphActivity.this,ZphJoinActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public final class HolderView {
			public RelativeLayout zph_layout;
			public TextView id_item;
			public TextView zph_name;
			public TextView start_time;
			public TextView start_address;
		}
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// The pull direction is read when the refresh starts and is kept in the task.
			new GetDataTask(mPullRefreshListView.getRefreshType()).execute();
		}
	};

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		int pullState;

		public GetDataTask(int pullType) {
			pullState = pullType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The background step only waits about one second and returns null. An interrupt
				// just ends the wait early.
				Thread.sleep(1000);

			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// 上拉加载下一页
			if (pullState == PullToRefreshBase.PULL_UP && mDispalyNo < mTotalPage) {
				getZphData(zph_keyword.getText().toString(),mDispalyNo, false);
			}
			zphAdapter.notifyDataSetChanged();
			// The refresh indicator ends at once. Rows from the request above arrive later through
			// its callback, which notifies the adapter again.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
