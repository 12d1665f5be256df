/*
 * Resets a forgotten password in two steps, each a page of the ViewFlipper. On the first page the
 * user enters a phone number and picks a user type, then asks the server for a verification code.
 * A successful reply starts a 60-second countdown, driven by mHandler, that hides the get-code
 * button until the count ends. Sending the code moves to the second page and stores the returned
 * id. The second page checks the new password and sends it with that id and the user type, and
 * closes the activity on success.
 */
package com.torrivio.hzjy.view.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 找回密码
 */
public class FindPsdActivity extends BaseActivity{
	private EditText phoneEdit,codeEdit,new_psd_edit,confirm_psd_edit;
	private Button getCode,find_password_next,find_password_previous,save_btn;
	private RadioButton personal,company;
	private TextView mTimerText;
	private ViewFlipper viewFlipper;
	/**
	 * mUserType is "0" for personal and "cmp" for company, written by the radio listeners; id is
	 * written only by checkCode's success handler and read by savePassword; mCode holds the code
	 * string from getCode's reply.
	 */
	private String mUserType = "0",id,mCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_psd);
		initView();
	
	}
	
	private void initView() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		getCode = (Button) findViewById(R.id.get_code);
		mTimerText = (TextView) findViewById(R.id.timer_text); 
		find_password_next = (Button) findViewById(R.id.find_password_next);
		personal = (RadioButton) findViewById(R.id.personal);
		company = (RadioButton) findViewById(R.id.company);
		personal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked transition writes mUserType, so the other radio button's
				// unchecked callback leaves the choice alone.
				if(isChecked){
					mUserType = "0";
				}
			}
		});
		
		company.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mUserType = "cmp";
				}
			}
		});
		new_psd_edit = (EditText) findViewById(R.id.new_psd_edit);
		confirm_psd_edit = (EditText) findViewById(R.id.confirm_psd_edit);
		find_password_previous = (Button) findViewById(R.id.find_password_previous);
		save_btn = (Button) findViewById(R.id.save_btn);
		
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mPhone = phoneEdit.getText().toString();
				// An empty phone number only shows a toast; otherwise the code is requested for
				// whichever user type is currently selected.
				if(mPhone.equals("")){
					Toast.makeText(getApplicationContext(), "请输入手机号码！", Toast.LENGTH_LONG).show();
					
				}else{
					getCode(mPhone,mUserType);
				}
			}
		});
		
		find_password_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mPhone = phoneEdit.getText().toString();
				String code = codeEdit.getText().toString();
				// Phone is checked before code, so when both are empty only the phone prompt
				// appears.
				if(mPhone.equals("")){
					Toast.makeText(getApplicationContext(), "请输入手机号码！", Toast.LENGTH_LONG).show();
				}else if(code.equals("")){
					Toast.makeText(getApplicationContext(), "请输入验证码！", Toast.LENGTH_LONG).show();
				}else{
					checkCode(mPhone,code);
				}
			}
		});
		
		find_password_previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Animations are set before showPrevious because they apply to the next
				// transition; the right-ward pair reverses the left-ward slide used by checkCode.
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						com.torrivio.hzjy.R.anim.push_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						com.torrivio.hzjy.R.anim.push_right_out));
				viewFlipper.showPrevious();
			}
		});
		
		save_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newPsd = new_psd_edit.getText().toString();
				String confirm = confirm_psd_edit.getText().toString();
				// Checks run in order: empty, then shorter than 6 characters (for example "abc12",
				// length 5, is rejected), then a mismatch with the confirmation; the request is
				// sent only when all three pass.
				if(newPsd.equals("")){
					Toast.makeText(getApplicationContext(), "请输入新密码！", Toast.LENGTH_LONG).show();
				}else if(newPsd.length()<6){
					Toast.makeText(getApplicationContext(), "请输入至少6位长度的新密码！", Toast.LENGTH_LONG).show();
				}else if(!confirm.equals(newPsd)){
					Toast.makeText(getApplicationContext(), "确认密码与新密码不一致！", Toast.LENGTH_LONG).show();
				}else{
					savePassword(newPsd);
				}
			}
		});
	}
	
	/**
	 * Seconds left in the resend countdown; getCode's success handler resets it to 60.
	 */
	private int recLen = 60;
	/**
	 * Created in a field initializer, which runs on the thread that builds the activity, so
	 * messages are handled on that thread's looper and handleMessage can update views.
	 */
	final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each message 1 is one tick: decrement, show, and reschedule while above zero.
				// Starting from 60 the text reads 59, 58, ... and the tick that reaches 0 restores
				// the button, about 60 seconds after the reply.
				recLen--;
				mTimerText.setText(recLen + "秒后重发");
				if (recLen > 0) {
					Message message = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(message, 1000);
				} else {
					getCode.setClickable(true);
					mTimerText.setVisibility(View.GONE);
					getCode.setVisibility(View.VISIBLE);

					
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	// Encodes a user-entered value for use in a query string.
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// value is not reached in practice.
			return value;
		}
	}
	
	private void getCode(String phone,String UserType) {
		// Only the phone is encoded; UserType is one of the two fixed values set by the radio
		// listeners.
		String url = "/mobile/checkTel.do?telephone="+encode(phone)+"&usertype="+UserType;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(FindPsdActivity.this);
		mServerSDK.getData(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message = content.getString("message");
					mCode = content.getString("code");
					// Every successful reply restarts the count from 60, even if an earlier
					// countdown is still running.
					recLen = 60;
					mTimerText.setVisibility(View.VISIBLE);
					getCode.setVisibility(View.GONE);
					getCode.setClickable(false);
					mTimerText.setText(recLen + "秒后重发");// 启动定时器更改界面btn文字
					mHandler.removeMessages(1);// a countdown started by an earlier reply stops
					Message msg = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(msg, 1000);
					Toast.makeText(getApplicationContext(), mCode+message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					
					// If a field is missing from the reply, the error is only logged and neither
					// the countdown nor the views change.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void checkCode(String phone,String code) {
		// On success the reply's id is kept for savePassword and the flipper slides left to the
		// password page; a failure only shows the server's text.
		String url = "/mobile/checkCodeAndSend.do?telephone="+encode(phone)+"&usertype="+mUserType+"&code="+encode(code);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(FindPsdActivity.this);
		mServerSDK.getData(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message = content.getString("message");
					id = content.getString("id");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							com.torrivio.hzjy.R.anim.push_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							com.torrivio.hzjy.R.anim.push_left_out));
					viewFlipper.showNext();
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
	
	private void savePassword(String password) {
		// Uses the id saved by checkCode's success handler, together with the user type selected
		// at the time of saving.
		String url = "/mobile/updpwd.do?id="+id+"&usertype="+mUserType+"&password="+encode(password);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(FindPsdActivity.this);
		mServerSDK.getData(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					// The activity closes only after the server's success reply has been parsed; a
					// failure leaves the form open for another try.
					FindPsdActivity.this.finish();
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

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the handler does not keep rescheduling itself or update views
		// after the activity is destroyed.
		mHandler.removeMessages(1);
		super.onDestroy();
	}
}
