/*
 * Shows one job's details from a SearchPositionInfo passed in the intent extra "jobInfo", writing
 * each value into its own text view. findView must run before initView, because initView writes
 * into the views that findView looks up. The back button only closes the screen.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.SearchPositionInfo;

public class JobInfoActivity extends BaseActivity
{
	private TextView job_name;
	private TextView custom_company_size;//招聘人数
	private TextView sex;
	private TextView age_range;
	private TextView education;
	private TextView salary;
	private TextView fldy;//福利待遇
	private TextView release_date;
	private TextView zwms;//职位描述
	private TextView lxr;//联系人
	private TextView lxdh;//联系电话

	private SearchPositionInfo mSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_job_detail_content);

		findView();
		initView();
	}

	private void findView()
	{
		super.setTitleText(this,R.string.company_detail);

		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				finish();
			}});
		job_name = (TextView) findViewById(R.id.job_name);
		custom_company_size = (TextView) findViewById(R.id.custom_company_size);
		sex = (TextView) findViewById(R.id.sex);
		age_range = (TextView) findViewById(R.id.age_range);
		education = (TextView) findViewById(R.id.education);
		salary = (TextView) findViewById(R.id.salary);
		fldy = (TextView) findViewById(R.id.fldy);
		release_date = (TextView) findViewById(R.id.release_date);
		zwms = (TextView) findViewById(R.id.zwms);
		lxr = (TextView) findViewById(R.id.lxr);
		lxdh = (TextView) findViewById(R.id.lxdh);
	}

	private void initView()
	{
		// If the extra is missing, nothing is written, and the views keep whatever text the layout
		// gives them.
		mSearch = (SearchPositionInfo) getIntent().getSerializableExtra("jobInfo");
		if(mSearch != null)
		{
			job_name.setText(mSearch.getPositionName());
			// Each getter's value goes into its view as returned, with no formatting or unit
			// added.
			custom_company_size.setText(mSearch.getNeedPeople());
			sex.setText(mSearch.getNeedSex());
			age_range.setText(mSearch.getAgeRange());
			education.setText(mSearch.getNeedEducation());
			salary.setText(mSearch.getSalaryRange());
			fldy.setText(mSearch.getBenefits());
			release_date.setText(mSearch.getReleaseDate());
			zwms.setText(mSearch.getJobDecription());
			lxr.setText(mSearch.getContactPeople());
			lxdh.setText(mSearch.getContactPhone());
		}
	}
}
