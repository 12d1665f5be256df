/*
 * Loads and saves the self-evaluation part of the current resume: hobbies, specialties, awards,
 * job performance and a remark. When the shared UserData holds no resume number the five fields
 * start empty; otherwise getSelfEvaData fetches them and stores the record id in selfEvaId. The
 * finish button sends the resume number, that id and the five texts to the server through
 * saveSelfEva, which closes the screen after showing the reply message.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfEvaActivity extends BaseActivity 
{
	private UserData mUserData = UserData.getInstance();
	private EditText hobby_edit;
	private EditText special_edit;
	private EditText award_exp_edit;
	private EditText job_performance_edit;
	private EditText remark_edit;
	private Button finish;
	/**
	 * Id of the loaded record; only a successful load sets it, so it stays empty for a resume
	 * without a number or when loading fails.
	 */
	private String selfEvaId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jlzx_self_eva);
		// Views are looked up before initView fills them or fetches into them.
		findView();
		initView();
	}
	
	private void initView() 
	{
		if(mUserData.mResumeNumber.equals(""))
		{
			hobby_edit.setText("");
			special_edit.setText("");
			award_exp_edit.setText("");
			job_performance_edit.setText("");
			remark_edit.setText("");
		}
		else
		{
			// The reply arrives through the callback, which fills the fields.
			getSelfEvaData();
		}
	}

	private void findView() 
	{
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				SelfEvaActivity.this.finish();
			}
		});
		
		hobby_edit = (EditText) this.findViewById(R.id.hobby_edit);
		special_edit = (EditText) this.findViewById(R.id.special_edit);
		award_exp_edit = (EditText) this.findViewById(R.id.award_exp_edit);
		job_performance_edit = (EditText) this.findViewById(R.id.job_performance_edit);
		remark_edit = (EditText) this.findViewById(R.id.remark_edit);
		
		finish = (Button) this.findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cccw10", mUserData.mResumeNumber);
				map.put("cccw80",selfEvaId);
				map.put("cccw81",hobby_edit.getText().toString());
				map.put("cccw82",special_edit.getText().toString());
				map.put("cccw83",award_exp_edit.getText().toString());
				map.put("cccw84",job_performance_edit.getText().toString());
				map.put("cccw85",remark_edit.getText().toString());
				saveSelfEva(map);
			}
		});
	}
	
	protected void getSelfEvaData()
	{
		String url = "/mobile/getInfo.do?";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cccw10",mUserData.mResumeNumber);
		// The type value picks which part of the resume getInfo.do returns.
		map.put("type","zwpj");
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, map, new ApiCallback()
		{

			@Override
			public void onSuccess(JSONObject content,String resul) 
			{
				try 
				{
					// The value is unused, but a missing key throws here and skips every field
					// below.
					content.getString("cccw10");
					// Fields are filled in order, so a key missing further down leaves the ones
					// before it already set.
					selfEvaId = content.getString("cccw80");
					hobby_edit.setText(content.getString("cccw81"));
					special_edit.setText(content.getString("cccw82"));
					award_exp_edit.setText(content.getString("cccw83"));
					job_performance_edit.setText(content.getString("cccw84"));
					remark_edit.setText(content.getString("cccw85"));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String content,String result) 
			{
				// selfEvaId is set only by onSuccess, so a failed first load shows no message.
				if(!selfEvaId.equals(""))
				{
					Toast.makeText(SelfEvaActivity.this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
				}
				
			}
			
		});
	}
	
	protected void saveSelfEva(Map<String, Object> map)
	{
		String url = "/mobile/saveCcw8.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback()
		{

			@Override
			public void onSuccess(JSONObject content, String result)
			{
				try
				{
					// Without a "message" key the catch logs the error and the screen stays open.
					String message = content.getString("message");
					Toast.makeText(SelfEvaActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
					SelfEvaActivity.this.finish();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result)
			{
				// On failure the screen stays open with its texts, so saving can be tried again.
				Toast.makeText(SelfEvaActivity.this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
}
