/*
 * Lets the user pick a work type, an education requirement and a job category, then asks the
 * server for the matching salary range and shows it either as a min-max pair or as a "none"
 * message. Each pick opens a chooser screen for a result, and the id it returns is stored in an id
 * TextView. searchSalary reads those three TextViews to build its query. A search runs once on
 * create with every id empty, and again on each tap of the search button.
 */
package com.torrivio.hzjy.view.activity.salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SalaryActivity extends BaseActivity {
	// 工作类型、学历要求
	private static final int SALARY_CHOOSE = 1;
	// 职位类别
	private static final int THREE_CHOOSE = 2;
	private RelativeLayout rl_mainsalary_worksite, rl_mainsalary_job;
	/**
	 * The *_id TextViews hold the ids returned by the chooser screens and are the only source
	 * searchSalary reads for its query parameters.
	 */
	private TextView tv_mainsalary_site, tv_mainsalary_site_id,
			tv_mainsalary_job, tv_mainsalary_job_id, tv_mainsalary_salary1,
			tv_mainsalary_salary2;
	private Button btn_mainsalary_search;
	/**
	 * Sent to FirstCategoriesActivity for the job-category pick; after a result with code 4 it is
	 * replaced by the object sent back, whose threeValue becomes the job id.
	 */
	private Choose mChoose = new Choose();
	private RelativeLayout education_layout;
	private TextView education_text, education_id, salary_range_text, zhi,
	none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salary_activity);
		setTitleText(this, R.string.title_salary_text);
		findView();
		initView();
		// Runs after initView has cleared the id fields, so the first query goes out with every
		// parameter empty, e.g. ZWLB=&GZLX=&XLYQ=.
		searchSalary();
	}

	private void findView() {
		rl_mainsalary_worksite = (RelativeLayout) findViewById(R.id.rl_mainsalary_worksite);
		tv_mainsalary_site = (TextView) findViewById(R.id.tv_mainsalary_site);
		tv_mainsalary_site_id = (TextView) findViewById(R.id.tv_mainsalary_site_id);
		rl_mainsalary_job = (RelativeLayout) findViewById(R.id.rl_mainsalary_job);
		tv_mainsalary_job = (TextView) findViewById(R.id.tv_mainsalary_job);
		tv_mainsalary_job_id = (TextView) findViewById(R.id.tv_mainsalary_job_id);
		education_layout = (RelativeLayout) findViewById(R.id.education_layout);
		education_text = (TextView) findViewById(R.id.education_text);
		education_id = (TextView) findViewById(R.id.education_id);
		btn_mainsalary_search = (Button) findViewById(R.id.btn_mainsalary_search);
		salary_range_text = (TextView) findViewById(R.id.salary_range_text);
		tv_mainsalary_salary1 = (TextView) findViewById(R.id.tv_mainsalary_salary1);
		tv_mainsalary_salary2 = (TextView) findViewById(R.id.tv_mainsalary_salary2);
		zhi = (TextView) findViewById(R.id.zhi);
		none = (TextView) findViewById(R.id.none);
	}

	private void initView() {
		// Ids start empty so an unpicked criterion is sent as an empty parameter and the choosers
		// receive no preselected id.
		tv_mainsalary_site_id.setText("");
		tv_mainsalary_job_id.setText("");
		education_id.setText("");
		rl_mainsalary_worksite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectCategoriesActivity.class);
				// This picker and the education picker share request code SALARY_CHOOSE;
				// onActivityResult tells them apart by result code, 2 for this one and 13 for
				// education.
				intent.putExtra("title_text", "2");
				intent.putExtra("id", tv_mainsalary_site_id.getText()
						.toString());
				startActivityForResult(intent, SALARY_CHOOSE);
			}
		});
		rl_mainsalary_job.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						FirstCategoriesActivity.class);
				// Type and name are set on every click, overwriting the name a previous result may
				// have left in mChoose.
				mChoose.type = "zwlb";
				mChoose.name = "职位类别";
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mChoose);
				intent.putExtras(bundle);
				startActivityForResult(intent, THREE_CHOOSE);
			}
		});
		education_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SelectCategoriesActivity.class);
				intent.putExtra("title_text", "zgxl");
				intent.putExtra("id", education_id.getText().toString());
				startActivityForResult(intent, SALARY_CHOOSE);
			}
		});
		btn_mainsalary_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索薪酬总额
				searchSalary();
			}
		});
	}

	private void searchSalary() {
		// Ids are concatenated as they are: ZWLB takes the job id, GZLX the worksite id and XLYQ
		// the education id.
		String url = "/mobile/xcck.do?" + "ZWLB="
				+ tv_mainsalary_job_id.getText().toString() + "&GZLX="
				+ tv_mainsalary_site_id.getText().toString() + "&XLYQ="
				+ education_id.getText().toString();

		ServerSDK mServerSDK = ServerSDK.getInstance();
		// The SDK is obtained as a shared instance, so the current activity is set before each
		// request.
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getSalaryData(url, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONObject object = content.getJSONObject("data");
					String max = object.getString("MAX");
					String min = object.getString("MIN");					
					// The none message shows only when both bounds are empty; if just one is
					// empty, e.g. MAX "8000" and MIN "", the range shows as "￥" - "￥8000".
					if (max.equals("") && min.equals("")) {
						none.setVisibility(View.VISIBLE);
						salary_range_text.setVisibility(View.GONE);
						tv_mainsalary_salary2.setText("");
						tv_mainsalary_salary1.setText("");
						zhi.setText("");
					} else {
						none.setVisibility(View.GONE);
						salary_range_text.setVisibility(View.VISIBLE);
						tv_mainsalary_salary2.setText("￥"+max);
						tv_mainsalary_salary1.setText("￥"+min);
						zhi.setText("-");
					}

				} catch (JSONException e) {
					// A missing data object or MAX/MIN key ends here and leaves the previous
					// display unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				// The failure content string is shown to the user as the error text.
				Toast.makeText(getApplicationContext(), content,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Unmatched request or result codes, including a cancelled chooser, fall through without
		// reading data.
		switch (requestCode) {
		case SALARY_CHOOSE:
			switch (resultCode) {
			case 2:
				tv_mainsalary_site.setText(data
						.getStringExtra("choose_value"));
				tv_mainsalary_site_id.setText(data
						.getStringExtra("choose_id"));
				break;

			case 13:
				education_text.setText(data.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;

			}
			break;
		case THREE_CHOOSE:
			switch (resultCode) {
			case 4:
				mChoose = (Choose) data.getSerializableExtra("Choose");
				tv_mainsalary_job.setText(mChoose.name);
				tv_mainsalary_job_id.setText(mChoose.threeValue);
				break;
			}
			break;

		}
	}

}
