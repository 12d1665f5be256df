/*
 * Hosts a search screen whose whole layout comes from a WorkSearch object built with this
 * activity. onCreate takes that object's view as the content and looks up twenty TextViews from
 * it, in pairs: one ending in _choose and one in _id for each search criterion. Every activity
 * result that reaches this screen is passed on unchanged to the same WorkSearch object.
 */
package com.torrivio.hzjy.view.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

public class WorkSearchActivity extends BaseActivity {
	/**
	 * Set first in onCreate and kept for the activity's life. onActivityResult forwards to it, so
	 * it is null only before onCreate has run.
	 */
	private WorkSearch mWorkSearch;
	private TextView profession_choose;//职业类别
	private TextView profession_id;
	private TextView industry_choose;//行业类别
	private TextView industry_id;
	private TextView workarea_choose;//工作地点
	private TextView workarea_id;
	private TextView salary_range_choose;//薪资范围
	private TextView salary_range_id;
	private TextView release_choose;//发布时间
	private TextView release_id;
	private TextView other_choose;//其他类型
	private TextView other_id;
	private TextView education_choose;//学历
	private TextView education_id;
	private TextView welfare_choose;//福利
	private TextView welfare_id;
	private TextView person_category_choose;//人员类别
	private TextView person_category_id;
	private TextView sex_choose;//性别
	private TextView sex_id;
	
	private static final int CHOOSE = 6;
	private static final int THREE_CHOOSE = 7;
	private static final int CHOOSE_CATEGORG = 1000;
	private static final int REFRESH = 8;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WorkSearch object must exist before setContentView, because its view becomes the
		// content that every lookup below searches.
		mWorkSearch = new WorkSearch(WorkSearchActivity.this);
		View view = mWorkSearch.getWorkSearchView();
		setContentView(view);
		// Lookups run on the returned view rather than on the activity, so each id must be present
		// in that view's layout. A missing id leaves the matching field null.
		profession_choose = (TextView) view.findViewById(R.id.profession_choose);
		profession_id = (TextView) view.findViewById(R.id.profession_id);
		industry_choose = (TextView) view.findViewById(R.id.industry_choose);
		industry_id = (TextView) view.findViewById(R.id.industry_id);
		workarea_choose = (TextView) view.findViewById(R.id.workarea_choose);
		workarea_id = (TextView) view.findViewById(R.id.workarea_id);
		salary_range_choose = (TextView) view.findViewById(R.id.salary_range_choose);
		salary_range_id = (TextView) view.findViewById(R.id.salary_range_id);
		release_choose = (TextView) view.findViewById(R.id.release_choose);
		release_id = (TextView) view.findViewById(R.id.release_id);
		other_choose = (TextView) view.findViewById(R.id.other_choose);
		other_id = (TextView) view.findViewById(R.id.other_id);
		education_choose = (TextView) view.findViewById(R.id.education_choose);
		education_id = (TextView) view.findViewById(R.id.education_id);
		welfare_choose = (TextView) view.findViewById(R.id.welfare_choose);
		welfare_id = (TextView) view.findViewById(R.id.welfare_id);
		person_category_choose = (TextView) view.findViewById(R.id.person_category_choose);
		person_category_id = (TextView) view.findViewById(R.id.person_category_id);
		sex_choose = (TextView) view.findViewById(R.id.sex_choose);
		sex_id = (TextView) view.findViewById(R.id.sex_id);
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first. Then every result, whatever its requestCode, is handed over without
		// any filtering here.
		mWorkSearch.onActivityResult(requestCode, resultCode, data);
	}
}
