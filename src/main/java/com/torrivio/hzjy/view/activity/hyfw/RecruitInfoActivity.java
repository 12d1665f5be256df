/*
 * Lists the recruitment entries of the current user's unit, fetched with the unit id from
 * UserData, and lets the user pick one to edit or open its posts. getRecruitData fills mListData,
 * which the adapter shares, and then redraws. A row's checkbox keeps at most one entry in
 * mSelectedData. The edit text opens AddRecruitActivity with that entry, and the add button opens
 * it with no extras. Tapping a row body opens PostInfoActivity for that entry's id, and returning
 * from AddRecruitActivity clears the choice and reloads.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.RecruitInfo;
import com.torrivio.hzjy.view.data.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitInfoActivity extends BaseActivity {
	// 界面组件
	private RecruitInfoAdapter mRecruitInfoAdapter;
	private Button add_recruit_btn;
	private ListView mListView;
	private TextView edit_text;
	// 全局数据
	private UserData me = UserData.getInstance();
	private List<RecruitInfo> mListData = new ArrayList<RecruitInfo>();
	/**
	 * The selected entry; it holds zero or one item, because checking a new row clears it first.
	 */
	private ArrayList<RecruitInfo> mSelectedData = new ArrayList<RecruitInfo>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_recruit_info);

		initView();// 初始化界面
		// Called after initView because the reply's callback redraws through the adapter created
		// there.
		getRecruitData(false);// 获取招工信息
	}

	// 初始化所有组件
	private void initView() {
		// 初始化自定义顶部组件
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RecruitInfoActivity.this.finish();
			}
		});

		add_recruit_btn = (Button) findViewById(R.id.add_recruit_btn);
		mListView = (ListView) findViewById(R.id.recruit_listView);
		edit_text = (TextView) findViewById(R.id.edit_text);
		mRecruitInfoAdapter = new RecruitInfoAdapter(getApplicationContext(), mListData);
		mListView.setAdapter(mRecruitInfoAdapter);

		// 编辑按钮监听器
		edit_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the tap does nothing; otherwise the one selected entry is
				// sent for editing.
				if (mSelectedData.size() != 0) {
					Intent intent = new Intent(RecruitInfoActivity.this, AddRecruitActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("recruitInfo", mSelectedData.get(0));
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		});

		// 添加招工信息Button监听器（跳转至添加招工信息页面）
		add_recruit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecruitInfoActivity.this, AddRecruitActivity.class);
				// Started with no extras, unlike the edit path, which passes recruitInfo.
				startActivityForResult(intent, 1);
			}
		});
	}

	/*
	 * 获取招工信息
	 */
	private void getRecruitData(final boolean isDelete) {
		// With true, the old rows are dropped and the list is redrawn empty before the request
		// goes out.
		if (isDelete) {
			mListData.clear();
			mRecruitInfoAdapter.notifyDataSetChanged();
		}

		// Example: unit id 7 gives /mobile/zpxxDetails.do?aab001=7.
		String url = "/mobile/zpxxDetails.do?aab001=" + me.mUnitID;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Cleared again on the reply, so two reloads running at once leave one copy of
					// the rows.
					if (isDelete) {
						mListData.clear();
					}
					// A missing key throws JSONException and ends the loop. Rows already parsed
					// stay and are shown, and the failure is reported.
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						RecruitInfo recruitInfo = new RecruitInfo();
						JSONObject object = (JSONObject) jsonArray.get(i);
						// czb201 is the recruitment id that a row tap later passes to
						// PostInfoActivity as recruitId.
						recruitInfo.setRecruitId(object.getString("czb201"));
						recruitInfo.setConcat(object.getString("czb205"));
						recruitInfo.setCheckTime(object.getString("czb214"));
						recruitInfo.setConcatPhone(object.getString("czb206"));
						recruitInfo.setWorkArea(object.getString("dqmc"));
						recruitInfo.setInterviewTime(object.getString("czb208"));
						recruitInfo.setInterviewAddress(object.getString("czb207"));
						recruitInfo.setWorkAreaId(object.getString("czb210"));
						recruitInfo.setInterviewIntro(object.getString("czb209"));
						recruitInfo.setBusRoute(object.getString("czb211"));
						recruitInfo.setRemark(object.getString("czb212"));
						mListData.add(recruitInfo);
					}
					mRecruitInfoAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					mRecruitInfoAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			// The failure text is shown, and the list keeps whatever rows it holds at that point.
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any return, regardless of the codes. The choice goes with the old rows, so
		// an entry is checked again before the next edit.
		mSelectedData.clear();
		getRecruitData(true);
	}

	/*
	 * 招工信息布局Adapter
	 */
	private class RecruitInfoAdapter extends BaseAdapter {
		private List<RecruitInfo> data;
		/**
		 * The context is used only to get the inflater.
		 */
		private Context context;
		private LayoutInflater layoutInflater;

		public RecruitInfoAdapter(Context context, List<RecruitInfo> data) {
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
			// Row ids are positions, so they change when rows shift after a reload.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RecruitView sitem = null;
			// A new row is inflated once and its child views are stored in its tag; recycled rows
			// take them back from the tag.
			if (convertView == null) {
				sitem = new RecruitView();
				convertView = layoutInflater.inflate(R.layout.hyfw_recruit_info_list, null);
				sitem.recruit_info_item = (LinearLayout) convertView.findViewById(R.id.recruit_info_item);
				sitem.update_recruit_btn = (CheckBox) convertView.findViewById(R.id.update_recruit_btn);
				sitem.concat_item = (TextView) convertView.findViewById(R.id.concat_item);
				sitem.check_time_item = (TextView) convertView.findViewById(R.id.check_time_item);
				sitem.concat_phone_item = (TextView) convertView.findViewById(R.id.concat_phone_item);
				sitem.work_area_item = (TextView) convertView.findViewById(R.id.work_area_item);
				sitem.interview_time_item = (TextView) convertView.findViewById(R.id.interview_time_item);
				sitem.interview_address_item = (TextView) convertView.findViewById(R.id.interview_address_item);
				convertView.setTag(sitem);
			} else {
				sitem = (RecruitView) convertView.getTag();
			}
			final RecruitInfo recruitInfo = data.get(position);
			sitem.concat_item.setText(recruitInfo.getConcat());
			sitem.check_time_item.setText(recruitInfo.getCheckTime());
			sitem.concat_phone_item.setText(recruitInfo.getConcatPhone());
			sitem.work_area_item.setText(recruitInfo.getWorkArea());
			sitem.interview_time_item.setText(recruitInfo.getInterviewTime());
			sitem.interview_address_item.setText(recruitInfo.getInterviewAddress());

			// 只有已选中的招工信息才勾选复选框
			if (mSelectedData.size() != 0 && mSelectedData.contains(recruitInfo)) {
				sitem.update_recruit_btn.setChecked(true);
			} else {
				sitem.update_recruit_btn.setChecked(false);
			}
			// 复选框监听器，点击复选框，选中与取消选中
			sitem.update_recruit_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the checked entry empties the selection, and tapping another entry
					// replaces it. The redraw then unchecks the previously checked row.
					if (mSelectedData.contains(recruitInfo)) {
						mSelectedData.remove(recruitInfo);
					} else {
						mSelectedData.clear();
						mSelectedData.add(recruitInfo);
					}
					mRecruitInfoAdapter.notifyDataSetChanged();
				}
			});

			// 点击layout
			sitem.recruit_info_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the post list for the entry at this position when tapped. It is
					// started without a result request, so this list does not reload when it
					// returns.
					Intent intent = new Intent(getApplicationContext(), PostInfoActivity.class);
					intent.putExtra("recruitId", data.get(position).getRecruitId());
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the child views of one recruitment row, kept in that row's tag.
	 */
	class RecruitView {
		LinearLayout recruit_info_item;
		CheckBox update_recruit_btn;
		TextView concat_item;
		TextView check_time_item;
		TextView concat_phone_item;
		TextView work_area_item;
		TextView interview_time_item;
		TextView interview_address_item;
	}
}
