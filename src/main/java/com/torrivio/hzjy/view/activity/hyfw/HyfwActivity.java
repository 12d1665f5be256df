package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Hyfw view chosen by mUserType. Its counters are reloaded from the server on create and
 * on each return from a child screen started for result.
 */
public class HyfwActivity extends BaseActivity {
	private UserData mUserData = UserData.getInstance();
	private Hyfw mHyfw = new Hyfw(this);
	private TextView message_count,apply_text,home_favorites_text;
	private TextView talent_favorites_text,employ_job_num_text;
	private TextView messageCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // "0" is a personal account and "cmp" a company one; any other type gets no content view
	    // and no request. A null mUserType throws here.
	    if (mUserData.mUserType.equals("0")) {
	    	setContentView(mHyfw.personalView());
	    	// The TextView fields are assigned only after the request starts; onSuccess needs them
	    	// set by the time it runs.
	    	getPersonalCount();
	    	
	    	message_count = (TextView)findViewById(R.id.message_count);
	    	apply_text = (TextView)findViewById(R.id.apply_text);
	    	home_favorites_text = (TextView)findViewById(R.id.home_favorites_text);
		} else if (mUserData.mUserType.equals("cmp")) {
			setContentView(mHyfw.companyView());
			getCompanyCount();
			talent_favorites_text = (TextView) findViewById(R.id.talent_favorites_text);
			employ_job_num_text = (TextView) findViewById(R.id.employ_job_num_text);
			messageCount = (TextView)findViewById(R.id.message_count);
		}
	}
	
	private void getPersonalCount(){
		String url = "/mobile/person/getCounts.do?aac001="+mUserData.mPersonalNumber;
		ServerSDK mServerSDK = new ServerSDK();
		mServerSDK.setCurrentActivity(this);
    	mServerSDK.getData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Values are copied into UserData one by one. A missing key stops midway,
					// leaving earlier fields updated and no TextView changed.
					JSONObject object = content.getJSONObject("data");
					mUserData.mZwsqCount = object.getString("zwsqcount");
					mUserData.mZwscCount = object.getString("zwsccount");
					mUserData.mMessageCount = object.getString("messageSize");
					
					apply_text.setText(mUserData.mZwsqCount);
					home_favorites_text.setText(mUserData.mZwscCount);
					message_count.setText("共" + mUserData.mMessageCount + "条");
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
	
	private void getCompanyCount() {
		String url = "/mobile/customer/getCounts.do?aab001=" + mUserData.mUnitID;
		ServerSDK mServerSDK = new ServerSDK();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONObject object = content.getJSONObject("data");
					mUserData.mHireStaffCount = object.getString("ze42Size");
					mUserData.mTalentFavoriteCount = object.getString("talentSize");
					mUserData.mMessageCount = object.getString("messageSize");

					talent_favorites_text.setText(mUserData.mTalentFavoriteCount);
					employ_job_num_text.setText(mUserData.mHireStaffCount);
					messageCount.setText("共" + mUserData.mMessageCount + "条");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Runs for every request code and result, including cancel, so any child started for result
	 * causes a reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		if (mUserData.mUserType.equals("0")) {
	    	getPersonalCount();
		} else if (mUserData.mUserType.equals("cmp")) {
			getCompanyCount();
		}
	}
}
