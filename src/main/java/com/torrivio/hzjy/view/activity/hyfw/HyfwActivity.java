/*
 * Hosts the member-centre screen: at creation it chooses the personal or company layout from
 * UserData.mUserType and starts the matching count request. Every activity result, including a
 * cancel, triggers a reload through Hyfw.getCount.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.UserData;

public class HyfwActivity extends BaseActivity {
	private UserData mUserData = UserData.getInstance();
	/**
	 * Created as a field initializer with this; that works because the Hyfw constructor only
	 * stores the reference.
	 */
	private Hyfw mHyfw = new Hyfw(this);
	private TextView message_count,apply_text,home_favorites_text;
	private TextView talent_favorites_text,employ_job_num_text;
	private TextView messageCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // If mUserType is neither "0" nor "cmp", no content view is set and no counts are
	    // requested.
	    if (mUserData.mUserType.equals("0")) {
	    	setContentView(mHyfw.personalView());
	    	mHyfw.getPersonalCount();
	    	
	    	message_count = (TextView)findViewById(R.id.message_count);
	    	apply_text = (TextView)findViewById(R.id.apply_text);
	    	home_favorites_text = (TextView)findViewById(R.id.home_favorites_text);
		} else if (mUserData.mUserType.equals("cmp")) {
			setContentView(mHyfw.companyView());
			mHyfw.getCompanyCount();
			talent_favorites_text = (TextView) findViewById(R.id.talent_favorites_text);
			employ_job_num_text = (TextView) findViewById(R.id.employ_job_num_text);
			messageCount = (TextView)findViewById(R.id.message_count);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Runs after every child result, whatever the request or result code, so returning from
		// any child started for result refreshes the counters.
		mHyfw.getCount();
	}
}
