/*
 * Shows the companies that viewed the user's resume, fetched from the server once when the screen
 * is created. onCreate makes the shared LinkedList, then initView binds the views, starts the
 * request and hands that same list to ResumeReadAdapter. Rows the callback appends appear when it
 * calls notifyDataSetChanged. Each row shows the company name, view time, nature, scale and an
 * icon chosen by HR type, and tapping a row opens CompanyInfoActivity with that company's id.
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
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeReadActivity extends BaseActivity {

	private TextView title_text;
	/**
	 * Shared user state; its resume and personal numbers form the query of the request in
	 * getReadResumeData.
	 */
	private UserData me = UserData.getInstance();
	private ListView mListView;
	/**
	 * Backing list the adapter holds by reference, so appending here and then notifying the
	 * adapter is how rows appear.
	 */
	private LinkedList<Map<String, Object>> mListData;
	private ResumeReadAdapter mResumeReadAdapter;
	/**
	 * Empty-state view made in initView; the callback shows it when the reply has no rows and
	 * hides it otherwise.
	 */
	private View searchNoneView;
	private ViewUtil mViewUtil= new ViewUtil(this);
	private LinearLayout listview_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_view);
		mListData = new LinkedList<Map<String, Object>>();
		initView();
	}

	public void initView() {
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_text = (TextView) findViewById(R.id.title_text);
		mListView = (ListView) findViewById(R.id.pullrefresh);
		title_text.setText(R.string.title_skgjl);
		listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
		searchNoneView = mViewUtil.showSearchNoneView(listview_layout, null, R.string.com_data_none);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The request's callback fills mListData, and the adapter created below wraps that same
		// list object, so no copy is made when data arrives.
		getReadResumeData();
		mResumeReadAdapter = new ResumeReadAdapter(getApplicationContext(),
				mListData);
		mListView.setAdapter(mResumeReadAdapter);

	}

	private class ResumeReadAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> data;
		private LayoutInflater layoutInflater;

		public ResumeReadAdapter(Context context,
				List<Map<String, Object>> data) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are looked up once, when a row is inflated, and kept as the view's tag, so
			// a recycled convertView reuses them instead of calling findViewById again.
			Comp comp;
			if (convertView == null) {
				comp = new Comp();
				convertView = layoutInflater.inflate(R.layout.resume_looked,
						null);
				comp.resume_looked_layout = (RelativeLayout) convertView.findViewById(R.id.resume_looked_layout);
				comp.company_name = (TextView) convertView.findViewById(R.id.company_name);
				comp.look_time = (TextView) convertView.findViewById(R.id.look_time);
				comp.company_nature = (TextView) convertView.findViewById(R.id.company_nature);
				comp.company_scale = (TextView) convertView.findViewById(R.id.company_scale);
				comp.look_people = (ImageView) convertView.findViewById(R.id.look_people);
				convertView.setTag(comp);
			} else {
				comp = (Comp) convertView.getTag();
			}
			comp.company_name.setText((String) data.get(position).get("company_name"));
			comp.look_time.setText((String) data.get(position).get("look_time"));
			comp.company_nature.setText((String) data.get(position).get("company_nature"));
			// Scale is prefixed with a "|" separator, so a value of "50" is shown as "|50".
			comp.company_scale.setText("|"+data.get(position).get("company_scale"));
			final String companyId = (String) data.get(position).get("company_id");
			String hrType = (String) data.get(position).get("hr_type");
			// HR type strings "1" and "2" select different icons and are compared exactly as the
			// server returned them.
			if(hrType.equals("1")){
				comp.look_people.setBackgroundDrawable(getResources().getDrawable(R.drawable.resume_viewed_hr_search));
			}else if(hrType.equals("2")){
				comp.look_people.setBackgroundDrawable(getResources().getDrawable(R.drawable.resume_viewed_hr_check));
			}
			// A new listener is set on every bind and replaces the one left on a recycled row, so
			// a click opens the company id captured for this position.
			comp.resume_looked_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ResumeReadActivity.this, CompanyInfoActivity.class);
					intent.putExtra("companyId", companyId);
					startActivity(intent);
				}
			});
			return convertView;
		}
		public final class Comp {
			public RelativeLayout resume_looked_layout;
			public TextView company_name;
			public TextView look_time;
			public TextView company_nature;
			public TextView company_scale;
			public ImageView look_people;
		}
	}

	private void getReadResumeData() {
		// Both query values come straight from UserData, e.g. resume number R and personal number
		// P give "/mobile/viewCompany.do?cccw10=R&aac001=P".
		String url = "/mobile/viewCompany.do?cccw10=" + me.mResumeNumber
				+ "&aac001=" + me.mPersonalNumber;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		// ServerSDK is a shared instance, so this screen registers itself on it before making the
		// request.
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getPersonalData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Each element of "data" becomes one map holding the keys the adapter reads
					// (company_name, look_time, company_nature, company_scale, company_id,
					// hr_type); getString throws if any key read below is missing.
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("AAB019", object.getString("AAB019"));
						map.put("company_nature", object.getString("XZ"));// 单位性质名称
						map.put("CCBW10", object.getString("CCBW10"));
						map.put("company_name", object.getString("AAB004"));// 公司名称
						map.put("AAB056", object.getString("AAB056"));
						map.put("company_scale", object.getString("GM"));// 公司规模
						map.put("look_time", object.getString("AAE036"));// 浏览简历时间
						map.put("company_id", object.getString("AAB001"));// 公司ID
						map.put("hr_type", object.getString("TYPE"));//HR类型
						mListData.add(map);
					}
					// The empty-state view follows the list size after appending, so an empty
					// "data" array shows it.
					if(mListData.size() == 0){
						searchNoneView.setVisibility(View.VISIBLE);
					}
					else{
						searchNoneView.setVisibility(View.GONE);
					}
					mResumeReadAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				// On failure the callback's content string is shown as a long toast, and the list
				// is left as it was.
				Toast.makeText(getApplicationContext(), content,
						Toast.LENGTH_LONG).show();
			}
		});

	}

}
