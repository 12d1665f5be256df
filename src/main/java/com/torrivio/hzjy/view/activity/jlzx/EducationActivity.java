/*
 * Add-or-edit screen for one education entry, built like the work-experience form. An optional
 * serialized Education extra switches it to edit mode and pre-fills the fields; the degree row
 * opens a category picker for a result; the next button validates the form and posts it. Views are
 * bound in findView before initView fills them. Only the dates, school and major are required; the
 * degree and description are sent as they are, even when empty. saveEducateInfo closes the screen
 * once the server reply carries a message.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.data.Education;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EducationActivity extends BaseActivity {

	/**
	 * xl_edit shows the picked degree name, while xl_id holds its id, which is what gets saved as
	 * aac011.
	 */
	private TextView title_text,start_time_edit,end_time_edit,xl_edit,xl_id;
	
	private RelativeLayout start_time_layout,end_time_layout,xl_layout;
	
	private Button education_next;
	
	private EditText school_edit,zy_edit,description_edit;
	
	private UserData mUserData = UserData.getInstance();
	private ViewUtil mViewUtil = new ViewUtil(this);
	private Education mEducation;
	/**
	 * Empty in add mode; in edit mode it holds the existing entry's id, which is sent as cccw20
	 * with every save.
	 */
	private String mEduId = "";
	
	/**
	 * Request code for the degree picker; onActivityResult acts only on results that carry it.
	 */
	private final static int EDUCATION = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlzx_education);
		findView();
		initView();
	}
	private void initView(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			mEducation = (Education)bundle.getSerializable("education");
		}
		if(mEducation != null){
			start_time_edit.setText(mEducation.getStartTime());
			end_time_edit.setText(mEducation.getEndTime());
			school_edit.setText(mEducation.getSchoolName());
			zy_edit.setText(mEducation.getProfessionName());
			xl_edit.setText(mEducation.getEducationName());
			xl_id.setText(mEducation.getEducation());
			description_edit.setText(mEducation.getDescription());
			mEduId = mEducation.getEduId();
			title_text.setText("修改教育经历");
		}else{
			title_text.setText("添加教育经历");
			// Cleared so the picker receives an empty id and an unpicked degree is submitted as an
			// empty string.
			xl_id.setText("");
		}
	}
	private void findView(){
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text = (TextView) findViewById(R.id.title_text);
		education_next = (Button) findViewById(R.id.education_next);
		
		start_time_layout = (RelativeLayout) findViewById(R.id.start_time_layout);
		start_time_edit = (TextView) findViewById(R.id.start_time_edit);
		end_time_layout = (RelativeLayout) findViewById(R.id.end_time_layout);
		end_time_edit = (TextView) findViewById(R.id.end_time_edit);
		school_edit = (EditText) findViewById(R.id.school_edit);
		zy_edit = (EditText) findViewById(R.id.zy_edit);
		xl_layout = (RelativeLayout) findViewById(R.id.xl_layout);
		xl_edit = (TextView) findViewById(R.id.xl_edit);
		xl_id = (TextView) findViewById(R.id.xl_id);
		description_edit = (EditText) findViewById(R.id.description_edit);
			
		start_time_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mViewUtil.showDateDialog(start_time_edit,1);
			}
		});
		
		end_time_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mViewUtil.showDateDialog(end_time_edit,1);
			}
		});
		xl_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SelectCategoriesActivity.class);
				// zgxl is the type code passed to the picker, together with the current degree id.
				intent.putExtra("title_text","zgxl");
				intent.putExtra("id", xl_id.getText().toString());
				startActivityForResult(intent, EDUCATION);
			}
		});
		
		education_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is created on every tap but filled only after all checks pass.
				Map<String, Object> map = new HashMap<String, Object>();
				String startTime = start_time_edit.getText().toString();
				String endTime = end_time_edit.getText().toString();
				// Stops at the first failing check, so each tap shows one toast; the degree and
				// description are never checked.
				if(startTime.equals("")){
					Toast.makeText(getApplicationContext(), "请选择入学时间", Toast.LENGTH_LONG).show();
				}else if(endTime.equals("")){
					Toast.makeText(getApplicationContext(), "请选择毕业时间", Toast.LENGTH_LONG).show();
				}else if(startTime.compareTo(endTime)>0){
					Toast.makeText(getApplicationContext(), "毕业时间不能早于入学时间", Toast.LENGTH_LONG).show();
				}else if(school_edit.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请填写院校名称", Toast.LENGTH_LONG).show();
				}else if(zy_edit.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请填写专业名称", Toast.LENGTH_LONG).show();
				}else{
					map.put("cccw10", mUserData.mResumeNumber);
					map.put("oper", "save");
					map.put("cccw20", mEduId);
					map.put("cccw21", startTime);
					map.put("cccw22", endTime);
					map.put("aac180", school_edit.getText().toString());
					map.put("cccw23", zy_edit.getText().toString());
					map.put("aac011", xl_id.getText().toString());
					map.put("cccw24", description_edit.getText().toString());
					
					saveEducateInfo(map);
				}
			}
		});
	}
	
	//保存教育经历
	private void saveEducateInfo(Map<String, Object> map){
		String url = "/mobile/saveCcw2.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		// Binds the shared SDK to this activity before posting to the education save endpoint.
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data, String status) {
				try {
					// A reply without a message key throws here; the exception is only logged and
					// the screen stays open.
					String message = data.getString("message");
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String data, String status) {
				// Shows the SDK's failure text; the inputs remain for another try.
				Toast.makeText(getApplicationContext(), data,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case EDUCATION:
			// Only result code 13 is acted on; it copies the picked degree name and id into their
			// pair of views, and any other code leaves them unchanged.
			switch(resultCode){
			case 13://最高学历
				xl_edit.setText(data.getStringExtra("choose_value"));
				xl_id.setText(data.getStringExtra("choose_id"));
				break;
			}
		}
	}

}
