/*
 * Lets the user add a new work-experience entry, or edit one passed in as a serialized WorkExp
 * extra, and then posts it to the server. onCreate binds the views first and only then fills them,
 * so initView can write into them. In edit mode every stored field is copied in, including the
 * hidden id TextViews; in add mode those ids are cleared. The three category rows open a picker
 * for a result, and onActivityResult writes back both the visible name and the id. Tapping finish
 * validates the fields and, if all pass, builds a parameter map for saveWorkExp, which closes the
 * screen on success.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.data.WorkExp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddWorkExpActivity extends BaseActivity  {
	
	private UserData mUserData = UserData.getInstance();
	private ViewUtil mViewUtil = new ViewUtil(this);
	
	private WorkExp mWorkExp ;
	/**
	 * Empty for a new entry; in edit mode it holds the existing entry's id, which is sent as
	 * cccw30 with the save.
	 */
	private String mWorkExpId = "";
	
	/**
	 * Request code shared by all three category pickers; onActivityResult tells them apart by
	 * result code instead.
	 */
	private final static int WORKEXP = 1004;
	
	/**
	 * The *_id TextViews hold the chosen category ids; validation and the save map read the ids
	 * from them, not the visible names.
	 */
	private TextView title_text,start_time_edit,end_time_edit,industry_edit,industry_id,
		company_nature_edit,company_nature_id,company_scale_edit,company_scale_id;
	
	private RelativeLayout start_time_layout,end_time_layout,industry_layout,company_nature_layout,
	company_scale_layout;
	
	private EditText company_edit,department_edit,position_edit,job_decription_edit;
	
	private Button finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlzx_work_exp);
		findView();
		initView();
	}
	private void initView(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// Stays null when there are no extras or no workExp key, which selects add mode below.
			mWorkExp = (WorkExp)bundle.getSerializable("workExp");
		}
		if(mWorkExp != null){
			mWorkExpId = mWorkExp.getWorkExpId();
			start_time_edit.setText(mWorkExp.getStartTime());
			end_time_edit.setText(mWorkExp.getEndTime());
			company_edit.setText(mWorkExp.getCompanyName());
			industry_edit.setText(mWorkExp.getIndustryName());
			industry_id.setText(mWorkExp.getIndustryId());
			company_nature_edit.setText(mWorkExp.getCompanyNatureName());
			company_nature_id.setText(mWorkExp.getCompanyNatureId());
			company_scale_edit.setText(mWorkExp.getCompanyScaleName());
			company_scale_id.setText(mWorkExp.getCompanyScaleId());
			department_edit.setText(mWorkExp.getDepartment());
			position_edit.setText(mWorkExp.getPosition());
			job_decription_edit.setText(mWorkExp.getJobDecription());
			title_text.setText("修改工作经历");
		}else{
			// Clearing the ids lets the empty-string checks in the finish handler catch any
			// category left unpicked.
			industry_id.setText("");
			company_nature_id.setText("");
			company_scale_id.setText("");
			title_text.setText("添加工作经历");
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
		
		
		start_time_layout = (RelativeLayout) findViewById(R.id.start_time_layout);
		end_time_layout = (RelativeLayout) findViewById(R.id.end_time_layout);
		
		start_time_edit = (TextView) findViewById(R.id.start_time_edit);
		end_time_edit = (TextView) findViewById(R.id.end_time_edit);
		company_edit = (EditText) findViewById(R.id.company_edit);
		industry_layout = (RelativeLayout) findViewById(R.id.industry_layout);
		industry_edit = (TextView) findViewById(R.id.industry_edit);
		industry_id = (TextView) findViewById(R.id.industry_id);
		company_nature_layout = (RelativeLayout) findViewById(R.id.company_nature_layout);
		company_nature_edit = (TextView) findViewById(R.id.company_nature_edit);
		company_nature_id = (TextView) findViewById(R.id.company_nature_id);
		company_scale_layout = (RelativeLayout) findViewById(R.id.company_scale_layout);
		company_scale_edit = (TextView) findViewById(R.id.company_scale_edit);
		company_scale_id = (TextView) findViewById(R.id.company_scale_id);
		department_edit = (EditText) findViewById(R.id.department_edit);
		position_edit = (EditText) findViewById(R.id.position_edit);
		job_decription_edit = (EditText) findViewById(R.id.job_decription_edit);
		finish = (Button) findViewById(R.id.finish);
		
		
		// Each row gets its own type code and the id view it pairs with, so the picker is handed
		// the current selection.
		industry_layout.setOnClickListener(new MyOnClickListener("sshy",industry_id));
		company_nature_layout.setOnClickListener(new MyOnClickListener("gsxz",company_nature_id));
		company_scale_layout.setOnClickListener(new MyOnClickListener("gsgm",company_scale_id));
		
		
		start_time_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The chosen date is read back from start_time_edit when finish is pressed; the
				// end date works the same way with end_time_edit.
				mViewUtil.showDateDialog(start_time_edit,1);
			}
		});
		
		end_time_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mViewUtil.showDateDialog(end_time_edit,1);
			}
		});
		
		
		finish.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Values are read as text at tap time, so any edits made after loading are what
				// gets saved.
				String startTime = start_time_edit.getText().toString();
				String endTime = end_time_edit.getText().toString();
				String company = company_edit.getText().toString();
				String industryId = industry_id.getText().toString();
				String companyNatureId = company_nature_id.getText().toString();
				String scaleId = company_scale_id.getText().toString();
				String department = department_edit.getText().toString();
				String position = position_edit.getText().toString();
				
				// Checks run in this order and stop at the first failure, so each tap shows only
				// one toast; the job description is the only field not checked.
				if(startTime.equals("")){
					Toast.makeText(getApplicationContext(), "请选择开始时间", Toast.LENGTH_LONG).show();
				}else if(endTime.equals("")){
					Toast.makeText(getApplicationContext(), "请选择结束时间", Toast.LENGTH_LONG).show();
				}else if(startTime.compareTo(endTime)>0){
					Toast.makeText(getApplicationContext(), "结束时间不能早于开始时间", Toast.LENGTH_LONG).show();
				}else if(company.equals("")){
					Toast.makeText(getApplicationContext(), "请填写公司", Toast.LENGTH_LONG).show();
				}else if(industryId.equals("")){
					Toast.makeText(getApplicationContext(), "请选择行业", Toast.LENGTH_LONG).show();
				}else if(companyNatureId.equals("")){
					Toast.makeText(getApplicationContext(), "请选择公司性质", Toast.LENGTH_LONG).show();
				}else if(scaleId.equals("")){
					Toast.makeText(getApplicationContext(), "请选择公司规模", Toast.LENGTH_LONG).show();
				}else if(department.equals("")){
					Toast.makeText(getApplicationContext(), "请填写部门", Toast.LENGTH_LONG).show();
				}else if(position.equals("")){
					Toast.makeText(getApplicationContext(), "请填写职位", Toast.LENGTH_LONG).show();
				}else{
					// Keys are the server's parameter names; oper is always save, for new and
					// edited entries alike, and cccw30 carries either the id or an empty string.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("cccw10", mUserData.mResumeNumber);
					map.put("cccw30", mWorkExpId);
					map.put("oper", "save");
					map.put("cccw31", startTime);
					map.put("cccw32", endTime);
					map.put("aab004", company);
					map.put("aab022", industryId);
					map.put("aab019", companyNatureId);
					map.put("aab056", scaleId);
					map.put("cccw33", department);
					map.put("cccw34", position);
					map.put("cccw35", job_decription_edit.getText().toString());
					saveWorkExp(map);
				}
			}
		});
	}
	
	/**
	 * Points the shared ServerSDK singleton at this activity before posting the map to the
	 * work-experience save endpoint.
	 */
	private void saveWorkExp(Map<String, Object> map){
		String url = "/mobile/saveCcw3.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data, String status) {
				try {
					// If the reply has no message key, getString throws, the catch only logs it,
					// and the screen stays open.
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
				// Shows the SDK's failure text as-is; the form keeps its contents so the user can
				// try again.
				Toast.makeText(getApplicationContext(), data,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Click handler for a category row; it opens SelectCategoriesActivity with the row's type code
	 * and the id currently in the paired view.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private String type;
		private TextView textView;
		public MyOnClickListener(String type,TextView textView){
			this.type = type;
			this.textView = textView;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),
					SelectCategoriesActivity.class);
			intent.putExtra("title_text", type);
			intent.putExtra("id", textView.getText().toString());
			// All three rows use the same request code, so the result code returned by the picker
			// decides which field pair gets filled.
			startActivityForResult(intent, WORKEXP);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case WORKEXP:
			// The result code picks the field; for example, 17 fills the company-nature name and
			// id. Any other code changes nothing.
			switch(resultCode){
			case 16://所属行业
				industry_edit.setText(data.getStringExtra("choose_value"));
				industry_id.setText(data.getStringExtra("choose_id"));
				break;
			case 17://公司性质
				company_nature_edit.setText(data.getStringExtra("choose_value"));
				company_nature_id.setText(data.getStringExtra("choose_id"));
				break;
			case 18://公司规模
				company_scale_edit.setText(data.getStringExtra("choose_value"));
				company_scale_id.setText(data.getStringExtra("choose_id"));
				break;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.work_exp, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
