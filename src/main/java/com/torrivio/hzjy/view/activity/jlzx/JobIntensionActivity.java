/*
 * Screen for viewing and editing a resume's job-intention section: up to three desired positions,
 * a work address, and four coded choices (work type, industry, expected salary, start-time range).
 * Each choice is a pair of TextViews: the *_id view holds the code sent to the server and the
 * *_edit view shows its label. Pickers are opened with startActivityForResult, and
 * onActivityResult writes their answers into those pairs. When the user already has a resume
 * number, initView loads the saved values from the server. The finish button checks the input,
 * packs the three positions into one string and posts everything, closing the screen on success.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JobIntensionActivity extends BaseActivity{
	
	/**
	 * Shared user state; mResumeNumber decides between a fresh form and a server load, and it is
	 * sent back together with mPersonalNumber on save.
	 */
	private UserData mUserData = UserData.getInstance();
	/**
	 * Each slot's Choose is sent to FirstCategoriesActivity and then replaced by the instance the
	 * picker returns, so the next launch carries the previous pick.
	 */
	private Choose mItem1 = new Choose();
	private Choose mItem2 = new Choose();
	private Choose mItem3 = new Choose();
	
	private RelativeLayout job_int_one_layout;
	private RelativeLayout job_int_two_layout;
	private RelativeLayout job_int_three_layout;
	
	private RelativeLayout work_type_layout;
	private RelativeLayout industry_layout;
	private RelativeLayout desired_salary_layout;
	private RelativeLayout time_range_layout;
	
	/**
	 * The text of an *_id view doubles as the selected flag: an empty string means nothing has
	 * been chosen for that field.
	 */
	private TextView job_int_one_id;//求职意向id
	private TextView job_int_one_edit;
	private TextView job_int_two_id;
	private TextView job_int_two_edit;
	private TextView job_int_three_id;
	private TextView job_int_three_edit;
	private TextView adress_edit;
	
	private TextView work_type_id;//工作类型id
	private TextView work_type_edit;
	private TextView industry_id;//行业id
	private TextView industry_edit;
	private TextView desired_salary_id;//期望薪资id
	private TextView desired_salary_edit;
	private TextView time_range_id;//到岗时间范围id
	private TextView time_range_edit;
	
	/**
	 * Set only from the server's cccw40 value and sent back unchanged on save; it stays null when
	 * no resume was loaded.
	 */
	private String mJobIntenIds;
	
	private Button finish;

	/**
	 * Request codes tell onActivityResult which picker returned; JOBINT is shared by all four
	 * category pickers, whose result codes then tell them apart.
	 */
	private static final int JOBINT = 1;
	private static final int JOBINTENSION_ONE = 2;
	private static final int JOBINTENSION_TWO = 3;
	private static final int JOBINTENSION_THREE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlzx_job_intension);
		findView();
		initView();
	}


	private void initView() {
		// With no resume number there is nothing to fetch, so the ids are cleared and the save
		// check sees every field as unselected.
		if(mUserData.mResumeNumber.equals(""))//判断用户是否已经填写简历
		{
			job_int_one_id.setText("");
			job_int_two_id.setText("");
			job_int_three_id.setText("");
			work_type_id.setText("");
			industry_id.setText("");
			desired_salary_id.setText("");
			time_range_id.setText("");
		}
		else//如果用户已经填写简历
		{
			// The map keys are the server's field names; type selects which resume section getInfo
			// returns.
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("cccw10",mUserData.mResumeNumber);
			map.put("type", "qzyx");
			getJobIntData(map);
		}
	}

	private void findView() {
		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		job_int_one_layout = (RelativeLayout)findViewById(R.id.job_int_one_layout);
		job_int_one_edit = (TextView)findViewById(R.id.job_int_one_edit);
		job_int_one_id = (TextView)findViewById(R.id.job_int_one_id);
		
		job_int_two_layout = (RelativeLayout)findViewById(R.id.job_int_two_layout);
		job_int_two_edit = (TextView)findViewById(R.id.job_int_two_edit);
		job_int_two_id = (TextView)findViewById(R.id.job_int_two_id);
		
		job_int_three_layout = (RelativeLayout)findViewById(R.id.job_int_three_layout);
		job_int_three_edit = (TextView)findViewById(R.id.job_int_three_edit);
		job_int_three_id = (TextView)findViewById(R.id.job_int_three_id);
		
		adress_edit = (TextView)findViewById(R.id.adress_edit);
		
		work_type_layout = (RelativeLayout)findViewById(R.id.work_type_layout);
		work_type_edit = (TextView)findViewById(R.id.work_type_edit);
		work_type_id = (TextView)findViewById(R.id.work_type_id);
		
		industry_layout = (RelativeLayout)findViewById(R.id.industry_layout);
		industry_edit = (TextView)findViewById(R.id.industry_edit);
		industry_id = (TextView)findViewById(R.id.industry_id);
		
		desired_salary_layout = (RelativeLayout)findViewById(R.id.desired_salary_layout);
		desired_salary_edit = (TextView)findViewById(R.id.desired_salary_edit);
		desired_salary_id = (TextView)findViewById(R.id.desired_salary_id);
		
		time_range_layout = (RelativeLayout)findViewById(R.id.time_range_layout);
		time_range_edit = (TextView)findViewById(R.id.time_range_edit);
		time_range_id = (TextView)findViewById(R.id.time_range_id);
		
		// Each category listener carries its picker type key and the id view whose current code is
		// passed to the picker as the existing selection.
		work_type_layout.setOnClickListener(new MyOnClickListener("gzlx",work_type_id));
		industry_layout.setOnClickListener(new MyOnClickListener("sshy",industry_id));
		desired_salary_layout.setOnClickListener(new MyOnClickListener("qwxs",desired_salary_id));
		time_range_layout.setOnClickListener(new MyOnClickListener("dgsjfw", time_range_id));
		
		job_int_one_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slot's Choose is named and typed before being sent; the request code records
				// which of the three slots should receive the result.
				mItem1.name = "求职意向1";
				mItem1.type = "jobIntension";
				Intent intent = new Intent(JobIntensionActivity.this, FirstCategoriesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mItem1);
				intent.putExtras(bundle);
				startActivityForResult(intent, JOBINTENSION_ONE);
			}
		});
		
		job_int_two_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mItem2.name = "求职意向2";
				mItem2.type = "jobIntension";
				Intent intent = new Intent(JobIntensionActivity.this, FirstCategoriesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mItem2);
				intent.putExtras(bundle);
				startActivityForResult(intent, JOBINTENSION_TWO);
			}
		});
		
		job_int_three_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mItem3.name = "求职意向3";
				mItem3.type = "jobIntension";
				Intent intent = new Intent(JobIntensionActivity.this, FirstCategoriesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Choose", mItem3);
				intent.putExtras(bundle);
				startActivityForResult(intent, JOBINTENSION_THREE);
			}
		});
		
		finish = (Button)findViewById(R.id.finish);
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,Object> map = new HashMap<String, Object>();
				// Position 1 is required, while positions 2 and 3 may be left empty.
				if(job_int_one_id.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "请选择求职意向1", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Slots are written as id*:label and joined by commas, and an empty slot
					// becomes ":不限". For example, slot 1 A01/Cashier, slot 2 empty and slot 3
					// B02/Clerk give "A01*:Cashier,:不限,B02*:Clerk".
					String jobIntension = "";//意向岗位,未选则为:不限
					// Always true here, because the outer branch already rejected an empty first
					// id.
					if(!job_int_one_id.getText().toString().equals(""))
					{
						jobIntension += job_int_one_id.getText().toString()+"*"+":"+job_int_one_edit.getText().toString()+",";
					}
					if(job_int_two_id.getText().toString().equals(""))
					{
						jobIntension += ":不限"+",";
					}
					else
					{
						jobIntension += job_int_two_id.getText().toString()+"*"+":"+job_int_two_edit.getText().toString()+",";
					}
					if(job_int_three_id.getText().toString().equals(""))
					{
						jobIntension += ":不限";
					}
					else
					{
						jobIntension += job_int_three_id.getText().toString()+"*"+":"+job_int_three_edit.getText().toString();
					}
					// The address is checked after the string is built, so nothing is sent while
					// it is empty.
					String address = adress_edit.getText().toString();
					if(address.equals(""))
					{
						Toast.makeText(getApplicationContext(), "请输入工作地点", Toast.LENGTH_LONG).show();
					}
					else
					{
						// The four category ids are sent as they are, which may be empty strings
						// if they were never chosen.
						map.put("aac001", mUserData.mPersonalNumber);
						map.put("cccw10", mUserData.mResumeNumber);
						map.put("cccw40",mJobIntenIds);
						map.put("cccw43", jobIntension);
						map.put("aae006", address);
						map.put("cccw1g", work_type_id.getText().toString());
						map.put("aab022", industry_id.getText().toString());
						map.put("cccw1j", desired_salary_id.getText().toString());
						map.put("cccw1k", time_range_id.getText().toString());
						saveJobIntension(map);
					}	
				}
			}
		});
	}
	//获取求职意向信息
	protected void getJobIntData(Map<String, Object> map) {
		final String url = "/mobile/getInfo.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		// The singleton is given this activity before each request.
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, map, new ApiCallback()
		{
			@Override
			public void onSuccess(JSONObject content, String resul) 
			{
				try
				{
					// getString throws JSONException for a missing key, which skips every
					// assignment after it; the ones already made stay on screen.
					adress_edit.setText(content.getString("aae006"));
					work_type_id.setText(content.getString("cccw1g"));
					work_type_edit.setText(content.getString("aa10_cccw1g"));
					industry_id.setText(content.getString("aab022"));
					industry_edit.setText(content.getString("aa10_aab022"));
					desired_salary_edit.setText(content.getString("aa10_cccw1j"));
					desired_salary_id.setText(content.getString("cccw1j"));
					time_range_id.setText(content.getString("cccw1k"));
					time_range_edit.setText(content.getString("aa10_cccw1k"));
					mJobIntenIds = content.getString("cccw40");
					String jobintension = content.getString("cccw43");
					// Reverses the save format. For "A01*:Cashier,:不限,B02*:Clerk" the split gives
					// three parts. Part 1 yields id "A01" (text before "*") and label "Cashier"
					// (text after the first ":"). Part 2 starts with ":" and is skipped. Part 3
					// yields B02/Clerk.
					String [] strs = jobintension.split(",");
					// An empty cccw43 splits into a single empty string, so this test leaves every
					// slot blank.
					if(!strs[0].equals("")&&strs.length == 1)
					{
						job_int_one_id.setText(strs[0].substring(0, strs[0].indexOf("*")));
						job_int_one_edit.setText(strs[0].substring(strs[0].indexOf(":")+1, strs[0].length()));
					}
					else if(strs.length == 2)
					{
						job_int_one_id.setText(strs[0].substring(0, strs[0].indexOf("*")));
						job_int_one_edit.setText(strs[0].substring(strs[0].indexOf(":")+1, strs[0].length()));
						job_int_two_id.setText(strs[1].substring(0, strs[1].indexOf("*")));
						job_int_two_edit.setText(strs[1].substring(strs[1].indexOf(":")+1, strs[1].length()));
					}
					else if(strs.length == 3)
					{
						job_int_one_id.setText(strs[0].substring(0, strs[0].indexOf("*")));
						job_int_one_edit.setText(strs[0].substring(strs[0].indexOf(":")+1, strs[0].length()));
						//以":"开头表示该项不限
						if(strs[1].indexOf(":") != 0)
						{
							job_int_two_id.setText(strs[1].substring(0, strs[1].indexOf("*")));
							job_int_two_edit.setText(strs[1].substring(strs[1].indexOf(":")+1, strs[1].length()));
						}
						if(strs[2].indexOf(":") != 0)
						{
							job_int_three_id.setText(strs[2].substring(0, strs[2].indexOf("*")));
							job_int_three_edit.setText(strs[2].substring(strs[2].indexOf(":")+1, strs[2].length()));
						}
					}
					
				}
				catch (JSONException e)
				{
					// A parse error is only logged; the user sees whatever was filled before the
					// failure.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) 
			{
				// Shows the failure text supplied by ServerSDK; the form keeps its current values.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	//保存求职意向信息
	protected void saveJobIntension(Map<String, Object> map)
	{
		final String url = "/mobile/saveCcw4.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback()
		{
			@Override
			public void onSuccess(JSONObject content, String result) 
			{
				try
				{		
						// finish() runs only after the message is read, so a reply without
						// "message" is only logged and the screen stays open.
						String message = content.getString("message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}	
			}

			@Override
			public void onFailure(String content, String result) 
			{
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * One instance per category field; it keeps no state beyond its type key and target view.
	 */
	public class MyOnClickListener implements OnClickListener
	{
		private String type;
		private TextView textView;
		
		public MyOnClickListener(String type,TextView textView){
			this.type = type;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(JobIntensionActivity.this, SelectCategoriesActivity.class);
			intent.putExtra("title_text",type);
			// The current code, possibly empty, lets the picker show what is already selected.
			intent.putExtra("id",textView.getText().toString());
			startActivityForResult(intent, JOBINT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes not listed, including a cancelled picker's, match no case, so data is never
		// read for them.
		switch (requestCode) {
			case JOBINT:
				switch (resultCode) {
				// The numeric result codes come from SelectCategoriesActivity; each one routes the
				// returned value and id into the matching pair, with 21 going to the time-range
				// pair.
				case 16://行业
					industry_edit.setText(data.getStringExtra("choose_value"));
					industry_id.setText(data.getStringExtra("choose_id"));
					break;
				case 19://工作类型
					work_type_edit.setText(data.getStringExtra("choose_value"));
					work_type_id.setText(data.getStringExtra("choose_id"));
					break;
				case 20://期望薪资
					desired_salary_edit.setText(data.getStringExtra("choose_value"));
					desired_salary_id.setText(data.getStringExtra("choose_id"));
					break;
				case 21:
					time_range_edit.setText(data.getStringExtra("choose_value"));
					time_range_id.setText(data.getStringExtra("choose_id"));
					break;
				}
				break;
			case JOBINTENSION_ONE:
				switch (resultCode) {
				case 3://工作意向
					// The returned Choose replaces mItem1; its name becomes the shown label and
					// secondValue becomes the id saved in cccw43.
					mItem1 = (Choose)data.getSerializableExtra("Choose");
					job_int_one_edit.setText(mItem1.name);
					job_int_one_id.setText(mItem1.secondValue);
					break;
				}
				break;
				case JOBINTENSION_TWO:
					switch (resultCode) {
					case 3://工作意向
						// Same handling as slot 1, written into the second slot's pair.
						mItem2 = (Choose)data.getSerializableExtra("Choose");
						job_int_two_edit.setText(mItem2.name);
						job_int_two_id.setText(mItem2.secondValue);
						break;
					}
					break;
				case JOBINTENSION_THREE:
					switch (resultCode) {
					case 3://工作意向
						// Same handling as slot 1, written into the third slot's pair.
						mItem3 = (Choose)data.getSerializableExtra("Choose");
						job_int_three_edit.setText(mItem3.name);
						job_int_three_id.setText(mItem3.secondValue);
						break;
					}
					break;
		}
	}
}
