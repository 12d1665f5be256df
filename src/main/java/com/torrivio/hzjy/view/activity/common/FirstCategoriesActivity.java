/*
 * Shows a list of first-level choices for a category passed in through the starting Intent, then
 * hands the tapped choice on to a second-level picker and relays that picker's answer back to its
 * own caller. The incoming Choose object (mItem) is shared state: getTitleText reads it and sets
 * the result code, the handler reads its type to pick which server list to load, the adapter reads
 * and rewrites it, and onActivityResult returns the result. The server rows land in linkList,
 * which the adapter reads directly, so appending to it and calling notifyDataSetChanged is what
 * refreshes the screen.
 */
package com.torrivio.hzjy.view.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstCategoriesActivity extends BaseActivity {
	private ListView listViewChoose;
	private TextView titleText;
	private ChooseAdapter mChooseAdapter;
	/**
	 * Backing list that ChooseAdapter holds by reference; each entry is a map with "name" and
	 * "value" strings taken from one server row.
	 */
	private LinkedList<Map<String, Object>> linkList = new LinkedList<Map<String, Object>>();
	private Choose mItem;
	/**
	 * Result code passed to setResult in onActivityResult, so the caller can tell which kind of
	 * choice came back (1 zw, 2 zy, 3 jobIntension, 4 zwlb, 5 jbjg).
	 */
	private int result_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_categories);
		titleText = (TextView) this.findViewById(R.id.title_text);
		listViewChoose = (ListView) this.findViewById(R.id.listview_choose);
		// Must run before the message below is handled, because the handler reads mItem.type,
		// which is set here.
		getTitleText();
		// The message is queued rather than handled at once, so the load starts after onCreate
		// returns, when mChooseAdapter has already been built and attached.
		mHandler.sendEmptyMessage(1);
		mChooseAdapter = new ChooseAdapter(getApplicationContext(), linkList);
		listViewChoose.setAdapter(mChooseAdapter);
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity;
	 * message 1 picks the list endpoint from mItem.type.
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					if (mItem.type.equals("zwlb")) {
						String url = "/mobile/zwList.do";
						getDataWithUrl(url);
					} else if (mItem.type.equals("jbjg")) {
						String url = "/mobile/jbjgList.do";
						getDataWithUrl(url);
					} else {
						// Any other type goes through the generic endpoint, e.g. type "zw"
						// requests /mobile/infos.do?type=zw.
						getData(mItem.type);
					}
					break;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads mItem from the "Choose" extra and derives result_type from its type, then shows
	 * mItem.name as the title.
	 */
	public void getTitleText() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mItem = (Choose) bundle.getSerializable("Choose");
			if (mItem.type.equals("zw")) {
				result_type = 1;
			} else if (mItem.type.equals("zy")) {
				result_type = 2;
			} else if (mItem.type.equals("jobIntension")) {
				// The type is rewritten so the list loads as "zw" data, while result_type 3 still
				// tells the caller the request came in as jobIntension.
				mItem.type = "zw";
				result_type = 3;
			} else if (mItem.type.equals("zwlb")) {
				result_type = 4;
			} else if (mItem.type.equals("jbjg")) {
				result_type = 5;
			}
		}
		titleText.setText(mItem.name);
	}

	public void getData(String type) {
		// The type is appended to the query string as it is, without encoding.
		String url = "/mobile/infos.do?type=" + type;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getChooseData(url,
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject content, String result) {
						try {
							// Rows are appended to the existing list, not replacing it; if one row
							// lacks "name" or "value", the rows before it stay and the rest are
							// skipped.
							JSONArray jsonArray = content.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", object.getString("name"));
								map.put("value", object.getString("value"));
								linkList.add(map);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
						// Called even after a parse error, so any rows added before the failure
						// are still shown.
						mChooseAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String content, String result) {
						Toast.makeText(FirstCategoriesActivity.this.getApplicationContext(), content,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Same parsing and refresh as getData, but for a full endpoint path with no type parameter.
	 */
	private void getDataWithUrl(String url) {
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getChooseData(url,
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject content, String result) {
						try {
							JSONArray jsonArray = content.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", object.getString("name"));
								map.put("value", object.getString("value"));
								linkList.add(map);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
						mChooseAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String content, String result) {
						Toast.makeText(FirstCategoriesActivity.this.getApplicationContext(), content,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * View holder cached in each row's tag so a recycled row skips the findViewById lookups.
	 */
	class ChooseItem {
		TextView nameText, valueText;
		ImageView right;
		LinearLayout chooselayout;
	}

	public class ChooseAdapter extends BaseAdapter {
		private Context context;
		private LinkedList<Map<String, Object>> data;
		private LayoutInflater layoutInflater;

		public ChooseAdapter(Context context,
				LinkedList<Map<String, Object>> data) {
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
		public View getView(final int position, View view, ViewGroup parent) {
			ChooseItem sitem = null;
			if (view == null) {
				sitem = new ChooseItem();
				view = layoutInflater.inflate(R.layout.choose_layout, null);
				sitem.chooselayout=(LinearLayout)view.findViewById(R.id.choose_layout);
				sitem.nameText = (TextView) view.findViewById(R.id.name_text);
				sitem.valueText = (TextView) view.findViewById(R.id.value_text);
				sitem.right=(ImageView)view.findViewById(R.id.right);
				view.setTag(sitem);
			} else {
				sitem = (ChooseItem) view.getTag();
			}
			String value = (String) data.get(position).get("value");
			// Marks the row whose value equals the one already picked; when firstValue is null or
			// empty, the check mark's visibility is left unchanged.
			if(mItem.firstValue!=null&&!mItem.firstValue.equals(""))
			{
				if(mItem.firstValue.equals(value))
				{
					sitem.right.setVisibility(View.VISIBLE);
				}
				else
				{
					sitem.right.setVisibility(View.GONE);
				}
			}
			sitem.nameText.setText((String) data.get(position).get("name"));
			sitem.valueText.setText((String) data.get(position).get("value"));
			final String textName=sitem.nameText.getText().toString();
			final String textValue=sitem.valueText.getText().toString();
			sitem.chooselayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping a row overwrites mItem's name and firstValue with that row, then
					// opens the second-level picker with request code 1.
					Intent intent = new Intent(FirstCategoriesActivity.this,SecondCategoriesActivity.class);
					Bundle bundle = new Bundle();
					mItem.name=textName;
					mItem.firstValue=textValue;
					bundle.putSerializable("Choose", mItem);
					intent.putExtras(bundle);
					startActivityForResult(intent,1);
				}
			});
			return view;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 1: {
			// A null Intent leaves this screen open; otherwise the second picker's data is
			// forwarded unchanged, with result_type as the result code, and this screen closes.
			if (data != null) {
				this.setResult(result_type, data);
				this.finish();
			}
		}
			break;
		default:
			break;
		}
	}
}
