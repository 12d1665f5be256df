/*
 * Builds the talent favourites screen from the shared layout and keeps one list that the adapter
 * displays and the server callback refills in place. onCreate attaches TalentCollectAdapter to
 * mListData before the first request, because the callback refreshes the adapter directly. Each
 * row masks the name and shows age, experience, education, salary, job intention and a sex icon.
 * Opening a row starts ResumeDetailActivity for a result, and onActivityResult then empties the
 * list and requests it again.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.torrivio.hzjy.view.activity.rlzyk.ResumeDetailActivity;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the talents the current unit has collected, loaded from the server on create and on return
 * from a resume. Tapping a row opens the resume detail.
 */
public class TalentCollectActivity extends BaseActivity {

	/**
	 * Supplies mUnitID, the only parameter of the list request.
	 */
	private UserData me = UserData.getInstance();
	private TalentCollectAdapter mAdapter;
	/**
	 * Assigned once in onCreate and passed by reference to the adapter; reloads clear and refill
	 * it in place, so the adapter keeps seeing the current rows.
	 */
	private LinkedList<Map<String, Object>> mListData;
	private ListView talent_listview;
	private View searchNoneView;
	private ViewUtil mViewUtil= new ViewUtil(this);
	private LinearLayout listview_layout;
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_view);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.company_talent_favotites);
		mListData = new LinkedList<Map<String, Object>>();
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_data_none);
		talent_listview = (ListView) findViewById(R.id.pullrefresh);
		// The adapter is created and attached before getTalentCollectData because the callback
		// calls mAdapter.notifyDataSetChanged.
		mAdapter = new TalentCollectAdapter(mListData);
		talent_listview.setAdapter(mAdapter);
		getTalentCollectData();
	}

	private class TalentCollectAdapter extends BaseAdapter {

		private List<Map<String, Object>> data;
		private LayoutInflater layoutInflater;

		public TalentCollectAdapter(LinkedList<Map<String, Object>> data) {
			this.data = data;
			layoutInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return this.data.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Child views are found once per inflated row and stored in its tag; recycled rows
			// read them back from there.
			Comp comp;
			if (convertView == null) {
				comp = new Comp();
				convertView = layoutInflater.inflate(
						R.layout.v_rlzyk_resume_list, null);
				comp.resume_item_layout = (RelativeLayout) convertView
						.findViewById(R.id.resume_item_layout);
				comp.name_item = (TextView) convertView
						.findViewById(R.id.name_item);
				comp.age_item = (TextView) convertView
						.findViewById(R.id.age_item);
				comp.sex_item = (ImageView) convertView
						.findViewById(R.id.sex_item);
				comp.talent_collect_date = (TextView) convertView
						.findViewById(R.id.talent_collect_date);
				comp.education_item = (TextView) convertView
						.findViewById(R.id.education_item);
				comp.work_exp_item = (TextView) convertView
						.findViewById(R.id.work_exp_item);
				comp.desire_salary_item = (TextView) convertView
						.findViewById(R.id.desire_salary_item);
				comp.job_intension_item = (TextView) convertView
						.findViewById(R.id.job_intension_item);
				convertView.setTag(comp);
			} else {
				comp = (Comp) convertView.getTag();
			}
			// The date view is made visible on every bind instead of relying on its state in the
			// inflated layout.
			comp.talent_collect_date.setVisibility(View.VISIBLE);
			comp.talent_collect_date.setText((String) data.get(position).get(
					"talent_collect_date"));
			// Only the first character of the name is shown
			String realName = (String) data.get(position).get("name");
			// For example, a stored name "Abc" is shown as "A**".
			String name = realName.substring(0, 1);
			comp.name_item.setText(name+"**");
			// Age is followed by "岁", so "25" shows as "25岁".
			comp.age_item.setText(data.get(position).get("age")
					+ "岁");
			comp.work_exp_item.setText((String) data.get(position).get(
					"work_exp"));
			comp.education_item.setText((String) data.get(position).get(
					"education"));
			comp.desire_salary_item.setText((String) data.get(position).get(
					"desire_salary"));
			comp.job_intension_item.setText((String) data.get(position)
					.get("job_intension"));
			String sex = (String) data.get(position).get("sex");
			// Sex "1" and "2" choose the man and woman icons; any other value clears the
			// background so a recycled row does not keep the previous row's icon.
			if (sex.equals("1")) {
				comp.sex_item.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_man));
			} else if (sex.equals("2")) {
				comp.sex_item.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icon_woman));
			} else {
				comp.sex_item.setBackgroundDrawable(null);
			}
			comp.resume_item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The resume number and ccbw20 are read from data when the row is clicked,
					// using the captured position, rather than being stored when the row was
					// bound.
					Intent intent = new Intent(TalentCollectActivity.this,
							ResumeDetailActivity.class);
					intent.putExtra("resumeNo", (String) data.get(position).get(
							"resumeNo"));
					// "rlzyk" keeps the invite/favourite bar, so a favourite can be removed there.
					intent.putExtra("pass_params", "rlzyk");
					intent.putExtra("ccbw20", (String) data.get(position).get(
							"ccbw20"));
					// Started for a result with request code 1, so coming back triggers
					// onActivityResult and a reload.
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}

		private final class Comp {
			private TextView name_item;
			private TextView age_item;
			private ImageView sex_item;
			private TextView talent_collect_date;
			private TextView education_item;
			private TextView work_exp_item;
			private TextView desire_salary_item;
			private TextView job_intension_item;
			private RelativeLayout resume_item_layout;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked, so every result delivered here triggers a
		// reload.
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on return from the resume, where the favourite may have been removed.
		mListData.clear();
		// Notifying right after clearing empties the shown list at once, instead of leaving stale
		// rows until the reply arrives.
		mAdapter.notifyDataSetChanged();
		getTalentCollectData();
	}

	private void getTalentCollectData() {
		// For example, unit ID U gives "/mobile/talentList.do?aab001=U".
		String url = "/mobile/talentList.do?aab001=" + me.mUnitID;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		// Sent through getCompanyInfo on the shared ServerSDK instance after the instance is
		// pointed at this activity.
		mServerSDK.getCompanyInfo(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Cleared again on the reply, so two reloads running at once leave one copy of
					// the rows.
					mListData.clear();
					JSONArray jsonArray = content.getJSONArray("data");
					// Each getString throws if its key is missing; the rows added before that stay
					// in the list and are shown, and the failure is reported.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// The keys stored here are the ones getView and the click handler read:
						// talent_collect_date, name, age, work_exp, education, desire_salary,
						// job_intension, sex, resumeNo and ccbw20.
						map.put("talent_collect_date",
								object.getString("aae036"));
						map.put("name", object.getString("aac003"));// 求职者姓名
						map.put("age", object.getString("age"));// 求职者年龄
						map.put("work_exp", object.getString("cccw13"));// 工作经验
						map.put("education", object.getString("aac011"));// 学历
						map.put("desire_salary", object.getString("cccw1j"));// 期望薪资
						map.put("job_intension", object.getString("cccw42"));// 求职意向
						map.put("sex", object.getString("aac004"));// 用户性别
						map.put("resumeNo", object.getString("cccw10"));// 简历编号
						map.put("ccbw20", object.getString("ccbw20"));
						mListData.add(map);
					}
					// An empty "data" array leaves the list empty and shows the empty-state view.
					if(mListData.size() == 0){
						searchNoneView.setVisibility(View.VISIBLE);
					}
					else{
						searchNoneView.setVisibility(View.GONE);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// After a partial parse, the empty view is set from the rows that were added,
					// the adapter is refreshed to show them, and a fixed read-failure message is
					// shown.
					searchNoneView.setVisibility(mListData.size() == 0 ? View.VISIBLE : View.GONE);
					mAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				// On failure the list keeps what it held; after a reload started from
				// onActivityResult that is nothing, since the list was cleared before the request.
				Toast.makeText(getApplicationContext(), content,
						Toast.LENGTH_LONG).show();
			}
		});

	}
}
