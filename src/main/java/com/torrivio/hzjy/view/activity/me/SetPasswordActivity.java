/*
 * Takes a password for a registration whose details were filled in earlier, checks it, and sends
 * the registration to the server through ServerSDK. The "jump_type" extra picks the path: 0 stores
 * the password on the shared UserData and sends a personal registration, 1 stores it on the shared
 * CompanyData and sends a company one. On success the account is saved in LoginUserManager, then
 * the personal path logs in and closes the registration screens, while the company path shows
 * TipActivity or opens MainActivity depending on the review status the server returns.
 */
package com.torrivio.hzjy.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.CompanyData;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity{
	private Button registerBtn;
	private EditText passwordEdit;
	private EditText confirmPsdEdit;
	/**
	 * 0 for a personal registration, 1 for a company one; it stays 0 when the intent has no
	 * extras.
	 */
	private int jumpType;

	/**
	 * Both singletons are filled by earlier registration screens; only the password is set here.
	 */
	private UserData me=UserData.getInstance();
	private CompanyData mUnit = CompanyData.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			jumpType=bundle.getInt("jump_type",0);
		}
		initView();
	}

	public void initView(){
		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SetPasswordActivity.this.finish();
			}

		});

		passwordEdit = (EditText)findViewById(R.id.password_edit);
		confirmPsdEdit = (EditText)findViewById(R.id.confirm_psd_edit);
		registerBtn = (Button)findViewById(R.id.register_btn);
		if(jumpType==1){
			registerBtn.setText("注册申请");
		}
		registerBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String psd = passwordEdit.getText().toString();
				String confirm = confirmPsdEdit.getText().toString();
				// Checks run in order (empty, shorter than 6 characters, then confirmation
				// mismatch) and only the first failure is shown; e.g. "abc" with confirmation
				// "xyz" reports the length.
				if(psd.equals("")){
					Toast.makeText(getApplicationContext(), "请输入密码！", Toast.LENGTH_LONG).show();
				}
				else if(psd.length()<6){
					Toast.makeText(getApplicationContext(), "请输入至少6位长度的密码！", Toast.LENGTH_LONG).show();
				}
				else if(!confirm.equals(psd)){
					Toast.makeText(getApplicationContext(), "确认密码与密码不一致！", Toast.LENGTH_LONG).show();
				}
				else if(jumpType==0){
					me.mPassword=psd;
					savePersonalRegist();
				}else if(jumpType==1){
					mUnit.mPassword=psd;
					saveCompanyRegist();
				}

			}

		});
	}

	/**
	 * Turns every company field into a query parameter on the register path and posts it through
	 * saveRegisterInfo.
	 */
	protected void saveCompanyRegist() {
		String url="/mobile/register.do?";
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("aab003", mUnit.mOrganCode);
		map.put("aab007",mUnit.mBusinessCode);
		map.put("aab004",mUnit.mCompanyName);
		map.put("aab070",mUnit.mCompanyTypeId);
		map.put("cab043",mUnit.mUserName);
		map.put("cab044",mUnit.mPassword);
		map.put("cab017",mUnit.mAgenciesId);
		map.put("aab022",mUnit.mIndustryTypeId);
		map.put("aab019",mUnit.mCompanyNatureId);
		map.put("aab049",mUnit.mRegistCash);
		map.put("aab050",mUnit.mRegistMoneyId);
		map.put("aab013",mUnit.mLegalPeople);
		map.put("aab056",mUnit.mCompanyPeopleId);
		map.put("aab008",mUnit.mEstablishDate);
		map.put("aae016",mUnit.mCompanySite);
		map.put("aab061",mUnit.mRegistration);
		map.put("aab071",mUnit.mCompanyAreaId);
		map.put("aab072",mUnit.mCompanyStreetId);
		map.put("aab073",mUnit.mCompanyDetailAddr);
		map.put("aab074",mUnit.mLongitude);
		map.put("aab075",mUnit.mLatitude);
		map.put("aae004",mUnit.mConcatPeople);
		map.put("aae005",mUnit.mFixedPhone);
		map.put("aae018",mUnit.mMobilePhone);
		map.put("aae015",mUnit.mEmail);
		map.put("aae014",mUnit.mFax);
		map.put("aab076",mUnit.mQqWx);
		map.put("aab077",mUnit.mInsideConcat);
		map.put("aab084",mUnit.mInSidePhone);
		map.put("aab078",mUnit.mInsideFixPhone);
		map.put("aab079",mUnit.mInsideEmail);
		map.put("cab051",mUnit.mCompanyIntro);
		map.put("aab080",mUnit.mBusinessLicense);
		map.put("aab081",mUnit.mOrganLicense);
		// Type "2" adds the head-office licence and proxy fields and type "4" adds the letter;
		// other types send neither.
		if(mUnit.mCompanyTypeId.equals("2")){
			map.put("aab082",mUnit.mHeadBusinessLicense);
			map.put("proxy",mUnit.mProxy);
		}else if(mUnit.mCompanyTypeId.equals("4")){
			map.put("letter",mUnit.mLetter);
		}
		// A HashMap has no set order, so the parameters appear in any order; each value is
		// URL-encoded before it is appended.
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String name = (String) entry.getKey();
			String value=(String)entry.getValue();
			url=url+name+"="+(value==null ? value : URLEncoder.encode(value))+"&";
		}
		// Drops the trailing "&" left by the loop, e.g. "?a=1&b=2&" becomes "?a=1&b=2".
		if(url.charAt(url.length()-1)=='&'){
			url=url.substring(0,url.length()-1);
		}

		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveRegisterInfo(url, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content,String result) {
				try {
					// Removing first and then adding means the user name ends with exactly one
					// stored entry holding the new password.
					LoginUserManager.remove(mUnit.mUserName);
					LoginUserManager.add(mUnit.mUserName, mUnit.mPassword, String.valueOf(jumpType),false);
					// The login entry is already stored when this runs, so a missing "shzt" or
					// "message" only prints the JSONException and leaves the screen open.
					String isCheck=content.getString("shzt");
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					// "0" opens the tip screen with the reviewing agency's name, phone and address
					// from the response; "1" goes to the main screen; any other status only shows
					// the message.
					if(isCheck.equals("0")){
						String dq=content.getString("dq");//地区
						String jgmc=content.getString("jgmc");//机构名称
						String lxdh=content.getString("lxdh");//联系电话
						String lxdz=content.getString("lxdz");//联系地址
						Intent intent = new Intent(SetPasswordActivity.this,TipActivity.class);
						intent.putExtra("tip", "注册申请提交成功，由"+mUnit.mAgencies+"审核资料，三个工作日内将审核结果反馈到“会员中心/消息”，请随时关注！");
						intent.putExtra("agencies", jgmc);
						intent.putExtra("phone", lxdh);
						intent.putExtra("address", lxdz);
						startActivity(intent);
						SetPasswordActivity.this.finish();
					}
					else if(isCheck.equals("1")){
						Intent intent = new Intent(SetPasswordActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					}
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

	/**
	 * Every field is URL-encoded and joined into one fixed query string for the personal register
	 * path.
	 */
	public void savePersonalRegist(){
		String url = "/mobile/perRegister.do?cac040="+URLEncoder.encode(me.mUserName)+"&aac002="+URLEncoder.encode(me.mId)+"&aac003="+URLEncoder.encode(me.mName)+"&cac044="+
						URLEncoder.encode(me.mPassword)+"&aae015="+URLEncoder.encode(me.mEmail);
		final ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveRegisterInfo(url, new ApiCallback(){

			@Override
			public void onSuccess(JSONObject content,String result) {
				try {
					// Reading "message" first means a response without it stores nothing and stays
					// on this screen.
					String message = content.getString("message");
					LoginUserManager.remove(me.mUserName);
					me.mUserType=String.valueOf(jumpType);
					LoginUserManager.add(me.mUserName, me.mPassword, String.valueOf(jumpType),false);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					mServerSDK.login(me.mUserName, me.mPassword,false,false,"");
					// Closes the earlier detail screen through its static instance, then this one,
					// so the user does not return to the registration flow.
					RegisterDetailActivity.mInstance.finish();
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
