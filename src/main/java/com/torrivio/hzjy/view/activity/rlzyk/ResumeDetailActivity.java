/*
 * Shows one resume's details and lets a logged-in account whose user type is not "0" send an
 * invitation, or add the resume to or remove it from its collection. onCreate reads the resume
 * number, a mode string and ccbw20 from the intent extras, initView binds the views and click
 * handlers, and getResumeDetail then fetches the whole resume in one request and fills the text
 * views and the three list adapters. The ccbw20 field and the isCollect flag are shared state: the
 * detail response and talentCollect both overwrite them, and deleTalent clears isCollect. The
 * favourite button reads isCollect to choose its next request. Each server call goes through the
 * ServerSDK singleton after setCurrentActivity(this).
 */
package com.torrivio.hzjy.view.activity.rlzyk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.me.LoginActivity;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.widgets.extend.MyListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeDetailActivity extends BaseActivity{

	/**
	 * Shared user singleton; the click handlers read its login flag, user type and mUnitID at the
	 * moment of the click, so a login done in LoginActivity takes effect on the next tap without
	 * reopening this screen.
	 */
	private UserData me = UserData.getInstance();
	
	private String mResumeNo;
	/**
	 * Mode passed by the caller; initView compares it against "jlzx" and "rlzyk" to hide or show
	 * the bottom action bar.
	 */
	private String passParams;
	/**
	 * Starts as the value from the extras, is replaced by the detail response and by a successful
	 * talentCollect, and is what invitation and deleTalent send.
	 */
	private String ccbw20;
	private RelativeLayout bottom;
	
	private ImageView fav_btn_img;

	private ResumeItemAdapter mJobItemAdapter;
	private ResumeItemAdapter mEduItemAdapter;
	private ResumeItemAdapter mSkillItemAdapter;
	/**
	 * Each list is owned by the activity and handed by reference to its adapter, so the detail
	 * callback only appends to these same objects and calls notifyDataSetChanged; assigning a new
	 * list here would leave the adapter showing the old one.
	 */
	private LinkedList<Map<String, Object>> mJobData = new LinkedList<Map<String, Object>>();//工作经历
	private LinkedList<Map<String, Object>> mEduData = new LinkedList<Map<String, Object>>();//教育经历
	private LinkedList<Map<String, Object>> mSkillData = new LinkedList<Map<String, Object>>();//职业技能证书
	/**
	 * Mirrors the server's collection state for this resume; it decides whether the favourite
	 * button adds or removes, and it changes only on a successful response, never on the tap
	 * itself.
	 */
	private boolean isCollect = false;
	
    //基本信息
	private TextView job_intension_one;
	private TextView job_intension_two;
	private TextView job_intension_three;
	private TextView name;
	private TextView age;
	private TextView sex;
	private TextView education;
	private TextView job_age;
	private TextView open_degree;
	private TextView refresh_resume_time;
	private TextView review_count;
	private TextView address;
	private TextView work_type;
	private TextView industry;
	private TextView desire_salary;
	private TextView job_time;
	
	private MyListView work_exp_listView;
	private MyListView edu_listView;
	private MyListView skill_listView;
	
	private TextView hobby;
	private TextView special_advantage;
	private TextView award_exp;
	private TextView work_perfor;
	private TextView remark;
	
	private TextView email;
	private TextView home_address;
	private TextView phone;
	private TextView company_phone;
	private TextView home_phone;
	
	private LinearLayout invitation_layout;
	private LinearLayout fav_layout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rlzyk_resume_detail);
       
		// Without extras the three fields stay null; the later steps still run with those nulls.
		Bundle bunbundle = getIntent().getExtras();
		if(bunbundle != null){
			mResumeNo = bunbundle.getString("resumeNo");
			passParams = bunbundle.getString("pass_params");
			ccbw20 = bunbundle.getString("ccbw20");
		}

        
        // initView must run first because the detail callback writes into the views and adapters
        // that initView creates.
        initView();
        getResumeDetail();
    }
    
    private void initView(){

		name = (TextView)findViewById(R.id.name);
		age = (TextView)findViewById(R.id.age);
		sex = (TextView)findViewById(R.id.sex);
		
		education = (TextView)findViewById(R.id.education);
		job_age = (TextView)findViewById(R.id.job_age);
		open_degree = (TextView)findViewById(R.id.open_degree);
		
		refresh_resume_time = (TextView)findViewById(R.id.refresh_resume_time);
		review_count =(TextView)findViewById(R.id.review_count);
		
		job_intension_one = (TextView)findViewById(R.id.job_intension_one);
		job_intension_two = (TextView)findViewById(R.id.job_intension_two);
		job_intension_three = (TextView)findViewById(R.id.job_intension_three);
		
		desire_salary = (TextView)findViewById(R.id.desire_salary);
		address = (TextView)findViewById(R.id.address);
		work_type = (TextView)findViewById(R.id.work_type);
		industry = (TextView)findViewById(R.id.industry);
		job_time = (TextView)findViewById(R.id.job_time);
		
		// Each of the three lists gets its own adapter over its own data list, all sharing the one
		// row layout.
		work_exp_listView = (MyListView)findViewById(R.id.work_exp_listView);
		mJobItemAdapter = new ResumeItemAdapter(mJobData);
		work_exp_listView.setAdapter(mJobItemAdapter);
		
		edu_listView = (MyListView)findViewById(R.id.edu_listView);
		mEduItemAdapter = new ResumeItemAdapter(mEduData);
		edu_listView.setAdapter(mEduItemAdapter);
		
		skill_listView = (MyListView)findViewById(R.id.skill_listView);
		mSkillItemAdapter = new ResumeItemAdapter(mSkillData);
		skill_listView.setAdapter(mSkillItemAdapter);
		
		hobby = (TextView)findViewById(R.id.hobby);
		special_advantage = (TextView)findViewById(R.id.special_advantage);
		award_exp =(TextView)findViewById(R.id.award_exp);
		work_perfor = (TextView)findViewById(R.id.work_perfor);
		remark = (TextView)findViewById(R.id.remark);
		
		email = (TextView)findViewById(R.id.email);
		home_address = (TextView)findViewById(R.id.home_address);
		phone = (TextView)findViewById(R.id.phone);
		company_phone = (TextView)findViewById(R.id.company_phone);
		home_phone = (TextView)findViewById(R.id.home_phone);
		
		bottom = (RelativeLayout)findViewById(R.id.bottom);
		 invitation_layout =(LinearLayout)findViewById(R.id.invitation_layout);
		 fav_layout = (LinearLayout)findViewById(R.id.fav_layout);
		 fav_btn_img = (ImageView)findViewById(R.id.fav_btn_img);

		// Three outcomes: not logged in opens LoginActivity with a toast, user type "0" only shows
		// a toast, any other logged-in type calls invitation.
		invitation_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (me.isReadyLogin) {
					if(me.mUserType.equals("0")){//0为个人
						Toast.makeText(getApplicationContext(), "该功能不属于个人", Toast.LENGTH_LONG).show();
					}else{
						invitation();
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.com_need_login, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(ResumeDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Same login and user-type checks as the invitation button, then isCollect picks between
		// collecting and removing.
		fav_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (me.isReadyLogin) {
					if(me.mUserType.equals("0")){//0为个人
						Toast.makeText(getApplicationContext(), "该功能不属于个人", Toast.LENGTH_LONG).show();
					}else {
						// Because isCollect changes only in the success callbacks, tapping twice
						// before a reply sends the same request twice.
						if(!isCollect){
							talentCollect();
						}else if(isCollect){
							deleTalent();
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), R.string.com_need_login, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(ResumeDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Only these two values set visibility; any other mode leaves the bar as the layout
		// declares it.
		if(passParams.equals("jlzx")){
			bottom.setVisibility(View.GONE);
		}else if(passParams.equals("rlzyk")){
			bottom.setVisibility(View.VISIBLE);
		}
	}
    
	/**
	 * Builds a GET path by string concatenation of the resume number, ccbw20 and the unit ID; the
	 * values are not URL-encoded.
	 */
	private void getResumeDetail(){	
		String url = "/mobile/viewResu.do?cccw10="+mResumeNo+"&ccbw20="+ccbw20+"&aab001="+me.mUnitID;//企业单位ID aab001
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String info) {
				// Sections are read in a fixed order; org.json getString and getJSONObject throw
				// JSONException on a missing key, which jumps to the catch, so views filled before
				// that key keep their text and all later sections stay empty.
				try {
					/**sfsc 是否收藏【-1否，1是】
					 * 收藏人才ID-ccbw20
					*/
					String sfsc = content.getString("sfsc");
					// Only "1" and "-1" are handled; any other value leaves isCollect and the icon
					// as they were.
					if(sfsc.equals("1")){
						isCollect = true;
						fav_btn_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang_press));
					}else if(sfsc.equals("-1")){
						isCollect = false;
						fav_btn_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang));
					}
					// Taking ccbw20 from the response means a later delete sends the server's
					// value rather than the one from the intent.
					ccbw20 = content.getString("ccbw20");
					JSONObject grxx = content.getJSONObject("grxx");
					String aac002 = grxx.getString("aac002");
					String sfzh = grxx.getString("sfzh");
					String aac003 = grxx.getString("aac003");
					// Only the first character is shown, followed by two asterisks: "Zhang"
					// becomes "Z**".
					name.setText(aac003.substring(0, 1)+"**");
					String aac006 = grxx.getString("aac006");
					String aac004 = grxx.getString("aac004");
					String cccw1n = grxx.getString("cccw1n");
					// Age, sex and education each get a trailing full-width comma, so the adjacent
					// views read as one phrase.
					age.setText(cccw1n+"，");
					String aa10_aac004 = grxx.getString("aa10_aac004");
					sex.setText(aa10_aac004+"，");
					
					String cccw1l = grxx.getString("cccw1l");
					String aa10_cccw1l = grxx.getString("aa10_cccw1l");
					open_degree.setText(aa10_cccw1l);
				
					String cccw13 = grxx.getString("cccw13");
					String aa10_cccw13 = grxx.getString("aa10_cccw13");
					job_age.setText(aa10_cccw13);
					
					String cccw14 = grxx.getString("cccw14");
					String aa10_cccw14 = grxx.getString("aa10_cccw14");
					
					String aac011 = grxx.getString("aac011");
					String aa10_aac011 = grxx.getString("aa10_aac011");
					education.setText(aa10_aac011+"，");
					
					String aae015 = grxx.getString("aae015");
					email.setText(aae015);
					
					String acb208 = grxx.getString("acb208");
					String aa10_acb208 = grxx.getString("aa10_acb208");
					
					String acc0f4 = grxx.getString("acc0f4");
					String aa10_acc0f4 = grxx.getString("aa10_acc0f4");
					home_address.setText(aa10_acc0f4);
					
					String aac009 = grxx.getString("aac009");
					String aa10_aac009 = grxx.getString("aa10_aac009");
					
					String aac030 = grxx.getString("aac030");
					phone.setText(aac030);
					
					String cccw15 = grxx.getString("cccw15");
					company_phone.setText(cccw15);
					
					String cccw16 = grxx.getString("cccw16");
					home_phone.setText(cccw16);
					
					String cccw1c = grxx.getString("cccw1c");
					String cccw1m = grxx.getString("cccw1m");
					review_count.setText("已有"+cccw1m+"人浏览");
					
					String aae136 = grxx.getString("aae136");
					refresh_resume_time.setText(aae136);
					
					String cccw1p = grxx.getString("cccw1p");
					String aa10_cccw1p = grxx.getString("aa10_cccw1p");
					
					
					//求职意向
					JSONObject qzyx = content.getJSONObject("qzyx");
					String aae006 = qzyx.getString("aae006");
					address.setText(aae006);
					
					String cccw1g = qzyx.getString("cccw1g");
					String aa10_cccw1g = qzyx.getString("aa10_cccw1g");
					work_type.setText(aa10_cccw1g);
					
					String aab022 = qzyx.getString("aab022");
					String aa10_aab022 = qzyx.getString("aa10_aab022");
					industry.setText(aa10_aab022);
					
					String cccw1j = qzyx.getString("cccw1j");
					String aa10_cccw1j = qzyx.getString("aa10_cccw1j");
					desire_salary.setText(aa10_cccw1j);
					
					String cccw1k = qzyx.getString("cccw1k");
					String aa10_cccw1k = qzyx.getString("aa10_cccw1k");
					job_time.setText(aa10_cccw1k);
					
					String cccw40 = qzyx.getString("cccw40");
					String cccw43 = qzyx.getString("cccw43");
					
					// The text is split on commas and each part keeps what follows its first
					// colon: "1:Sales,2:Driver" sets "Sales" and "Driver" in the first two views.
					// A part with no colon is kept whole, since indexOf returns -1 and the
					// substring starts at 0. Only counts of one to three fill the views; any other
					// count leaves all three unchanged.
					if(cccw43 != null){
						String [] str = cccw43.split(",");
						if(str.length==1){
							job_intension_one.setText(str[0].substring(str[0].indexOf(":")+1, str[0].length()));
						}else if(str.length==2){
							job_intension_one.setText(str[0].substring(str[0].indexOf(":")+1, str[0].length()));
							job_intension_two.setText(str[1].substring(str[1].indexOf(":")+1, str[1].length()));
						}else if(str.length==3){
							job_intension_one.setText(str[0].substring(str[0].indexOf(":")+1, str[0].length()));
							job_intension_two.setText(str[1].substring(str[1].indexOf(":")+1, str[1].length()));
							job_intension_three.setText(str[2].substring(str[2].indexOf(":")+1, str[2].length()));
						}
					}
				
					//教育经历
					JSONObject jyjl = content.getJSONObject("jyjl");
					String result = jyjl.getString("result");
					String message = jyjl.getString("message");
					// Entries are added only when result is "1"; otherwise the list stays empty
					// and the adapter is not notified.
					if(result.equals("1")){
						JSONArray jsonArray = jyjl.getJSONArray("data");	
						for(int i=0;i<jsonArray.length();i++){	
							JSONObject object = (JSONObject)jsonArray.get(i);
							Map<String, Object> map = new HashMap<String, Object>();	
							String cccw10 = object.getString("cccw10");
							String cccw20 = object.getString("cccw20");
							// The keys start_time, end_time and address are the only ones the
							// adapter reads, so every section's maps must use them.
							map.put("start_time", object.getString("cccw21"));
							map.put("end_time", object.getString("cccw22"));
							map.put("address", object.getString("aac180"));
							String cccw23 = object.getString("cccw23");
							String aac011_edu = object.getString("aac011");
							String cccw24 = object.getString("cccw24");
							String edu = object.getString("edu");	
							mEduData.add(map);
						}
						// One notify after the loop redraws the list once with all entries.
						mEduItemAdapter.notifyDataSetChanged();
					}
					
					//工作经验
					JSONObject gzjy = content.getJSONObject("gzjy");
					String result2 = gzjy.getString("result");
					String message2 = gzjy.getString("message");
					if(result2.equals("1")){
						JSONArray gzjyArray = gzjy.getJSONArray("data");	
						for(int i=0;i<gzjyArray.length();i++){	
							JSONObject object = (JSONObject)gzjyArray.get(i);
							Map<String, Object> map = new HashMap<String, Object>();	
							String cccw10 = object.getString("cccw10");
							String cccw30 = object.getString("cccw30");
							map.put("start_time", object.getString("cccw31"));
							map.put("end_time", object.getString("cccw32"));
							map.put("address", object.getString("aab004"));
							String aab022_gzjy = object.getString("aab022");
							String aab056 = object.getString("aab056");
							String aab019 = object.getString("aab019");
							String cccw33 = object.getString("cccw33");
							String cccw34 = object.getString("cccw34");
							String cccw35 = object.getString("cccw35");
							String hangye = object.getString("hangye");
							String gsxz = object.getString("gsxz");	
							String gsgm = object.getString("gsgm");	
							mJobData.add(map);
						}
						mJobItemAdapter.notifyDataSetChanged();
					}
					
					//证书
					JSONObject zyjn = content.getJSONObject("zyjn");
					String result3 = zyjn.getString("result");
					String message3 = zyjn.getString("message");
					if(result3.equals("1")){
						JSONArray zyjnArray = zyjn.getJSONArray("data");	
						for(int i=0;i<zyjnArray.length();i++){	
							JSONObject object = (JSONObject)zyjnArray.get(i);
							Map<String, Object> map = new HashMap<String, Object>();	
							String cccw10 = object.getString("cccw10");
							String cccw70 = object.getString("cccw70");
							String cccw71 = object.getString("cccw71");
							String aa10_cccw71 = object.getString("aa10_cccw71");
							String cccw72 = object.getString("cccw72");
							String cccw73 = object.getString("cccw73");
							String aa10_cccw73 = object.getString("aa10_cccw73");
							// Skill rows reuse the shared row layout: the first display value goes
							// in the start slot, the end slot is blank, and the second display
							// value goes in the address slot.
							map.put("start_time", aa10_cccw71);
							map.put("end_time", "");
							map.put("address", aa10_cccw73);
							mSkillData.add(map);
						}
						mSkillItemAdapter.notifyDataSetChanged();
					}
					
					//自我评价
					JSONObject zwpj = content.getJSONObject("zwpj");
					String result4 = zwpj.getString("result");
					String message4 = zwpj.getString("message");
					
						// Unlike the three lists, this section keeps its fields directly on the
						// object instead of in a data array.
						if(result4.equals("1")){
							String cccw10 = zwpj.getString("cccw10");
							String cccw80 = zwpj.getString("cccw80");
							
							String cccw81 = zwpj.getString("cccw81");
							hobby.setText(cccw81);
							
							String cccw82 = zwpj.getString("cccw82");
							special_advantage.setText(cccw82);
							
							String cccw83 = zwpj.getString("cccw83");
							award_exp.setText(cccw83);
							
							String cccw84 = zwpj.getString("cccw84");
							work_perfor.setText(cccw84);
							
							String cccw85 = zwpj.getString("cccw85");
							remark.setText(cccw85);	
						}
						
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(String content, String info) {
				// The failure text from the SDK is shown as the toast message.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Posts the resume number, unit ID and current ccbw20; on success it opens InvitationActivity
	 * with six values taken from the response, not from this activity's fields. A JSON error only
	 * prints a stack trace, so the user sees nothing.
	 */
	private void invitation(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cccw10", mResumeNo);
		map.put("aab001", me.mUnitID);
		map.put("ccbw20", ccbw20);
		String url = "/mobile/toSendLetter.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String info) {
				try {
					String cccw10 = content.getString("cccw10");
					String aab001 = content.getString("aab001");
					String acb210 = content.getString("acb210");
					// Shadows the field; the field ccbw20 is not changed by this response.
					String ccbw20 = content.getString("ccbw20");
					String aac001 = content.getString("aac001");
					String name = content.getString("aac003");
					Intent intent = new Intent(ResumeDetailActivity.this,InvitationActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("cccw10", cccw10);
					intent.putExtra("aab001", aab001);
					intent.putExtra("acb210", acb210);
					intent.putExtra("ccbw20", ccbw20);
					intent.putExtra("aac001", aac001);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, String info) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
				
			}
		});
	}
	
	
	
	/**
	 * Sends the resume number and unit ID with an empty acb210. On success it stores the returned
	 * ccbw20, which deleTalent needs, then marks the resume collected and shows the pressed icon;
	 * on failure the state and icon stay unchanged.
	 */
	private void talentCollect(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cccw10", mResumeNo);//人才ID
		map.put("aab001", me.mUnitID);//当事单位ID
		map.put("acb210", "");
		String url = "/mobile/putInCbw2.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String info) {
				try {
					String message = content.getString("message");
					ccbw20 =content.getString("ccbw20");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					isCollect = true;
					fav_btn_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang_press));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onFailure(String content, String info) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}

	
	/**
	 * Removes by ccbw20, which must already hold the value from the detail response or from
	 * talentCollect; on success isCollect becomes false and the plain icon returns.
	 */
	private void deleTalent(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ccbw20", ccbw20);//收藏人才ID
		map.put("aab001", me.mUnitID);//当事单位ID
		String url = "/mobile/delTalent.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String info) {
				try {
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					isCollect = false;
					fav_btn_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onFailure(String content, String info) {
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
				
			}
		});
	}
	
	/** 简历条目数据适配器 */
	public class ResumeItemAdapter extends BaseAdapter {
		private List<Map<String, Object>> data;   
		private LayoutInflater layoutInflater;
		
		/**
		 * Keeps the caller's list itself, so additions made by the activity are seen on the next
		 * notifyDataSetChanged.
		 */
		public ResumeItemAdapter(List<Map<String, Object>> data) {
			this.data = data;
			layoutInflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the ID, so IDs are not stable if entries are inserted or
			// removed.
			return position;
		}
		
		/**
		 * Standard view-holder recycling: a new row is inflated only when no recycled view is
		 * offered, and otherwise the cached Comp from the tag is reused, skipping the findViewById
		 * calls.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			Comp comp  = null;
			if (convertView == null) {
				comp = new Comp();
				// Inflated with a null parent, so layout parameters from the row's root element
				// are not applied.
				convertView = layoutInflater.inflate(R.layout.resume_item_list, null);	
				comp.start_time = (TextView)convertView.findViewById(R.id.start_time);
				comp.end_time = (TextView)convertView.findViewById(R.id.end_time);
				comp.address = (TextView)convertView.findViewById(R.id.address);
				convertView.setTag(comp);
			} else {
				comp = (Comp)convertView.getTag();
			}
			// Values are cast to String; every map built in this file stores only strings under
			// these keys.
			comp.start_time.setText((String)data.get(position).get("start_time"));
			comp.end_time.setText((String)data.get(position).get("end_time"));
			comp.address.setText((String)data.get(position).get("address"));

			return convertView;
		}

		/**
		 * Holder stored as the row's tag, caching the three text views of one row.
		 */
		public final class Comp {
			public TextView start_time;
			public TextView end_time;
			public TextView address;
		}
	}

}
