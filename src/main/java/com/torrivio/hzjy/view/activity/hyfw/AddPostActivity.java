/*
 * Collects one job post for a recruitment, either blank or prefilled from a PostInfo in the
 * starting intent, and opens picker screens for the coded fields. Each picker hands back a display
 * name and an id, which onActivityResult writes into a visible text view and a hidden id view.
 * Pressing save or submit checks the required fields in order, fills the shared map with server
 * keys, and opens PreviewPostActivity with a PostInfo of display texts. savePostData sends
 * whatever the map holds, so it depends on an earlier onClick having passed validation. The public
 * static mInstance exposes the live instance to other classes.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.data.PostInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPostActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes for the single-choice pickers (ADDPOST) and the work-type category picker
	 * (ADDPOST_SECOND); onActivityResult routes on them, while the two multi-choice pickers use
	 * the literal 2.
	 */
	private static final int ADDPOST = 5006;
	private static final int ADDPOST_SECOND = 5007;
	/**
	 * Id of the recruitment this post belongs to, sent as Czb201; it keeps this empty default when
	 * the activity starts with no extras.
	 */
	private String mRecruitId = "";
	private TextView post_id;
	private RelativeLayout work_type_layout;
	private TextView work_type_id;
	private TextView work_type_edit;
	private EditText post_name_edit;
	private EditText need_people_edit;
	private RelativeLayout sex_layout;
	private TextView sex_id;
	private TextView sex_edit;
	private EditText age_min_edit;
	private EditText age_max_edit;
	private RelativeLayout education_layout;
	private TextView education_id;
	private TextView education_edit;
	private EditText probation_salary_edit;
	private EditText skilled_salary_edit;
	private RelativeLayout work_shift_layout;
	private TextView work_shift_id;
	private TextView work_shift_edit;
	private EditText other_intro_edit;
	private RelativeLayout person_category_layout;
	private TextView person_category_id;
	private TextView person_category_edit;
	private RelativeLayout welfare_layout;
	private TextView welfare_id;
	private TextView welfare_edit;
	private Button post_save;
	private Button post_submit;
	/**
	 * Public static handle to the most recently created instance, assigned in onCreate.
	 */
	public static AddPostActivity mInstance;
	private PostInfo mPostInfo;
	/**
	 * Carries the work-type picker's request out and is replaced by the Choose that the picker
	 * returns.
	 */
	private Choose mChoose = new Choose();
	/**
	 * Filled by onClick and sent by savePostData. One map carries over from click to click; onClick
	 * drops a submit flag left by an earlier click.
	 */
	Map<String, Object> map = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_add_post);
		mInstance = this;
		// findView must run before initView, because initView writes into the views that findView
		// looks up.
		findView();
		initView();
	}

	private void findView() {
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		post_id = (TextView) findViewById(R.id.post_id);
		work_type_layout = (RelativeLayout) findViewById(R.id.work_type_layout);
		work_type_id = (TextView) findViewById(R.id.work_type_id);
		work_type_edit = (TextView) findViewById(R.id.work_type_edit);
		post_name_edit = (EditText) findViewById(R.id.post_name_edit);
		need_people_edit = (EditText) findViewById(R.id.need_people_edit);
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		sex_edit = (TextView) findViewById(R.id.sex_edit);
		sex_id = (TextView) findViewById(R.id.sex_id);

		age_min_edit = (EditText) findViewById(R.id.age_min_edit);
		age_max_edit = (EditText) findViewById(R.id.age_max_edit);
		education_layout = (RelativeLayout) findViewById(R.id.education_layout);
		education_id = (TextView) findViewById(R.id.education_id);
		education_edit = (TextView) findViewById(R.id.education_edit);
		probation_salary_edit = (EditText) findViewById(R.id.probation_salary_edit);
		skilled_salary_edit = (EditText) findViewById(R.id.skilled_salary_edit);
		work_shift_layout = (RelativeLayout) findViewById(R.id.work_shift_layout);
		work_shift_id = (TextView) findViewById(R.id.work_shift_id);
		work_shift_edit = (TextView) findViewById(R.id.work_shift_edit);
		other_intro_edit = (EditText) findViewById(R.id.other_intro_edit);
		person_category_layout = (RelativeLayout) findViewById(R.id.person_category_layout);
		person_category_id = (TextView) findViewById(R.id.person_category_id);
		person_category_edit = (TextView) findViewById(R.id.person_category_edit);
		welfare_layout = (RelativeLayout) findViewById(R.id.welfare_layout);
		welfare_edit = (TextView) findViewById(R.id.welfare_edit);
		welfare_id = (TextView) findViewById(R.id.welfare_id);
		post_save = (Button) findViewById(R.id.post_save);
		post_submit = (Button) findViewById(R.id.post_submit);

		sex_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current hidden id goes to the picker; onActivityResult fills the sex pair
				// when ADDPOST comes back with result code 35, and the next two pickers map to
				// codes 34 (work shift) and 13 (education).
				Intent intent = new Intent(AddPostActivity.this, SelectCategoriesActivity.class);
				intent.putExtra("title_text", "xb");
				intent.putExtra("id", sex_id.getText().toString());
				startActivityForResult(intent, ADDPOST);
			}
		});

		work_shift_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPostActivity.this, SelectCategoriesActivity.class);
				intent.putExtra("title_text", "gzbc");
				intent.putExtra("id", work_shift_id.getText().toString());
				startActivityForResult(intent, ADDPOST);
			}
		});

		education_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPostActivity.this, SelectCategoriesActivity.class);
				intent.putExtra("title_text", "zgxl");
				intent.putExtra("id", education_id.getText().toString());
				startActivityForResult(intent, ADDPOST);
			}
		});

		work_type_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fills the shared mChoose before serializing it, so the picker receives the
				// caption and type code; result code 4 under ADDPOST_SECOND later replaces
				// mChoose.
				mChoose.name = "工种";
				mChoose.type = "zwlb";
				Intent i = new Intent(AddPostActivity.this, FirstCategoriesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mChoose);
				i.putExtras(bundle);
				startActivityForResult(i, ADDPOST_SECOND);

			}
		});

		person_category_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both multi-choice pickers use request code 2 and send their current ids under
				// "ids"; onActivityResult tells them apart by result code, 2 for person category
				// and 1 for welfare.
				Intent intent = new Intent(AddPostActivity.this, SelectOtherActivity.class);
				intent.putExtra("title_text", "gwrylb");
				intent.putExtra("ids", person_category_id.getText().toString());
				startActivityForResult(intent, 2);
			}
		});

		welfare_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPostActivity.this, SelectOtherActivity.class);
				intent.putExtra("title_text", "fl");
				intent.putExtra("ids", welfare_id.getText().toString());
				startActivityForResult(intent, 2);
			}
		});

		// Save and submit share onClick, which separates them by view id only when it sets the
		// submit flag.
		post_save.setOnClickListener(this);
		post_submit.setOnClickListener(this);
	}

	private void initView() {
		// The extras may carry a PostInfo to edit and the recruitment id.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mPostInfo = (PostInfo) bundle.getSerializable("postInfo");
			mRecruitId = bundle.getString("recruitId");
		}
		if (mPostInfo != null) {
			work_type_edit.setText(mPostInfo.getWorkType());
			work_type_id.setText(mPostInfo.getWorkTypeId());
			post_name_edit.setText(mPostInfo.getPostName());
			need_people_edit.setText(mPostInfo.getNeedPeople());
			sex_edit.setText(mPostInfo.getSex());
			sex_id.setText(mPostInfo.getSexId());
			age_min_edit.setText(mPostInfo.getAgeMin());
			age_max_edit.setText(mPostInfo.getAgeMax());
			education_edit.setText(mPostInfo.getEducation());
			education_id.setText(mPostInfo.getEducationId());
			probation_salary_edit.setText(mPostInfo.getProbationSalary());
			skilled_salary_edit.setText(mPostInfo.getSkilledSalary());
			work_shift_edit.setText(mPostInfo.getWorkShift());
			work_shift_id.setText(mPostInfo.getWorkShiftId());
			other_intro_edit.setText(mPostInfo.getOtherIntro());
			welfare_id.setText(mPostInfo.getWelfareChooseId());
			welfare_edit.setText(mPostInfo.getWelfareChoose());
			person_category_edit.setText(mPostInfo.getPersonCategory());
			person_category_id.setText(mPostInfo.getPersonCategoryId());
			post_id.setText(mPostInfo.getPostId());
		} else {
			// With no PostInfo, the hidden id views and post_id are cleared, so the equals("")
			// checks in onClick read them as unselected and a new post sends an empty czb301.
			work_shift_id.setText("");
			work_type_id.setText("");
			sex_id.setText("");
			education_id.setText("");
			post_id.setText("");
			person_category_id.setText("");
			welfare_id.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Every value is read from the screen at the moment of the click, before any check runs.
		String POST_ID = post_id.getText().toString();
		String WORK_TYPE = work_type_edit.getText().toString();
		String WORK_TYPE_ID = work_type_id.getText().toString();
		String POST_NAME = post_name_edit.getText().toString();
		String NEED_PEOPLE = need_people_edit.getText().toString();
		String SEX_ID = sex_id.getText().toString();
		String SEX_NAME = sex_edit.getText().toString();
		String AGE_MIN = age_min_edit.getText().toString();
		String AGE_MAX = age_max_edit.getText().toString();
		String EDUCATION_ID = education_id.getText().toString();
		String PROBATION_SALARY = probation_salary_edit.getText().toString();
		String SKILLED_SALARY = skilled_salary_edit.getText().toString();
		String WORK_SHIFT_ID = work_shift_id.getText().toString();
		String OTHER_INTRO = other_intro_edit.getText().toString();
		String WELFARE_CHOOSE = welfare_id.getText().toString();
		String PERSON_CATEGORY = person_category_id.getText().toString();

		// The checks run in a fixed order and only the first missing field is reported. For
		// example, with no work type and no post name only the work-type toast shows and the map
		// is left untouched. Skilled salary, work shift, other intro, welfare and person category
		// may be empty.
		if (WORK_TYPE_ID.equals("")) {
			Toast.makeText(getApplicationContext(), "请选择工种", Toast.LENGTH_LONG).show();
		} else if (POST_NAME.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写岗位名称", Toast.LENGTH_LONG).show();
		} else if (NEED_PEOPLE.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写需求人数", Toast.LENGTH_LONG).show();
		} else if (SEX_ID.equals("") && SEX_NAME.length() == 0) {
			Toast.makeText(getApplicationContext(), "请选择性别要求", Toast.LENGTH_LONG).show();
		} else if (AGE_MIN.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写最低年龄", Toast.LENGTH_LONG).show();
		} else if (AGE_MAX.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写最高年龄", Toast.LENGTH_LONG).show();
		} else if (EDUCATION_ID.equals("")) {
			Toast.makeText(getApplicationContext(), "请选择学历", Toast.LENGTH_LONG).show();
		} else if (PROBATION_SALARY.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写试用期工资", Toast.LENGTH_LONG).show();
		}
		else {
			// put overwrites the values from any earlier click, so each key here holds the latest
			// screen state.
			map.put("Czb201", mRecruitId);// 招聘Id
			map.put("czb301", POST_ID);// 岗位id
			map.put("czb303", WORK_TYPE_ID);// 工种
			map.put("czb302", "1");// 人员类型(普通人员)
			map.put("czb304", POST_NAME);// 岗位名称
			map.put("czb305", NEED_PEOPLE);// 需求人数
			map.put("czb306", SEX_ID);// 性别要求
			map.put("czb307", AGE_MIN);// 最小年龄
			map.put("czb323", AGE_MAX);// 最大年龄
			map.put("czb308", EDUCATION_ID);// 学历要求
			map.put("czb309", PROBATION_SALARY);// 试用期工资
			map.put("czb310", SKILLED_SALARY);// 熟练期工资
			map.put("czb313", WORK_SHIFT_ID);// 工作班次
			map.put("czb314", OTHER_INTRO);// 其他说明
			// Joins id and name with "*:"; for example, id "12" and name "Fitter" give
			// "12*:Fitter".
			map.put("czb324", WORK_TYPE_ID + "*:" + WORK_TYPE);// 工种要求
			map.put("czb329", WELFARE_CHOOSE);// 岗位福利
			map.put("czb330", PERSON_CATEGORY);// 岗位人员类型

			// Only the submit button sets tjflag to "1"; after a save click the key is absent.
			map.remove("tjflag");
			switch (v.getId()) {
			case R.id.post_submit:
				map.put("tjflag", "1");
				break;
			}

			// The preview gets display texts only; the hidden ids and the post id stay in map.
			PostInfo postInfo = new PostInfo();
			postInfo.setWorkType(work_type_edit.getText().toString());
			postInfo.setPostName(post_name_edit.getText().toString());
			postInfo.setNeedPeople(need_people_edit.getText().toString());
			postInfo.setSex(sex_edit.getText().toString());
			postInfo.setAgeMin(age_min_edit.getText().toString());
			postInfo.setAgeMax(age_max_edit.getText().toString());
			postInfo.setEducation(education_edit.getText().toString());
			postInfo.setProbationSalary(probation_salary_edit.getText().toString());
			postInfo.setSkilledSalary(skilled_salary_edit.getText().toString());
			postInfo.setWorkShift(work_shift_edit.getText().toString());
			postInfo.setPersonCategory(person_category_edit.getText().toString());
			postInfo.setWelfareChoose(welfare_edit.getText().toString());
			postInfo.setOtherIntro(other_intro_edit.getText().toString());
			Intent intent = new Intent(this, PreviewPostActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("PostInfo", postInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 保存岗位信息
	public void savePostData() {
		// Posts map as the last valid onClick filled it; if no click ever passed validation, the
		// map is still empty.
		String url = "/mobile/modGwxx.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveCompanyInfo(url, map, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				// A response without "message" throws JSONException, which is only printed, so the
				// activity stays open; on success it finishes.
				try {
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	// 返回时获得的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only inside matching result-code cases, so a cancelled picker (result code
		// 0) falls into a default branch and its data is never read.
		switch (requestCode) {
		case 2:
			switch (resultCode) {
			case 1:
				welfare_edit.setText(data.getStringExtra("choose_value"));
				welfare_id.setText(data.getStringExtra("choose_id"));
				break;
			case 2:
				person_category_edit.setText(data.getStringExtra("choose_value"));
				person_category_id.setText(data.getStringExtra("choose_id"));
				break;
			default:
				break;
			}
			break;
		case ADDPOST:
			switch (resultCode) {
			case 35:
				sex_edit.setText(data.getStringExtra("choose_value"));
				sex_id.setText(data.getStringExtra("choose_id"));
				break;
			case 34:
				work_shift_edit.setText(data.getStringExtra("choose_value"));
				work_shift_id.setText(data.getStringExtra("choose_id"));
				break;
			case 13:
				education_edit.setText(data.getStringExtra("choose_value"));
				education_id.setText(data.getStringExtra("choose_id"));
				break;
			default:
				break;
			}
			break;
		case ADDPOST_SECOND:
			switch (resultCode) {
			case 4:
				// The returned Choose replaces mChoose: its threeValue becomes the hidden
				// work-type id, and its name fills both the work-type text and the post name,
				// overwriting any post name already typed.
				mChoose = (Choose) data.getSerializableExtra("Choose");
				work_type_edit.setText(mChoose.name);
				work_type_id.setText(mChoose.threeValue);
				post_name_edit.setText(mChoose.name);
				break;
			}
			break;
		default:
			break;
		}
	}
}
