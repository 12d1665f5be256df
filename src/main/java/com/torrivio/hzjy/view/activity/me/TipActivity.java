/*
 * Shows the outcome of a company registration: a tip text and the reviewing agency's name, phone
 * and address, all taken from intent extras set by SetPasswordActivity. Pressing OK closes the
 * earlier registration screens through their static instances and then this one.
 */
package com.torrivio.hzjy.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

public class TipActivity extends BaseActivity{
	private  TextView mTipText;
	private  TextView addressText;
	private  TextView nameText;
	private  TextView phoneText;
	private Button ok;
	private String tip;
	private String agencies;
	private String phone;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip);

		Bundle bundle=getIntent().getExtras();
		// With no extras all four strings stay null and the text views are set with null.
		if(bundle!=null){
			tip=bundle.getString("tip");
			agencies=bundle.getString("agencies");
			phone=bundle.getString("phone");
			address=bundle.getString("address");
		}
		mTipText = (TextView)findViewById(R.id.tip_text);
		ok = (Button)findViewById(R.id.ok);
		nameText=(TextView)findViewById(R.id.name);
		phoneText=(TextView)findViewById(R.id.phone);
		addressText=(TextView)findViewById(R.id.address);

		mTipText.setText(tip);
		nameText.setText(agencies);
		phoneText.setText(phone);
		addressText.setText(address);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each earlier registration screen is reached through its static mInstance and
				// closed before this screen finishes.
				RegisterActivity.mInstance.finish();
				RegisterDetailActivity.mInstance.finish();
				UploadActivity.mInstance.finish();
				finish();
			}

		});

	}
}
