/*
 * Shows a read-only summary of a job post, filled from a PostInfo passed in the extras under the
 * key "PostInfo". findView binds the views and the two buttons, and it must run before initView,
 * which writes the PostInfo fields into them. Confirm asks AddPostActivity, through its static
 * mInstance, to save, and then closes the preview; cancel only closes it.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.PostInfo;

public class PreviewPostActivity extends BaseActivity {
	// 界面组件
	private TextView work_type;
	private TextView post_name;
	private TextView need_people;
	private TextView need_sex;
	private TextView min_age;
	private TextView max_age;
	private TextView need_education;
	private TextView probation_salary;
	private TextView skilled_salary;
	private TextView work_shift;
	private TextView person_category;
	private TextView welfare;
	private TextView other_intro;
	private Button cancle;
	private Button ok;
	// 全局数据
	private PostInfo mPostInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_preview_post);

		findView();
		initView();
	}

	private void findView() {
		work_type = (TextView) findViewById(R.id.work_type);
		post_name = (TextView) findViewById(R.id.post_name);
		need_people = (TextView) findViewById(R.id.need_people);
		need_sex = (TextView) findViewById(R.id.need_sex);
		min_age = (TextView) findViewById(R.id.min_age);
		max_age = (TextView) findViewById(R.id.max_age);
		need_education = (TextView) findViewById(R.id.need_education);
		probation_salary = (TextView) findViewById(R.id.probation_salary);
		skilled_salary = (TextView) findViewById(R.id.skilled_salary);
		work_shift = (TextView) findViewById(R.id.work_shift);
		person_category = (TextView) findViewById(R.id.person_category);
		welfare = (TextView) findViewById(R.id.welfare);
		other_intro = (TextView) findViewById(R.id.other_intro);
		cancle = (Button) findViewById(R.id.cancle);
		ok = (Button) findViewById(R.id.ok);

		// 取消按钮监听器
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PreviewPostActivity.this.finish();
			}
		});

		// 确定按钮监听器
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The save happens in AddPostActivity, reached through its static field; the
				// preview itself sends no request.
				AddPostActivity.mInstance.savePostData();
				PreviewPostActivity.this.finish();
			}
		});
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The key is "PostInfo" with a capital P, unlike the "postInfo" key that
			// PostInfoActivity uses when it opens AddPostActivity.
			mPostInfo = (PostInfo) bundle.getSerializable("PostInfo");
		}

		if (mPostInfo != null) {
			work_type.setText(mPostInfo.getWorkType());
			post_name.setText(mPostInfo.getPostName());
			need_people.setText(mPostInfo.getNeedPeople());
			need_sex.setText(mPostInfo.getSex());
			min_age.setText(mPostInfo.getAgeMin());
			max_age.setText(mPostInfo.getAgeMax());
			need_education.setText(mPostInfo.getEducation());
			probation_salary.setText(mPostInfo.getProbationSalary());
			skilled_salary.setText(mPostInfo.getSkilledSalary());
			work_shift.setText(mPostInfo.getWorkShift());
			other_intro.setText(mPostInfo.getOtherIntro());
			// Welfare shows the chosen-items name from getWelfareChoose, not getWelfare.
			welfare.setText(mPostInfo.getWelfareChoose());
			person_category.setText(mPostInfo.getPersonCategory());
		}
	}
}
