/*
 * Shows the second level of a category choice and hands the user's pick back to the screen that
 * opened it. A Choose object arrives in the intent extras; its type picks the result code and the
 * server URL, and its firstValue filters the request. The rows come back as name/value maps in a
 * list that the adapter also reads. Tapping a row writes its name and value into that Choose
 * object. For type "zwlb" the object goes on to ThreeCategoriesActivity; for any other type it is
 * returned to the caller at once.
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

public class SecondCategoriesActivity extends BaseActivity {
	private TextView titleText;
	private ListView listViewChoose;
	/**
	 * The adapter holds this same list, so rows added by the server callbacks appear once
	 * notifyDataSetChanged runs.
	 */
	private LinkedList<Map<String, Object>> linkList=new LinkedList<Map<String, Object>>();
	private ChooseAdapter mChooseAdapter;
	/**
	 * Read from the "Choose" extra in getTitleText. It is changed in place when a row is tapped
	 * and sent back as the result.
	 */
	private Choose mItem;
	/**
	 * Used as the result code: "zw"=1, "zy"=2, "zwlb"=3, "jbjg"=4. Any other type leaves it 0.
	 */
	private int result_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_categories);
		titleText = (TextView) findViewById(R.id.title_text);
		listViewChoose = (ListView) findViewById(R.id.listview_choose);
		getTitleText();
		// The message is only queued here, so handleMessage runs after onCreate returns, by which
		// time mChooseAdapter has been created and attached.
		mHandler.sendEmptyMessage(1);
		mChooseAdapter = new ChooseAdapter(getApplicationContext(), linkList);
		listViewChoose.setAdapter(mChooseAdapter);
		
		// 返回按钮
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
			}
		});
	}

	/**
	 * Bound to the thread that creates the activity, so the load starts on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// For example, type "zwlb" with firstValue "A1" requests
					// "/mobile/zwList2.do?level=2&aca22a=A1".
					if (mItem.type.equals("zwlb")) {
						String url = "/mobile/zwList2.do?level=2&aca22a=" + mItem.firstValue;
						getDataWithUrl(url);
					}else if (mItem.type.equals("jbjg")) {
						String url = "/mobile/getJG.do?cab017=" + mItem.firstValue;
						getDataWithUrl(url);
					}else {
						// Types other than "zwlb" and "jbjg" use the generic query, with
						// firstValue as the id.
						getData(mItem.type, mItem.firstValue);
					}
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	// 获取顶部标题内容和类型数据
	public void getTitleText() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mItem = (Choose) bundle.getSerializable("Choose");
		}
		// Runs after the null check on the bundle, so it needs the "Choose" extra to be present.
		if (mItem.type.equals("zw")) {
			result_type = 1;
		} else if (mItem.type.equals("zy")) {
			result_type = 2;
		} else if (mItem.type.equals("zwlb")) {
			result_type = 3;
		} else if (mItem.type.equals("jbjg")) {
			result_type = 4;
		}
		titleText.setText(mItem.name);
	}

	// 获取类型数据
	public void getData(String type, String id) {
		String url = "/mobile/getQueryCond2.do?type=" + type + "&id=" + id;
		ServerSDK mServerSDK=ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		//为请求的得到的数据设置回调
		mServerSDK.getChooseData(url, new ApiCallback() {
			// 请求成功
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Each element must carry string fields "name" and "value". If one element
					// fails, the loop stops there, but the rows already added stay and the list is
					// still refreshed.
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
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
			//请求失败
			@Override
			public void onFailure(String content, String result) {
				// On failure the server's content string is shown as a long toast.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//获取url数据
	private void getDataWithUrl(String url) {
		ServerSDK mServerSDK=ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getChooseData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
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
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the ThreeCategoriesActivity launch. Its data is passed back under this
		// screen's result_type. With null data, such as after a back press, this screen stays
		// open.
		switch (requestCode) {
		case 1:
			if (data != null) {
				setResult(result_type, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	public class ChooseAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater layoutInflater;
		private LinkedList<Map<String, Object>> data;

		public ChooseAdapter(Context c, LinkedList<Map<String, Object>> data) {
			this.context = c;
			this.data = data;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The list grows as the callbacks add rows, so the count is read each time it is asked
			// for.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, because the maps carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChooseItem sitem = null;
			// Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById
			// calls.
			if (convertView == null) {
				sitem = new ChooseItem();
				convertView = layoutInflater.inflate(R.layout.choose_layout, null);
				sitem.chooselayout = (LinearLayout) convertView.findViewById(R.id.choose_layout);
				sitem.nameText = (TextView) convertView.findViewById(R.id.name_text);
				sitem.valueText = (TextView) convertView.findViewById(R.id.value_text);
				sitem.right = (ImageView) convertView.findViewById(R.id.right);
				convertView.setTag(sitem);
			} else {
				sitem = (ChooseItem) convertView.getTag();
			}
			String value = (String) data.get(position).get("value");
			// The check mark is only set when a second value is already chosen. Otherwise a
			// recycled row keeps whatever visibility it had before.
			if (mItem.secondValue != null && !mItem.secondValue.equals("")) {
				if (mItem.secondValue.equals(value)) {
					sitem.right.setVisibility(View.VISIBLE);
				} else {
					sitem.right.setVisibility(View.GONE);
				}
			}
			
			sitem.nameText.setText((String) data.get(position).get("name"));
			sitem.valueText.setText((String) data.get(position).get("value"));
			// Copied into locals so the click listener captures this row's text, not the text of a
			// later row that reuses the view.
			String textName = sitem.nameText.getText().toString();
			String textValue = sitem.valueText.getText().toString();
			sitem.chooselayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name is overwritten too, so the caller gets the second-level label
					// instead of the original title.
					mItem.name = textName;
					mItem.secondValue = textValue;
					
					if (mItem.type.equals("zwlb")) {
						Intent intent = new Intent(SecondCategoriesActivity.this, ThreeCategoriesActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Choose", mItem);
						intent.putExtras(bundle);
						// Request code 1 matches the case handled in onActivityResult.
						startActivityForResult(intent, 1);
					}else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("Choose", mItem);
						intent.putExtras(bundle);
						// Returns result_type rather than RESULT_OK, so the caller can tell by the
						// code which kind of choice came back.
						setResult(result_type, intent);
						finish();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's views, stored as the tag of the row's view.
	 */
	class ChooseItem {
		TextView nameText;
		TextView valueText;
		ImageView right;
		LinearLayout chooselayout;
	}
}
