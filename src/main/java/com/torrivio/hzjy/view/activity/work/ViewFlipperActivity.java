/*
 * Shows one job posting at a time, loaded from the server, and lets a signed-in user whose type is
 * not "cmp" apply for it, save it, follow its company or call its contact. getJobDetailInfo sends
 * the request. Its success callback fills a SearchPositionInfo, updates the shared postId,
 * companyId, isCollect and isConcern fields, then calls initJobDetailView, which inflates a fresh
 * page, wires it through InitJobView and makes it the flipper's only child. Horizontal swipes
 * reach onFling because dispatchTouchEvent passes every touch to the gesture detector. Swipes and
 * taps in the all-jobs list both call getJobDetailInfo again. The apply, save and follow requests
 * read postId and companyId when they are sent, and their callbacks flip the two flags and the
 * icons.
 */
package com.torrivio.hzjy.view.activity.work;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.activity.me.LoginActivity;
import com.torrivio.hzjy.view.activity.wdcx.WdDetailActivity;
import com.torrivio.hzjy.view.data.AllPosition;
import com.torrivio.hzjy.view.data.SearchPositionInfo;
import com.torrivio.hzjy.view.data.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewFlipperActivity extends BaseActivity implements OnGestureListener {
	
	/**
	 * The detector reports gestures back to this activity through the OnGestureListener methods
	 * below; it only sees the touches that dispatchTouchEvent hands it.
	 */
	private GestureDetector detector = new GestureDetector(this);
	private ViewFlipper viewFlipper;
	/**
	 * Holds the login state, the user type, and the personal and resume numbers that are put into
	 * the request URLs and parameters.
	 */
	private UserData me = UserData.getInstance();
    private String companyId; //职位公司编号
    private String postId; //职位编号
    /**
     * Starts at 1, goes up after each fully parsed load and goes down on a right swipe, but never
     * below zero.
     */
    private int fling = 1;
    /**
     * Both flags mirror the server's follow and saved state for the shown post. They are set from
     * sfgz and sfsc on each load and flipped by a successful concernCompany, jobCollect or
     * deleCollect; the click handlers use them to choose between adding and removing.
     */
    private boolean isConcern = false;
    private boolean isCollect = false;
	
	/**
	 * Reads post_id and company_id from the launching intent and loads that post with an empty
	 * next value. With no extras, both ids stay null and the request is still sent with them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_flipper);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			postId = bundle.getString("post_id");
			companyId = bundle.getString("company_id");
		}
		getJobDetailInfo(postId,companyId,"");
	}
	
	//初始化职位详情页
	public void initJobDetailView(final SearchPositionInfo searchInfo){ 
		// Builds a whole new page for each load instead of updating the old one, so its listeners
		// and icon states come only from the searchInfo passed in and the current flags. Removing
		// all views first keeps the flipper at a single child. The back button finishes the
		// activity rather than returning to an earlier post.
		final View jobDetailView = LayoutInflater.from(this).inflate(R.layout.job_detail_activity, null);
		ImageButton back_btn = (ImageButton) jobDetailView.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewFlipperActivity.this.finish();
			}
		});
		InitJobView(jobDetailView,searchInfo);
		viewFlipper.removeAllViews();
		viewFlipper.addView(jobDetailView);
	} 
	
	//初始化职位详情控件
	public void InitJobView(final View view,final SearchPositionInfo searchInfo){
		// Looks up the views of one inflated page, fills them from searchInfo, and attaches the
		// tab, map, follow, apply, save and call handlers. The three content panels sit inside
		// include_detail; each tab handler shows one panel and hides the other two. The bottom bar
		// holding apply, save and call is visible only while the job panel is shown.
		final RelativeLayout bottom = (RelativeLayout)view.findViewById(R.id.bottom);
		LinearLayout apply_btn = (LinearLayout)view.findViewById(R.id.apply_btn);
		LinearLayout fav_btn = (LinearLayout)view.findViewById(R.id.fav_btn);
		final ImageView fav_btn_img = (ImageView)view.findViewById(R.id.fav_btn_img);
		LinearLayout send_btn = (LinearLayout)view.findViewById(R.id.send_btn);
		
		final ImageView job_detail_btn = (ImageView)view.findViewById(R.id.job_detail_btn);
		final ImageView company_description_btn = (ImageView)view.findViewById(R.id.company_description_btn);
		final ImageView all_job_btn = (ImageView)view.findViewById(R.id.all_job_btn);
		
		LinearLayout includeDetail = (LinearLayout)view.findViewById(R.id.include_detail);
		final LinearLayout jobDetailView = (LinearLayout)includeDetail.findViewById(R.id.v_job_detail_content_view);
		final LinearLayout companyDetailView = (LinearLayout)includeDetail.findViewById(R.id.v_company_detail_content_view);
		final LinearLayout allJobView = (LinearLayout)includeDetail.findViewById(R.id.allJobView);
	
		//职位信息
		TextView job_name = (TextView)jobDetailView.findViewById(R.id.job_name);
		TextView unit_name = (TextView)jobDetailView.findViewById(R.id.unit_name);
		TextView custom_company_size = (TextView)jobDetailView.findViewById(R.id.custom_company_size);
		TextView custom_company_nature = (TextView)jobDetailView.findViewById(R.id.custom_company_nature);
		TextView work_place = (TextView)jobDetailView.findViewById(R.id.work_place); //工作地点
		TextView salary = (TextView)jobDetailView.findViewById(R.id.salary); //工资
		TextView language = (TextView)jobDetailView.findViewById(R.id.language); //性别
		TextView fldy = (TextView)jobDetailView.findViewById(R.id.fldy); //福利待遇
		TextView release_date = (TextView)jobDetailView.findViewById(R.id.release_date); //发布日期
		TextView zwms = (TextView)jobDetailView.findViewById(R.id.zwms); //职位描述
		TextView welfare = (TextView)jobDetailView.findViewById(R.id.welfare); //寿险福利
		TextView perCategory = (TextView)jobDetailView.findViewById(R.id.perCategory);
		TextView dwdz = (TextView)jobDetailView.findViewById(R.id.dwdz);
		LinearLayout dwdz_layout = (LinearLayout)jobDetailView.findViewById(R.id.dwdz_layout);
		final TextView lxr = (TextView)jobDetailView.findViewById(R.id.lxr); //联系人
		final TextView lxdh = (TextView)jobDetailView.findViewById(R.id.lxdh); //联系电话
		TextView lxdz = (TextView)jobDetailView.findViewById(R.id.lxdz); //联系地址
		// Each view shows the getter called here, and those getters are filled from JSON keys in
		// getJobDetailInfo, so a view's id does not tell which field it shows. For example,
		// language shows getNeedSex, which holds the GZDD value, and work_place shows
		// getNeedEducation, which holds XLYQ.
		job_name.setText(searchInfo.getPositionName());
		unit_name.setText(searchInfo.getCompanyName());
		custom_company_size.setText(searchInfo.getNeedPeople());
		language.setText(searchInfo.getNeedSex());
		custom_company_nature.setText(searchInfo.getAgeRange());
		work_place.setText(searchInfo.getNeedEducation());
		salary.setText(searchInfo.getSalaryRange());
		fldy.setText(searchInfo.getBenefits());
		release_date.setText(searchInfo.getReleaseDate());
		zwms.setText(searchInfo.getJobDecription());
		lxr.setText(searchInfo.getContactPeople());
		lxdh.setText(searchInfo.getContactPhone());
		lxdz.setText(searchInfo.getFixedPhone());
		welfare.setText(searchInfo.getWelfare());
		perCategory.setText(searchInfo.getPersonCategory());
		dwdz.setText(searchInfo.getDwdz());
		// The map link on the address row is attached only when both coordinates are non-null;
		// otherwise tapping the row does nothing. Longitude comes from X and latitude from Y in
		// getJobDetailInfo.
		if(searchInfo.getLatitude()!=null&&searchInfo.getLongitude()!=null){
			dwdz_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),WdDetailActivity.class);
					intent.putExtra("wd_name",searchInfo.getCompanyName());
					intent.putExtra("latitude",searchInfo.getLatitude());
					intent.putExtra("longitude",searchInfo.getLongitude());
					startActivity(intent);
				}
			});
		}
		//企业信息
		TextView company_name = (TextView)companyDetailView.findViewById(R.id.company_name); //公司名字
		TextView company_detail_nature =(TextView)companyDetailView.findViewById(R.id.company_detail_nature); //公司详情性质
		TextView company_detail_size = (TextView)companyDetailView.findViewById(R.id.company_detail_size); //公司详情规模
		TextView company_detail_website = (TextView)companyDetailView.findViewById(R.id.company_detail_website); //公司详情网站
		TextView company_detail_amout = (TextView)companyDetailView.findViewById(R.id.company_detail_amout); //公司详情注册资本
		TextView company_detail_description = (TextView)companyDetailView.findViewById(R.id.company_detail_description); //公司详情概述
		RelativeLayout route_layout = (RelativeLayout)companyDetailView.findViewById(R.id.route_layout);
		final TextView route = (TextView)companyDetailView.findViewById(R.id.company_detail_route); //公司详情交通路线
		TextView zipCode = (TextView)companyDetailView.findViewById(R.id.company_detail_yzbm);
		LinearLayout concern_company = (LinearLayout)companyDetailView.findViewById(R.id.concern_company_layout);
		final ImageView concern_img = (ImageView)companyDetailView.findViewById(R.id.concern_img);		
		company_name.setText(searchInfo.getCompanyName());
		company_detail_nature.setText(searchInfo.getCompanyNature());
		company_detail_size.setText(searchInfo.getCompanyScale());
		company_detail_website.setText(searchInfo.getWebSite());
		// Registered capital and currency are joined directly, with nothing between them.
		company_detail_amout.setText(searchInfo.getRegistMoney()+searchInfo.getCurrency());
		company_detail_description.setText(searchInfo.getCompanyIntro());
		route.setText(searchInfo.getRideRoute());
		zipCode.setText(searchInfo.getZipCode());
		
		// Unlike the address row, the route row always opens the map screen and passes the
		// coordinates even when they are null.
		route_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewFlipperActivity.this,WdDetailActivity.class);
				intent.putExtra("wd_name",searchInfo.getCompanyName());
				intent.putExtra("longitude",searchInfo.getLongitude());
				intent.putExtra("latitude",searchInfo.getLatitude());
				startActivity(intent);
			}
		});
		
		//关注公司
		concern_company.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not signed in get a toast and are sent to LoginActivity, and user
				// type "cmp" is refused with a toast. A followed company (isConcern true) is sent
				// flag "1", otherwise flag "0". The icon and the flag change only in the request
				// callback.
				if(me.isReadyLogin){
	    			if(me.mUserType.equals("cmp")){
	    				Toast.makeText(getApplicationContext(), "该功能不属于企业", Toast.LENGTH_LONG).show();
	    			}else{
	    				if(isConcern==true){
	    					//执行关注公司逻辑
		    				concernCompany("1",concern_img);
	    				}else if(isConcern==false){
	    					concernCompany("0",concern_img);
	    				}
	    			}
	    		}else{
	    			Toast.makeText(getApplicationContext(), "该功能需要登录", Toast.LENGTH_LONG).show();
	    			startActivity(new Intent(ViewFlipperActivity.this,LoginActivity.class));
	    		}
			}
		});
		
		//全部职位列表
		ListView mAllJobListView = (ListView)allJobView.findViewById(R.id.alljob);
		// The list shows the jobs array from the same reply, and an empty array gives an empty
		// list. Tapping a row loads that post into a fresh page.
		WorkAdapter mWorkAdapter = new WorkAdapter(this, searchInfo.getAllPositionList());
		mAllJobListView.setAdapter(mWorkAdapter);
		
		//职位详情页事件
		job_detail_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen tab gets the plain drawable and the other two get the "_press"
				// variant; the next two handlers follow the same pattern.
				job_detail_btn.setBackgroundResource(R.drawable.job_info); 
				company_description_btn.setBackgroundResource(R.drawable.company_info_press); 
				all_job_btn.setBackgroundResource(R.drawable.all_job_press);
				jobDetailView.setVisibility(View.VISIBLE);
				companyDetailView.setVisibility(View.GONE);
				allJobView.setVisibility(View.GONE);
				bottom.setVisibility(View.VISIBLE);
			}
		});
		//公司信息页事件
		company_description_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				job_detail_btn.setBackgroundResource(R.drawable.job_info_press); 
				company_description_btn.setBackgroundResource(R.drawable.company_info); 
				all_job_btn.setBackgroundResource(R.drawable.all_job_press);
				jobDetailView.setVisibility(View.GONE);
				companyDetailView.setVisibility(View.VISIBLE);
				allJobView.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
			}
		});
		//全部职位页事件
		all_job_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				job_detail_btn.setBackgroundResource(R.drawable.job_info_press); 
				company_description_btn.setBackgroundResource(R.drawable.company_info_press); 
				all_job_btn.setBackgroundResource(R.drawable.all_job);
				jobDetailView.setVisibility(View.GONE);
				companyDetailView.setVisibility(View.GONE);
				allJobView.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
			}
		});
		//申请工作事件
		apply_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applying requires a signed-in user whose type is not "cmp", plus confirmation in
				// a MessageBox. Only the yes button is wired here, and it closes the box before
				// apply() sends the request.
				if(me.isReadyLogin==true){
					if(me.mUserType.equals("cmp")){
						Toast.makeText(getApplicationContext(), "该功能不属于企业", Toast.LENGTH_LONG).show();
					}else{
						final MessageBox messageBox = new MessageBox(ViewFlipperActivity.this,"是否确定申请该职位",MessageBox.Type.mbOkCancel);
		    			messageBox.show();
		    			messageBox.getYesButton().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								messageBox.cancel();
								apply(); //申请职位方法			
							}
						});
					}
				}else{
					startActivity(new Intent(ViewFlipperActivity.this,LoginActivity.class));
					Toast.makeText(getApplicationContext(), "该功能需要个人登录", Toast.LENGTH_LONG).show();
				}
			} 
		});
		
		//职位收藏事件
		fav_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same login and user-type checks as applying. isCollect then chooses between
				// jobCollect and deleCollect, and the flag flips only when that server call
				// succeeds.
				if(me.isReadyLogin==true){
					if(me.mUserType.equals("cmp")){
						Toast.makeText(getApplicationContext(), "该功能不属于企业", Toast.LENGTH_LONG).show();
					}else{
						if(isCollect==false){
							jobCollect(fav_btn_img);
						}else if(isCollect==true){
							deleCollect(searchInfo.getCcbw20(),fav_btn_img); //删除收藏
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), "该功能需要登录", Toast.LENGTH_LONG).show();
					startActivity(new Intent(ViewFlipperActivity.this,LoginActivity.class));
				}
			}
		});
		
		//拨打电话事件
		send_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission. The number is read from the lxdh text at tap time,
				// which is the contact phone set above.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+lxdh.getText().toString()));
				startActivity(intent);
			}
		});
		
		//判断返回是否收藏
		if(isCollect==true){
			fav_btn_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang_press));
		}else if(isCollect==false){
			fav_btn_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang));
		}
        //判断返回是否关注
        if(isConcern==true){
        	concern_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_guanzhu_press));
        }else if(isConcern==false){
        	concern_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_guanzhu));
        }
	}
	
	//关注公司
	private void concernCompany(final String flag,final ImageView img) {
		// Sends flag as gzid together with the personal number and the current companyId. On
		// success, flag "0" shows the pressed icon and sets isConcern, while "1" shows the plain
		// icon and clears it. On failure, the icon is put back to its state before the tap and
		// isConcern is left unchanged.
		String url =  "/mobile/person/guanzhu.do?aac001="+me.mPersonalNumber+"&aab001="+companyId+"&gzid="+flag;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.concernCompany(url,new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject json,String content) {
				if(flag.equals("0")){
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_guanzhu_press));
					isConcern = true;
				}else if(flag.equals("1")){
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_guanzhu));
					isConcern = false;
				}
			}
			
			@Override
			public void onFailure(String message,String result) {
				if(flag.equals("0")){
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_guanzhu));
				}else if(flag.equals("1")){
					img.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_guanzhu_press));
				}
			}
		});
	}
	
	//申请职位
	private void apply() {
		// Sends postId, companyId and the personal number through getPersonalData and shows the
		// server's message either way. A success reply without a message field only logs the
		// JSONException and shows no toast.
		String url =  "/mobile/sqjob.do?acb210="+postId+"&aab001="+companyId+"&aac001="+me.mPersonalNumber;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getPersonalData(url,new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject json,String content) {
				try {
					String message = json.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message,String result) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//收藏职位
	private void jobCollect(final ImageView view){
		// Saves postId for the current person. Success switches to the pressed icon, shows the
		// server message and sets isCollect; failure restores the plain icon and leaves isCollect
		// as it was.
		String url =  "/mobile/zwsc.do?acb210="+postId+"&aab001="+companyId+"&aac001="+me.mPersonalNumber;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getPersonalData(url,new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject json,String content) {
				try {
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang_press)); //收藏成功更换pic
					String message = json.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					isCollect = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message,String result) {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang));
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//删除收藏
	private void deleCollect(String ccbw20,final ImageView view){
		// The URL carries the resume number, the personal number and postId. Success restores the
		// plain icon and clears isCollect; failure keeps the pressed icon and leaves isCollect
		// true.
		String url =  "/mobile/delZwsc.do?cccw10="+me.mResumeNumber+"&aac001="+me.mPersonalNumber+"&acb210="+postId;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getPersonalData(url,new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject json,String content) {
				try {
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang));
					String message = json.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					isCollect = false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message,String result) {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shoucang_press));
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//获取职位详情
	private void getJobDetailInfo(String post_id,String company_id,String nextId){
		// Sends the resume number, personal number, post id, company id and next through
		// getWorkData. next is "" for the post itself (at start and on list taps), "1" after a
		// left swipe and "-1" after a right swipe. A reply missing any key read below raises
		// JSONException, which shows a toast and leaves the shown page in place; a failure
		// callback only shows the message.
		String url =  "/mobile/gwxq.do?";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cccw10",me.mResumeNumber);
		map.put("aac001",me.mPersonalNumber);
		map.put("id",post_id);
		map.put("aab001",company_id);
		map.put("next",nextId);
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getWorkData(url,map,new ApiCallback() {			
			@Override
			public void onSuccess(JSONObject json,String content) {
				try {
					JSONObject jsonObject = json.getJSONObject("data");
					final SearchPositionInfo search = new SearchPositionInfo();
					// sfsc and sfgz are compared with "1"; any other value counts as not saved or
					// not followed.
					String sfsc = json.getString("sfsc");
					search.setIsCollect(sfsc);
					search.setCcbw20(json.getString("ccbw20"));
					if(sfsc.equals("1")){
						isCollect = true;
					}else{
						isCollect = false;
					}
					search.setIsConcern(json.getString("sfgz"));
					if(json.getString("sfgz").equals("1")){
						isConcern = true;
					}else{
						isConcern = false;
					}
					//职位详情
					search.setPositionName(jsonObject.getString("ZWMC"));
					search.setUnitName(jsonObject.getString("DWMC"));
					search.setNeedPeople(jsonObject.getString("ZPRS"));
					search.setNeedSex(jsonObject.getString("GZDD"));
					search.setAgeRange(jsonObject.getString("GZXZ"));
					search.setNeedEducation(jsonObject.getString("XLYQ"));
					search.setSalaryRange(jsonObject.getString("YX"));
					search.setBenefits(jsonObject.getString("YXQ"));
					search.setReleaseDate(jsonObject.getString("FBSJ"));
					search.setJobDecription(jsonObject.getString("ZWMS"));
					search.setContactPeople(jsonObject.getString("LXR"));
					search.setContactPhone(jsonObject.getString("LXDH"));
					search.setWelfare(jsonObject.getString("CZB329_NAME"));
					search.setPersonCategory(jsonObject.getString("CZB330_NAME"));
					//公司详情
					postId = jsonObject.getString("ID");
					search.setCompanyName(jsonObject.getString("DWMC"));
					search.setCompanyNature(jsonObject.getString("DWXZ"));
					search.setCompanyScale(jsonObject.getString("GSGM"));
					search.setRegistMoney(jsonObject.getString("AAB049"));
					search.setCurrency(jsonObject.getString("AAB050"));
					search.setWebSite(jsonObject.getString("AAE016"));
					search.setRideRoute(jsonObject.getString("ACB205"));
					search.setZipCode(jsonObject.getString("AAE007"));
					search.setCompanyIntro(jsonObject.getString("GSJJ"));
					search.setLongitude(jsonObject.getString("X"));	
					search.setLatitude(jsonObject.getString("Y"));	
					search.setDwdz(jsonObject.getString("DWDZ"));
					
					//全部职位页
		        	JSONArray jsonArray = json.getJSONArray("jobs");
		        	// Each entry of jobs becomes an AllPosition for the all-jobs tab. The loop
		        	// also overwrites companyId for each entry, so companyId ends as the last
		        	// entry's company number and stays unchanged when jobs is empty.
		        	List<AllPosition> mWorkListData = new ArrayList<AllPosition>();
		        	for (int i = 0; i < jsonArray.length(); i++) {
		        		JSONObject object = (JSONObject) jsonArray.get(i);
		                AllPosition allPosition = new AllPosition();
		                allPosition.setPsName(object.getString("ZWMC"));
		                allPosition.setCpName(object.getString("DWMC"));
		                allPosition.setGzRage(object.getString("YX"));
		                allPosition.setAddressName(object.getString("GZDQ"));
		                allPosition.setPostNo(object.getString("ID"));
		                allPosition.setCompanyNo(object.getString("AAB001"));
		                // These are the jobs of the shown post's unit, which a swipe may have changed.
		                companyId = allPosition.getCompanyNo();
		                allPosition.setReleaseDate(object.getString("FBSJ"));
		                mWorkListData.add(allPosition);
		            }
					search.setAllPositionList(mWorkListData);
					// fling is raised only here, once per reply that parsed without a
					// JSONException.
					fling++;
		            // Building the page last means the flags, postId and companyId above are
		            // already current when InitJobView picks the icons and its handlers read them.
		            initJobDetailView(search); 
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}			
			}	
			@Override
			public void onFailure(String message,String result) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Backs the all-jobs ListView with the AllPosition list from one reply. It keeps the list
	 * reference it is given, and getItemId is simply the row position.
	 */
	private class WorkAdapter extends BaseAdapter {
		
		private LayoutInflater layoutInflater;
        private Context context;
        private List<AllPosition> data;

        public WorkAdapter(Context context,List<AllPosition> data) {
            this.context = context;
            this.data = data;
            this.layoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated, and its views cached in a Comp tag, only
            // when convertView is null; otherwise the cached Comp is reused and every text is
            // rewritten, so no old row's values remain.
            final Comp comp;
            if (convertView == null) {
                comp = new Comp();
                convertView = layoutInflater.inflate(R.layout.v_fj_job_list_item, null);
                comp.all_job_item = (RelativeLayout)convertView.findViewById(R.id.all_job_item);
                comp.job_name = (TextView) convertView.findViewById(R.id.job_name);
                comp.work_place = (TextView) convertView.findViewById(R.id.work_place);
                comp.salary_range = (TextView) convertView.findViewById(R.id.salary_range);
                comp.date = (TextView) convertView.findViewById(R.id.date);
                comp.post_id = (TextView) convertView.findViewById(R.id.post_id);
                comp.company_id = (TextView) convertView.findViewById(R.id.company_id);
                convertView.setTag(comp);
            } else {
                comp = (Comp) convertView.getTag();
            }
            comp.job_name.setText(data.get(position).getPsName());
            comp.work_place.setText(data.get(position).getAddressName());
            comp.salary_range.setText(data.get(position).getGzRage());
            comp.post_id.setText(data.get(position).getPostNo());
            comp.company_id.setText(data.get(position).getCompanyNo());
            comp.date.setText(data.get(position).getReleaseDate());
            // These locals shadow the activity's postId and companyId so that each row's listener
            // keeps its own post. The tap sends them with an empty next, and the reply then
            // overwrites the activity fields.
            final String postId =  data.get(position).getPostNo();
            final String companyId =  data.get(position).getCompanyNo();
            comp.all_job_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getJobDetailInfo(postId, companyId,""); 
				}
			});
            return convertView;
        }

        /**
         * View holder for one row, stored as the row's tag so that getView avoids repeated
         * findViewById calls.
         */
        public final class Comp {
        	public RelativeLayout all_job_item;
            public TextView job_name;
            public TextView work_place;
            public TextView salary_range;
            public TextView date;
            public TextView post_id;
            public TextView company_id;
        }
	}

	/**
	 * The return value does not matter here, because dispatchTouchEvent ignores what the detector
	 * returns and flings are still reported.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	/**
	 * Only horizontal travel counts, in pixels, with a threshold of 150 each way; vertical travel
	 * and velocity are ignored. For example, down at x=400 and up at x=220 gives 180, which is
	 * more than 150, so the next post is requested. Down at 220 and up at 400 gives -180, so the
	 * previous post is requested. A travel of exactly 150 does nothing and returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean is_handded = false;
		if(e1.getX()-e2.getX()>150) {
			//从右向左滑动：下一个职位
			getJobDetailInfo(postId, companyId,"1");
			// showNext and showPrevious act at once on the single child left by initJobDetailView,
			// so the new post appears only when the reply replaces the page.
			viewFlipper.showNext();
			
			is_handded = true;
		}else if(e1.getX()-e2.getX()<-150) {
			//从左向右滑动：上一个职位
			if(fling>0){
				fling--;
			}
				getJobDetailInfo(postId, companyId,"-1");
				viewFlipper.showPrevious();

			is_handded = true;
		}
		return is_handded;
	}

	/**
	 * The remaining gesture callbacks do nothing; onFling is the only one that acts.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Every touch goes to the detector before normal dispatch, so swipes are seen even over child
	 * views that consume touches, such as the all-jobs list. The detector's result is discarded,
	 * so child views still receive the same events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
