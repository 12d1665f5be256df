/*
 * Job-search filter form: each row opens a picker screen, and the picked label and id are stored
 * in that row's pair of text views. Pickers are sent the row's current id and answer through
 * onActivityResult, which routes by request code and then by result code to the right pair. The
 * text views are the only store of the choices until search is pressed. Search then copies them
 * into a SelectCondition that is returned to the caller, while cancel finishes without setting a
 * result.
 */
package com.torrivio.hzjy.view.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.data.SelectCondition;

public class FilterJobActivity extends BaseActivity {

	/**
	 * Each filter uses three views: a clickable row, a text view with the shown label, and a text
	 * view holding the id that is sent to pickers and returned on search.
	 */
	private RelativeLayout profession_btn;
	private TextView profession_choose;
	private TextView profession_id;
	private RelativeLayout workarea_btn;
	private TextView workarea_choose;
	private TextView workarea_id;
	private RelativeLayout salary_range_btn;
	private TextView salary_range_choose;
	private TextView salary_range_id;
	private RelativeLayout sex_btn;
	private TextView sex_choose;
	private TextView sex_id;
	private RelativeLayout release_btn;
	private TextView release_choose;
	private TextView release_id;
	private RelativeLayout education_btn;
	private TextView education_choose;
	private TextView education_id;
	private RelativeLayout welfare_btn;
	private TextView welfare_choose;
	private TextView welfare_id;
	private RelativeLayout person_category_btn;
	private TextView person_category_choose;
	private TextView person_category_id;
	private Button searchBtn;
	/**
	 * Reused on every search press, with all of its fields overwritten from the views each time.
	 */
	private SelectCondition mSelectCondition = new SelectCondition();
	private Button cancel;
	/**
	 * Request codes: CHOOSE_CATEGORG for SelectCategoriesActivity rows, CHOOSE for the two
	 * SelectOtherActivity rows, and THREE_CHOOSE for the profession category screen.
	 */
	private static final int CHOOSE_CATEGORG = 1;
	private static final int CHOOSE = 2;
	private static final int THREE_CHOOSE = 3;
	/**
	 * Shared with the category screen: it is sent in the request and replaced by the returned
	 * object, and its threeValue carries the current profession id out to that screen.
	 */
	public Choose mChoose = new Choose();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_filter_job);
		setTitleText(this, R.string.search_title);
		initView();
	}

	private void initView() {
		profession_btn = (RelativeLayout) findViewById(R.id.profession_btn);
		profession_choose = (TextView) findViewById(R.id.profession_choose);
		profession_id = (TextView) findViewById(R.id.profession_id);

		workarea_btn = (RelativeLayout) findViewById(R.id.workarea_btn);
		workarea_choose = (TextView) findViewById(R.id.workarea_choose);
		workarea_id = (TextView) findViewById(R.id.workarea_id);
		// 将区域文本填入框中
		workarea_choose.setText(CommonConfig.mAreaText);

		salary_range_btn = (RelativeLayout) findViewById(R.id.salary_range_btn);
		salary_range_choose = (TextView) findViewById(R.id.salary_range_choose);
		salary_range_id = (TextView) findViewById(R.id.salary_range_id);

		release_btn = (RelativeLayout) findViewById(R.id.release_btn);
		release_choose = (TextView) findViewById(R.id.release_choose);
		release_id = (TextView) findViewById(R.id.release_id);

		education_btn = (RelativeLayout) findViewById(R.id.education_btn);
		education_choose = (TextView) findViewById(R.id.education_choose);
		education_id = (TextView) findViewById(R.id.education_id);

		welfare_btn = (RelativeLayout) findViewById(R.id.welfare_btn);
		welfare_choose = (TextView) findViewById(R.id.welfare_choose);
		welfare_id = (TextView) findViewById(R.id.welfare_id);

		person_category_btn = (RelativeLayout) findViewById(R.id.person_category_btn);
		person_category_choose = (TextView) findViewById(R.id.person_category_choose);
		person_category_id = (TextView) findViewById(R.id.person_category_id);

		sex_btn = (RelativeLayout) findViewById(R.id.sex_btn);
		sex_choose = (TextView) findViewById(R.id.sex_choose);
		sex_id = (TextView) findViewById(R.id.sex_id);

		searchBtn = (Button) findViewById(R.id.search_btn);
		cancel = (Button) findViewById(R.id.cancel);

		// The first argument becomes the picker's title_text extra, and the id view supplies the
		// current id. The reply returns under CHOOSE_CATEGORG and is routed by the picker's result
		// code, not by this string.
		workarea_btn.setOnClickListener(new MyOnClickListener("2", workarea_id));
		salary_range_btn.setOnClickListener(new MyOnClickListener("3", salary_range_id));
		release_btn.setOnClickListener(new MyOnClickListener("4", release_id));
		education_btn.setOnClickListener(new MyOnClickListener("zgxl", education_id));
		sex_btn.setOnClickListener(new MyOnClickListener("xb", sex_id));

		profession_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This is the only row that passes a Serializable Choose rather than string
				// extras. Its type, name and threeValue are reset on each click before sending,
				// and the reply arrives as THREE_CHOOSE.
				Intent intent = new Intent(FilterJobActivity.this, FirstCategoriesActivity.class);
				mChoose.type = "zwlb";
				mChoose.name = "职位类别";
				mChoose.threeValue = profession_id.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mChoose);
				intent.putExtras(bundle);
				startActivityForResult(intent, THREE_CHOOSE);
			}
		});
		welfare_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Welfare and person category share SelectOtherActivity and the CHOOSE request
				// code. The title_text value selects the list to show, and on return the result
				// code (1 or 2) tells the two rows apart.
				Intent welfare = new Intent(FilterJobActivity.this, SelectOtherActivity.class);
				welfare.putExtra("title_text", "fl");
				welfare.putExtra("ids", welfare_id.getText().toString());
				startActivityForResult(welfare, CHOOSE);
			}
		});
		person_category_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent per_cat = new Intent(FilterJobActivity.this, SelectOtherActivity.class);
				per_cat.putExtra("title_text", "gwrylb");
				per_cat.putExtra("ids", person_category_id.getText().toString());
				startActivityForResult(per_cat, CHOOSE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult call is made here, so the caller receives no SelectCondition extra.
				FilterJobActivity.this.finish();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids and labels are read exactly as the views hold them, so a row never picked
				// yields whatever text its view already has. Only profession and work area also
				// send their labels.
				mSelectCondition.professionId = profession_id.getText().toString();
				mSelectCondition.professionName = profession_choose.getText().toString();
				mSelectCondition.workareaId = workarea_id.getText().toString();
				mSelectCondition.workareaName = workarea_choose.getText().toString();
				mSelectCondition.salaryRangeId = salary_range_id.getText().toString();
				mSelectCondition.sexId = sex_id.getText().toString();
				mSelectCondition.releaseId = release_id.getText().toString();
				mSelectCondition.educationId = education_id.getText().toString();
				mSelectCondition.welfareId = welfare_id.getText().toString();
				mSelectCondition.personCategoryId = person_category_id.getText().toString();

				Intent result = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("SelectCondition", mSelectCondition);
				result.putExtras(bundle);
				// Result code 1 is the value the caller must match to read the SelectCondition
				// extra.
				setResult(1, result);
				finish();
			}
		});
	}

	/**
	 * Opens SelectCategoriesActivity for one row, passing that row's type and current id. The
	 * request uses CHOOSE_CATEGORG, so its answer lands in the first branch of onActivityResult.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private String type;
		private TextView textView;

		public MyOnClickListener(String type, TextView textView) {
			this.type = type;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			Intent choose = new Intent(FilterJobActivity.this, SelectCategoriesActivity.class);
			choose.putExtra("title_text", type);
			choose.putExtra("id", textView.getText().toString());
			startActivityForResult(choose, CHOOSE_CATEGORG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes first by request, then by the result code the picker chose. Any other code, such
		// as a cancelled picker's, matches no case and leaves every row unchanged.
		switch (requestCode) {
		case CHOOSE_CATEGORG:
			switch (resultCode) {
			// Example: a work-area pick returns code 2 with choose_value and choose_id extras,
			// which replace that row's label and id.
			case 2:
				workarea_choose.setText(data.getStringExtra("choose_value"));
				workarea_id.setText(data.getStringExtra("choose_id"));
				break;
			case 3:
				salary_range_choose.setText(data.getStringExtra("choose_value"));
				salary_range_id.setText(data.getStringExtra("choose_id"));
				break;
			case 4:
				release_choose.setText(data.getStringExtra("choose_value"));
				release_id.setText(data.getStringExtra("choose_id"));
				break;
			case 13:
				education_choose.setText(data.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;
			case 35:
				sex_choose.setText(data.getStringExtra("choose_value"));
				sex_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		case CHOOSE:
			switch (resultCode) {
			case 1:
				welfare_choose.setText(data.getStringExtra("choose_value"));
				welfare_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2:
				person_category_choose.setText(data.getStringExtra("choose_value"));
				person_category_id.setText(data.getStringExtra("choose_id"));
				break;
			}
			break;
		case THREE_CHOOSE:
			switch (resultCode) {
			case 4:
				// The returned Choose replaces the field object, and its name and threeValue
				// become the profession label and id used on the next request and on search.
				mChoose = (Choose) data.getSerializableExtra("Choose");
				profession_choose.setText(mChoose.name);
				profession_id.setText(mChoose.threeValue);
			}
			break;
		}
	}
}
