/*
 * Lets the signed-in user change the login password. The save button checks the three fields in a
 * fixed order and stops at the first failing check with a toast. When all checks pass, the user
 * type held in the shared UserData picks the personal or the unit request. Both requests go
 * through the ServerSDK singleton; on success the reply's message is shown, the remembered login
 * is rewritten with the new password, and the screen closes.
 */
package com.torrivio.hzjy.view.activity.hyfw;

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
import com.torrivio.hzjy.view.db.LoginUserManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePsdActivity extends BaseActivity {

	/**
	 * Shared singleton that holds the signed-in user's ids, type, name and auto-login flag, which
	 * both save requests read.
	 */
	private UserData me = UserData.getInstance();
	private int type = 0;
	private EditText original_psd_edit, new_psd_edit, confirm_psd_edit;
	private Button save_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		initView();
	}
	
	public void initView(){
		ImageButton back_btn = (ImageButton)this.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePsdActivity.this.finish();
			}
		});
		
		original_psd_edit = (EditText)this.findViewById(R.id.original_psd_edit);
		new_psd_edit = (EditText)this.findViewById(R.id.new_psd_edit);
		confirm_psd_edit = (EditText)this.findViewById(R.id.confirm_psd_edit);
		save_btn = (Button)this.findViewById(R.id.save_btn);
		
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String psd = original_psd_edit.getText().toString();
				String newPsd = new_psd_edit.getText().toString();
				String confirm = confirm_psd_edit.getText().toString();
				// The checks run in this order, so an empty old password is reported before any
				// problem with the new one.
				if(psd.equals("")){
					Toast.makeText(getApplicationContext(), "请输入原密码！", Toast.LENGTH_LONG).show();
				}else if(newPsd.equals("")){
					Toast.makeText(getApplicationContext(), "请输入新密码！", Toast.LENGTH_LONG).show();
				}else if(newPsd.trim().length()<6){
					Toast.makeText(getApplicationContext(), "请输入至少6位长度的新密码！", Toast.LENGTH_LONG).show();
				}else if(newPsd.trim().length()>16){
					Toast.makeText(getApplicationContext(), "请输入长度小于16位的新密码！", Toast.LENGTH_LONG).show();
				}else if(!confirm.equals(newPsd)){
					Toast.makeText(getApplicationContext(), "确认密码与新密码不一致！", Toast.LENGTH_LONG).show();
				}else{
					//判断是否为就业失业人员
					if(me.mUserType.equals("0")){
						// Only the type values "0" and "cmp" lead to a request; any other type
						// leaves the click with no request and no message.
						savePersonalPsd(psd, newPsd);
					//判断是否为用人单位	
					}else if(me.mUserType.equals("cmp")){
						saveCompanyPsd(psd, newPsd);
					}
				}
			}
		});
	}
	
	/**
	 * 修改个人面台用户登录密码
	 * @param psd
	 * @param newPsd
	 */
	private void savePersonalPsd(String psd, String newPsd) {
		// Old and new passwords are URL-encoded so characters such as & or = cannot split the
		// query; the person is identified by the personal number.
		String url = "/mobile/person/savepwd.do?aac001=" + me.mPersonalNumber + "&cac044="+ URLEncoder.encode(newPsd) + "&oldpwd=" + URLEncoder.encode(psd);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.savePersonalData(url, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// A reply without a message key throws here, so the stored login is not
					// updated and the screen stays open.
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					// Keeps the stored account in step, so a later automatic sign-in uses the new
					// password.
					LoginUserManager.addLogin(me.mUserName, newPsd, me.mUserType, me.isAutoLogin);// 记住的账号换用新密码
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, String result) {
				// The callback's failure text is shown as it is, and the fields keep their input
				// for another try.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 修改单位用户登录密码
	 * @param psd
	 * @param newPsd
	 */
	private void saveCompanyPsd(String psd, String newPsd) {
		// Same flow as the personal change, but the unit is identified by its unit id and sent to
		// the customer endpoint through the same savePersonalData call.
		String url = "/mobile/customer/savepwd.do?aab001=" + me.mUnitID + "&cab044="+ URLEncoder.encode(newPsd) + "&oldpwd=" + URLEncoder.encode(psd);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.savePersonalData(url, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					LoginUserManager.addLogin(me.mUserName, newPsd, me.mUserType, me.isAutoLogin);// 记住的账号换用新密码
					finish();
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

}
