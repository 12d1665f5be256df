/*
 * Builds the login form as a plain object that a host Activity places in its own layout, instead
 * of being an Activity itself. loginView inflates the layout and wires the buttons. The login
 * button checks that both fields are non-empty, then passes the credentials, the remember-checkbox
 * state, isFinish and the fragment string to ServerSDK.login with the host set as ServerSDK's
 * current activity. Other buttons open password recovery or registration. The back button is
 * hidden here, and a host may show it again.
 */
package com.torrivio.hzjy.view.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.data.UserData;

public class Login { 
	private CheckBox mRememberBtn;
	private Button mBtnRegister, mFindPasswordBtn, mLoginBtn;
	private EditText mEdtAccount, mEdtPassword;
	private UserData mUserData = UserData.getInstance();
	Activity mActivity;
	public boolean isFinish = false;
	private String mFragment = "";

	public Login(Activity activity,boolean isFinish,String fragment) {
		mActivity = activity;
		this.isFinish = isFinish;
		mFragment = fragment;
	}

	public View loginView() {
		// Inflating with a null root leaves the layout params to whatever container the host puts
		// the view into.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.login_activity, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		ImageButton button = (ImageButton) view.findViewById(R.id.back_btn);
		button.setVisibility(View.GONE);
		mEdtAccount = (EditText) view.findViewById(R.id.account_edit);
		// Prefills the account from the stored user name in the UserData singleton.
		mEdtAccount.setText(mUserData.mUserName);
		mEdtPassword = (EditText) view.findViewById(R.id.password_et);
		mLoginBtn = (Button) view.findViewById(R.id.login_btn);
		mRememberBtn = (CheckBox) view.findViewById(R.id.remember_btn);
		mFindPasswordBtn = (Button) view.findViewById(R.id.find_password_btn);
		mBtnRegister = (Button) view.findViewById(R.id.regist_btn);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = mEdtAccount.getText().toString();
				String password = mEdtPassword.getText().toString();
				if (account.equals("")) {
					Toast.makeText(mActivity, "用户名不能为空", Toast.LENGTH_LONG).show();
				} else if (password.equals("")) {
					Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_LONG).show();
				} else {
					login(account,password);
				}
			}
		});

		// The listener does nothing; the checkbox state is read only at login time through
		// isChecked.
		mRememberBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		mFindPasswordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both navigation buttons start activities from the host activity, so the login
				// form stays underneath them.
				Intent intent = new Intent(mActivity,FindPsdActivity.class);
				mActivity.startActivity(intent);
			}
		});

		mBtnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,RegisterActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}

	private void login(String account,String password) {
		ServerSDK mServerSDK = ServerSDK.getInstance();
		// ServerSDK is a shared instance, so it is pointed at this host before every login call.
		mServerSDK.setCurrentActivity(mActivity);
		mServerSDK.login(account,password,mRememberBtn.isChecked(),isFinish,mFragment);
	}
}
