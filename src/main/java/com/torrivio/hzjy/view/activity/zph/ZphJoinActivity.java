/*
 * Shows the details of one record, chosen by the id extra, and lets a logged-in unit sign up for
 * it. getZphdetailData fetches /mobile/zphxq.do with that id and the current unit id. It fills the
 * text views, sets the sign-up button and input block from ZB21FLAG and CCE008COUNT, and collects
 * unit names for JoinCompanyActivity. The sign-up click checks the login and the two required
 * fields, then signUp sends them to /mobile/zphbm.do and closes the screen on success. Going to
 * login sets reloadOnResume, so the details are fetched again with the new unit id.
 */
package com.torrivio.hzjy.view.activity.zph;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.me.LoginActivity;
import com.torrivio.hzjy.view.data.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZphJoinActivity extends BaseActivity {
	private TextView zph_name;//招聘会主题名称
	private TextView theme;//主题
	private TextView start_place;//举办地点
	private TextView start_time;//举办时间
	private TextView link_man;//联系人
	private TextView link_phone;//联系人电话
	private TextView unit_number;//意向单位
	private TextView other;//其他
	private TextView remain_man;//剩余名额
	private LinearLayout isShow_layout;
	private EditText join_man_edit;//联系人输入框
	private EditText join_phone_edit;//联系人电话输入框
	private EditText join_other_edit;//其他输入框
	private Button sign_up_btn;//报名按钮
	private TextView already_join_unit;//已经报名单位
	/**
	 * Shared login state. mUnitID is sent with both requests and decides whether sign-up is
	 * allowed; mUserType decides whether the input block starts out hidden.
	 */
	private UserData mUserData = UserData.getInstance();
	private boolean reloadOnResume = false;
	/**
	 * Stays empty when the activity starts without extras, so the detail request then sends an
	 * empty acb441.
	 */
	private String zphDetailId = "";//招聘会编号
	private ArrayList<String> mUnitsList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zph_join);
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	zphDetailId = bundle.getString("id");
        }
		zph_name = (TextView) findViewById(R.id.zph_name);
		theme = (TextView) findViewById(R.id.theme);
		start_place = (TextView) findViewById(R.id.start_place);
		start_time = (TextView) findViewById(R.id.start_time);
		link_man = (TextView) findViewById(R.id.link_man);
		link_phone = (TextView) findViewById(R.id.link_phone);
		unit_number = (TextView) findViewById(R.id.unit_number);
		other = (TextView) findViewById(R.id.other);
		remain_man = (TextView) findViewById(R.id.remain_man);
		isShow_layout = (LinearLayout) findViewById(R.id.isShow_layout);
		join_man_edit = (EditText) findViewById(R.id.join_man_edit);
		join_phone_edit = (EditText) findViewById(R.id.join_phone_edit);
		join_other_edit = (EditText) findViewById(R.id.join_other_edit);
		sign_up_btn = (Button) findViewById(R.id.sign_up_btn);
		already_join_unit = (TextView) findViewById(R.id.already_join_unit);
		
		sign_up_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-empty mUnitID counts as logged in as a unit. Otherwise the login screen
				// opens, and reloadOnResume makes onResume reload the details, because aab001 is
				// part of that request.
				if(!mUserData.mUnitID.equals("")){
					String join_man = join_man_edit.getText().toString();
					String join_phone = join_phone_edit.getText().toString();
					String join_other = join_other_edit.getText().toString();
					// The contact person is checked before the phone, so with both empty only the
					// contact-person prompt shows. The other field may be left empty.
					if(!join_man.equals("")){
						if(!join_phone.equals("")){
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("acb441", zphDetailId);
							map.put("aab001", mUserData.mUnitID);
							map.put("czb055", join_man);
							map.put("czb056", join_phone);
							map.put("czb058", join_other);
							signUp(map);
						}else{
							Toast.makeText(getApplicationContext(), "请输入联系电话", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), "请输入联系人", Toast.LENGTH_LONG).show();
					}
				}else if(mUserData.mUnitID.equals("")){
					// 未登录单位账号，先去登录，返回后刷新
					reloadOnResume = true;
					Intent intent = new Intent(ZphJoinActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		already_join_unit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mUnitsList is filled only by a finished detail response, so a click before that
				// response arrives shows the no-units message.
				if(mUnitsList.size()==0){
					Toast.makeText(getApplicationContext(), "暂无已报名单位", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(ZphJoinActivity.this,JoinCompanyActivity.class);
					// The ArrayList<String> goes through the Serializable overload of putExtra,
					// under the key units.
					intent.putExtra("units", mUnitsList);
					startActivity(intent);
				}
			}
		});
		getZphdetailData(zphDetailId);
        // User type 0 hides the input block, but a later detail response with ZB21FLAG equal to 2
        // shows it again.
        if (mUserData.mUserType.equals("0")) {
        	isShow_layout.setVisibility(View.GONE);
        }
	}
	private void getZphdetailData(String id) {
		// Clearing first keeps a reload from onResume from listing the same names twice.
		mUnitsList.clear();
		// Both values are concatenated without encoding. Before login mUnitID is empty, which
		// gives aab001= with nothing after it.
		String url = "/mobile/zphxq.do?" + "acb441=" + id + "&aab001=" + mUserData.mUnitID;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(ZphJoinActivity.this);
		mServerSDK.getZphData(url, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONObject object = content.getJSONObject("data");
					// The returned value is dropped, but getString still throws JSONException when
					// ACB441 is absent, so none of the views below get filled.
					object.getString("ACB441");
					zph_name.setText(object.getString("ACB412"));
					theme.setText(object.getString("ACB413"));
					start_place.setText(object.getString("ACB416"));
					start_time.setText(object.getString("ACB442") + " " + object.getString("ACB415"));
					link_man.setText(object.getString("AAE004"));
					link_phone.setText(object.getString("AAE005"));
					unit_number.setText(object.getString("ACB418"));
					other.setText(object.getString("ACB419"));
					String num = object.getString("CCE008COUNT");
					remain_man.setText(num);
					String mark = object.getString("ZB21FLAG");
					// There are three cases. If both ZB21FLAG and CCE008COUNT are empty, the input
					// block keeps its visibility and the button becomes clickable with FLAGMESSAGE
					// as its label. A flag of 2 shows the block and the sign-up label. Anything
					// else, for example an empty flag with a count of 5, hides the block and makes
					// the button unclickable with FLAGMESSAGE.
					if(mark.length()==0&&num.length()==0){
						sign_up_btn.setClickable(true);
						sign_up_btn.setText(object.getString("FLAGMESSAGE"));
					}else{
						if(mark.equals("2")){
							isShow_layout.setVisibility(View.VISIBLE);
							sign_up_btn.setClickable(true);
							sign_up_btn.setText("报    名");
						}else{
							isShow_layout.setVisibility(View.GONE);
							sign_up_btn.setClickable(false);
							sign_up_btn.setText(object.getString("FLAGMESSAGE"));
						}
					}
					// dwxxs is read last, so if it is missing the details are already on screen
					// but mUnitsList stays empty.
					JSONArray units = content.getJSONArray("dwxxs");
					for (int i = 0; i < units.length(); i++) {
						JSONObject unit = (JSONObject) units.get(i);
						mUnitsList.add(unit.getString("name"));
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

	private void signUp(Map<String, Object> map) {
		// On success the server's message is shown and the screen closes. On failure the screen
		// stays open with the entered text kept.
		String url = "/mobile/zphbm.do?" ;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(ZphJoinActivity.this);
		mServerSDK.zphSignUp(url, map, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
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
	@Override
	protected void onResume(){
		super.onResume();
		// reloadOnResume is never reset. After one trip to login, every later resume reloads the
		// details.
		if(reloadOnResume){
			// The reload picks up whatever mUnitID the login left in UserData, and that value also
			// decides the button state again.
			getZphdetailData(zphDetailId);
		}
	}
}
