/*
 * Shows the Login form as a full screen, passing isFinish true and an empty fragment string.
 */
package com.torrivio.hzjy.view.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

public class LoginActivity extends BaseActivity {

	/**
	 * Login only stores the activity reference here; the view is inflated later in onCreate, after
	 * super.onCreate has run.
	 */
	private Login mLogin = new Login(this, true, "");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLogin.loginView());
		// Shows the back button that Login hides, so the user can close this screen.
		ImageButton back_btn = (ImageButton) this.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});

	}

}
