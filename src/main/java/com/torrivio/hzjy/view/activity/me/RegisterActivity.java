/*
 * Runs the first step of registration, with a personal path and a company path shown one at a time
 * by the two tab buttons, and the chosen tab stored in type. On the personal path the phone number
 * is checked, an SMS code is requested through a Volley POST, and a successful reply starts a
 * one-second Handler countdown in recLen that hides the get-code button. The personal next button
 * then sends phone and code through ServerSDK, and on success it resets UserData and opens
 * RegisterDetailActivity. On the company path a category picked in SelectCategoriesActivity comes
 * back into dwlb_id, saveCompanyInfo checks the form against that id, and checkBusinessCode fills
 * the CompanyData singleton before opening the same detail screen with type.
 */
package com.torrivio.hzjy.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.more.PrivacyPromisesActivity;
import com.torrivio.hzjy.view.activity.more.ProtocalActivity;
import com.torrivio.hzjy.view.data.CompanyData;
import com.torrivio.hzjy.view.data.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	public static RegisterActivity mInstance = null;
	/**
	 * Request code for the category chooser; onActivityResult only reads a result that comes back
	 * under this code.
	 */
	private static final int REGIST = 5001;
	private Button companyBtn;
	private Button personalBtn;
	private ImageView left1;
	private ImageView left2;
	private RelativeLayout personaLayout;	// 个人注册
	private RelativeLayout companyLayout;	// 单位注册
	private CheckBox agree_btn;	// 同意个人规则
	private TextView user_agreement_text;	// 个人用户协议
	private TextView privacy_promises_text;	// 个人隐私承诺
	private CheckBox cmp_agree_btn;	// 同意单位规则
	private TextView cmp_user_agreement_text;	// 单位用户协议
	private EditText phoneEdit;
	private EditText codeEdit;		// 短信验证码
	private Button getCode;
	private EditText zzjgdmzh_edit;		// 组织机构代码证号
	private EditText gszch_edit;
	private EditText dwmc_edit;
	private Button company_register_next;
	private Button person_register_next;
	private RelativeLayout dwlb_layout;
	private TextView dwlb_id;
	private TextView dwlb_edit;
	private TextView mTimerText;
	/**
	 * Stays 0 until the company tab is tapped, so the personal path is assumed by default; both
	 * success callbacks pass it on as the "type" extra.
	 */
	private int type = 0;	// 0:个人注册 1：单位注册
	/**
	 * Seconds left before the get-code button comes back; each reply with result "1" resets it to
	 * 60.
	 */
	private int recLen = 60;// 设置时间秒
	/**
	 * Each message with what == 1 is one tick: it lowers recLen, shows the new count and posts the
	 * next tick one second later. Starting from 60, the first tick shows 59 and the sixtieth shows
	 * 0, so the button returns after about 60 seconds.
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				recLen--;
				mTimerText.setText(recLen + "秒后重发");
				// Ticks stop re-posting at zero; the code button is made clickable and visible
				// again only in that last tick.
				if(recLen > 0){
					Message mg = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(mg , 1000);
				}else{
					getCode.setClickable(true);
					mTimerText.setVisibility(View.GONE);
					getCode.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		mInstance = this;
		findView();
		initView();
	}
	/**
	 * Must run before initView, because every listener set there uses the fields bound here.
	 */
	public void findView(){
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		personalBtn = (Button) findViewById(R.id.personal_btn);
		companyBtn = (Button) findViewById(R.id.company_btn);
		left1 = (ImageView) findViewById(R.id.left1);
		left2 = (ImageView) findViewById(R.id.left2);
		personaLayout = (RelativeLayout) findViewById(R.id.personal_layout);
		companyLayout = (RelativeLayout) findViewById(R.id.company_layout);
		agree_btn = (CheckBox) findViewById(R.id.agree_btn);
		user_agreement_text = (TextView) findViewById(R.id.user_agreement_text);
		privacy_promises_text = (TextView) findViewById(R.id.privacy_promises_text);
		cmp_agree_btn = (CheckBox) findViewById(R.id.cmp_agree_btn);
		cmp_user_agreement_text = (TextView) findViewById(R.id.cmp_user_agreement_text);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit  = (EditText) findViewById(R.id.code_edit);
		getCode = (Button) findViewById(R.id.get_code);
		mTimerText = (TextView) findViewById(R.id.timer_text);
		zzjgdmzh_edit = (EditText) findViewById(R.id.zzjgdmzh_edit);
		gszch_edit = (EditText) findViewById(R.id.gszch_edit);
		dwmc_edit = (EditText) findViewById(R.id.dwmc_edit);
		dwlb_layout = (RelativeLayout) findViewById(R.id.dwlb_layout);
		dwlb_id = (TextView) findViewById(R.id.dwlb_id);
		dwlb_edit = (TextView) findViewById(R.id.dwlb_edit);		
		company_register_next = (Button) findViewById(R.id.company_register_next);
		person_register_next = (Button) findViewById(R.id.person_register_next);
		// 下一步按钮默认不可用
		company_register_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_orange_round));
		// Both next buttons start disabled and only the agreement checkboxes enable them, so no
		// form can be sent before its agreement is ticked.
		company_register_next.setEnabled(false);
		person_register_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_orange_round));
		person_register_next.setEnabled(false);
	}
	public void initView(){
		// 点击按钮显示隐藏布局
		personalBtn.setOnClickListener(new MyOnClickListener(0));
		companyBtn.setOnClickListener(new MyOnClickListener(1));
		getCode.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String mPhone = phoneEdit.getText().toString();
				getCode(mPhone);
			}
		});
		// 界面跳转到选择类别界面
		dwlb_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current dwlb_id text goes out as "id", and the pick comes back through
				// onActivityResult under REGIST.
				Intent i = new Intent(getApplicationContext(), SelectCategoriesActivity.class);
				i.putExtra("title_text", "dwlb");
				i.putExtra("id", dwlb_id.getText().toString());
				startActivityForResult(i, REGIST);
			}
		});
		// 个人注册关联选择框事件
		agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Enabled state and background always change together, so the button's look
				// matches whether it can be pressed.
				if(isChecked){
					person_register_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_orange_round_seletor));
					person_register_next.setEnabled(true);
				}else{
					person_register_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_orange_round));
					person_register_next.setEnabled(false);
				}
			}
		});
		// 单位注册关联选择框事件
		cmp_agree_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					company_register_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_orange_round_seletor));
					company_register_next.setEnabled(true);
				}else{
					company_register_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_orange_round));
					company_register_next.setEnabled(false);
				}
			}
		});
		
		// 点击个人注册下一步按钮触发事件
		person_register_next.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				String code = codeEdit.getText().toString();
				// Only an exactly empty field is rejected here; a value made only of spaces passes
				// on to checkCode.
				if(phone.equals("")){
					Toast.makeText(getApplicationContext(), "请输入手机号！", Toast.LENGTH_LONG).show();
				}else if(code.equals("")){
					Toast.makeText(getApplicationContext(), "请输入验证码！", Toast.LENGTH_LONG).show();
				}
				else{
					checkCode(phone, code);
				}
			}
		});
		// 点击单位注册下一步按钮触发事件
		company_register_next.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				saveCompanyInfo();				
			}
		});
		
		// 点击用户协议触发事件
		user_agreement_text.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ProtocalActivity.class);
				startActivity(i);
			}
		});
		// 点击个人隐私承诺
		privacy_promises_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), PrivacyPromisesActivity.class);
				startActivity(i);
			}
		});
		// 点击单位协议触发事件
		cmp_user_agreement_text.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ProtocalActivity.class);
				startActivity(i);
			}
		});
	}
	/**
	 * Each instance holds a fixed tab index given at construction; a click sets type and swaps
	 * layouts, text colours and indicator images so that only the chosen side shows.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int pos){
			index = pos;
		}
		// 切换Tab的单击事件
		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				type = 0;
				personaLayout.setVisibility(View.VISIBLE);
				companyLayout.setVisibility(View.GONE);
				personalBtn.setTextColor(getResources().getColor(R.color.background_green));
				companyBtn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				left1.setVisibility(View.VISIBLE);
				left2.setVisibility(View.GONE);
				break;
			case 1:
				type = 1;
				personaLayout.setVisibility(View.GONE);
				companyLayout.setVisibility(View.VISIBLE);
				personalBtn.setTextColor(getResources().getColor(R.color.text_dark_gray));
				companyBtn.setTextColor(getResources().getColor(R.color.background_green));
				left1.setVisibility(View.GONE);
				left2.setVisibility(View.VISIBLE);
				break;
			// An index other than 0 or 1 leaves the screen unchanged.
			default:
				break;
			}
		}
		
	}
	// 获取短信验证码
	public void getCode(String telephone) {	
		if(telephone.equals("")){
			Toast.makeText(getApplicationContext(), "请输入手机号码！", Toast.LENGTH_LONG).show();
		}else if(!Util.isMobilePhone(telephone)){
			Toast.makeText(getApplicationContext(), "请输入正确的号码！", Toast.LENGTH_LONG).show();
		}else{			
			RequestQueue requestQueue = ServerSDK.getRequestQueue(this);
			// The phone number goes in the URL query as cac040 even though the request is a POST
			// with no body set here.
			String url = CommonConfig.mUrl + "/mobile/checkUser.do?cac040="+ telephone;		
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// 返回成功时回调，response为网络返回的内容
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("result");
								String message = jsonObject.getString("message");
								// Only result "1" starts the countdown; the button is hidden and
								// made unclickable so no second request can be sent while the
								// timer runs.
								if(result.equals("1")){
									recLen = 60;
									mTimerText.setVisibility(View.VISIBLE);
									getCode.setVisibility(View.GONE);
									getCode.setClickable(false);
									mTimerText.setText(recLen + "秒后重发");
									mHandler.removeMessages(1);// a countdown started by an earlier reply stops
									Message mg = mHandler.obtainMessage(1);
									mHandler.sendMessageDelayed(mg , 1000);
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
								}else if(result.equals("-1")){
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 请求出错时回调，打印错误信息
							error.printStackTrace();
						}
					}
			);
			// 加入请求，执行网络请求，若请求成功，则走Listener中的onResponse方法；若请求失败，则走ErrorListener中的onErrorResponse方法
			requestQueue.add(stringRequest);
		}
	}
	/**
	 * The server path is built with phone and code appended as is; onSuccess clears the shared
	 * UserData, stores the phone as the user name, then moves to the detail screen.
	 */
	private void checkCode(final String phone, String code){
		String url = "/mobile/checkCode.do?cac040="+ phone + "&code="+ code;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveRegisterInfo(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json, String method) {
				try {
					String message = json.getString("message");
					UserData me = UserData.getInstance();
					// reset comes first so fields left from an earlier session are cleared before
					// the new user name is set.
					me.reset();							
					me.mUserName = phone;					
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();			
					Intent i = new Intent(RegisterActivity.this, RegisterDetailActivity.class);
					i.putExtra("type", type);
					startActivity(i);
					// Finishing here drops this screen from the back stack, so Back from the
					// detail screen does not return to the code form.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String errorInfo, String method) {
				Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Each ViewUtil.showToast call must return false for the next check to run. Example: with
	 * category id "3", an empty organ code field, and filled business code and name fields, the
	 * organ code check is skipped and the flow ends in checkBusinessCode. Id "4" shows the
	 * company_register_tip box instead, and id "5" is refused.
	 */
	private void saveCompanyInfo(){
		String organCode = zzjgdmzh_edit.getText().toString();
		final String businessCode = gszch_edit.getText().toString();
		String companyName = dwmc_edit.getText().toString();
		String companyTypeId = dwlb_id.getText().toString();
		
		if(!ViewUtil.showToast(getApplicationContext(), "请选择单位类别", companyTypeId)){
			// Category "3" is the one case where an empty organ code is allowed.
			if(!companyTypeId.equals("3") && organCode.equals("")){
				Toast.makeText(getApplicationContext(), "请输入组织机构代码证号", Toast.LENGTH_LONG).show();
			}else if(!ViewUtil.showToast(getApplicationContext(), "请输入工商注册号", businessCode)){
				if(!ViewUtil.showToast(getApplicationContext(), "请输入单位名称", companyName)){
					if(companyTypeId.equals("4")){
						MessageBox mb = new MessageBox(this,
								getResources().getString(R.string.company_register_tip),
								MessageBox.Type.mbOk);		
						mb.show();
					}else if(companyTypeId.equals("5")){
						Toast.makeText(getApplicationContext(), "不允许注册", Toast.LENGTH_LONG).show();
					}else{
						checkBusinessCode(businessCode);
					}
					
				}
			}
		}
	}
	
	/**
	 * The business code is sent as aab007; on success the reply's bsc001, bsc003 and name fields
	 * go into CompanyData together with the form values, and the detail screen opens with type.
	 */
	private void checkBusinessCode(final String code){
		String url = "/mobile/judgeByAab007.do?aab007="+ code ;	
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveRegisterInfo(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json,String method) {
				try {
					String message = json.getString("message");
					CompanyData mUnit = CompanyData.getInstance();		
					// A missing key throws JSONException, which skips the navigation below; fields
					// already assigned before the throw keep their new values.
					mUnit.mAgenciesId = json.getString("bsc001");		// 管理机构ID
					mUnit.mAgencies = json.getString("bsc003");			// 管理机构名称
					mUnit.mRegistration = json.getString("name");		// 登记注册类型
					// Unlike the business code, which was captured when the button was pressed,
					// these fields are read when the reply arrives.
					mUnit.mOrganCode = zzjgdmzh_edit.getText().toString();
					mUnit.mBusinessCode = code;
					mUnit.mCompanyName = dwmc_edit.getText().toString();
					mUnit.mCompanyType = dwlb_edit.getText().toString();
					mUnit.mCompanyTypeId = dwlb_id.getText().toString();
					// This activity is not finished here, so Back from the detail screen returns
					// to the company form.
					Intent i = new Intent(RegisterActivity.this, RegisterDetailActivity.class);		
					i.putExtra("type", type);
					startActivity(i);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String errorInfo, String method) {
				// The server's error text is shown in a modal box that needs an OK, not in a
				// toast.
				MessageBox mb = new MessageBox(RegisterActivity.this, errorInfo, MessageBox.Type.mbOk);
				mb.show();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REGIST:
			switch (resultCode) {
			// Result code 31 carries the picked category; its label goes to dwlb_edit for display,
			// and its id goes to dwlb_id, which saveCompanyInfo and checkBusinessCode read later.
			case 31:
				// 取出value
				String value = data.getStringExtra("choose_value");
				String id = data.getStringExtra("choose_id");
				dwlb_edit.setText(value);
				dwlb_id.setText(id);
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the Handler stops re-posting and does not update views after
		// the activity is gone.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

}
