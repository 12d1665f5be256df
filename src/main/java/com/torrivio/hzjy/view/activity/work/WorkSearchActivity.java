package com.torrivio.hzjy.view.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.Choose;

/**
 * Search form screen. Each criterion has a pair of TextViews: the *_choose view shows the label
 * the user picked, and the *_id view holds the code for that choice.
 */
public class WorkSearchActivity extends BaseActivity {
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
	
	/**
	 * Request codes that onActivityResult switches on. They must stay distinct from each other,
	 * because each one gives result codes a different meaning.
	 */
	private static final int CHOOSE = 6;
	private static final int THREE_CHOOSE = 7;
	private static final int CHOOSE_CATEGORG = 1000;
	private static final int REFRESH = 8;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from WorkSearch, so every lookup below goes through its root view. That
		// view must be set before the findViewById calls.
		mWorkSearch = new WorkSearch(WorkSearchActivity.this);
		View view = mWorkSearch.getWorkSearchView();
		setContentView(view);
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
		// Result codes only make sense per request code. For example, result 1 means industry
		// under CHOOSE_CATEGORG but welfare under CHOOSE. Any result code not listed leaves the
		// form unchanged.
		switch (requestCode) {
		case CHOOSE_CATEGORG://第一个选择法
			switch (resultCode) {
			case 1://行业
				// data is read without a null check, so every handled result code must come back
				// with an Intent carrying "choose_value" and "choose_id".
				industry_choose.setText(data.getStringExtra("choose_value"));
				industry_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2://工作地点
				workarea_choose.setText(data.getStringExtra("choose_value"));
				workarea_id.setText(data.getStringExtra("choose_id"));
				break;
			case 3://薪资范围
				salary_range_choose.setText(data.getStringExtra("choose_value"));
				salary_range_id.setText(data.getStringExtra("choose_id"));
				break;
			case 4://发布时间
				release_choose.setText(data.getStringExtra("choose_value"));
				release_id.setText(data.getStringExtra("choose_id"));
				break;
			case 13://学历
				education_choose.setText(data.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;
			case 35://性别
				sex_choose.setText(data.getStringExtra("choose_value"));
				sex_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		case REFRESH://刷新历史列表
			// REFRESH ignores resultCode and data, so the history list reloads on any return from
			// that request.
			mWorkSearch.getHistory();
			break;
		case CHOOSE:
			switch(resultCode){
			case 1://福利
				welfare_choose.setText(data.getStringExtra("choose_value"));
				welfare_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2://人员类别
				person_category_choose.setText(data.getStringExtra("choose_value"));
				person_category_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		case THREE_CHOOSE:
			switch(resultCode){
			case 4:
				// The whole Choose object is stored on mWorkSearch as well as shown. The id view
				// gets threeValue rather than a "choose_id" extra.
				Choose choose = (Choose)data.getSerializableExtra("Choose");
				mWorkSearch.mChoose = choose;
				profession_choose.setText(choose.name);
				profession_id.setText(choose.threeValue);
				break;
			}
		}
	}
}
