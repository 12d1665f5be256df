/*
 * Shows a resume screen that reports which resume sections are complete, opens a screen for each
 * section, and lets the person refresh, delete, preview or set the visibility of the resume.
 * onCreate binds views and click handlers in InitView, then getIntegrityData asks the server for
 * section flags, visibility, refresh time and score and writes them into the views. Every handler
 * except back and personal info reads mResumeNumber from the shared UserData singleton and does
 * nothing but show a toast while it is empty. Each return from a started screen reloads the data,
 * and a successful delete clears mResumeNumber before reloading.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.activity.common.MessageBox.Type;
import com.torrivio.hzjy.view.activity.rlzyk.ResumeDetailActivity;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.widgets.extend.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class JlzxActivity extends BaseActivity {
	private RelativeLayout personal_msg_layout;
	private RelativeLayout education_layout;
	private RelativeLayout work_exp_layout;
	private RelativeLayout job_intension_layout;
	private RelativeLayout pro_skills_layout;
	private RelativeLayout self_eva_layout;
	private TextView personal_msg;
	private TextView education_msg;
	private TextView work_exp_msg;
	private TextView job_intension_count;
	private TextView pro_skills_msg;
	private TextView self_eva_msg;
	private RoundProgressBar roundProgressBar;
	private TextView refresh_date;
	private TextView open_degree;
	private ImageView set_open_degree;
	private ImageView preview;
	private ImageView delete;
	private ImageView refresh;
	private TextView name;
	/**
	 * Built on the first showOpenDialog call and then kept, so later calls show the same dialog
	 * with the same listeners.
	 */
	private Dialog mOpenDialog;
	/**
	 * Shared singleton whose mResumeNumber is the empty string when no resume exists; that empty
	 * value gates almost every click handler below.
	 */
	private UserData mUserData=UserData.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlzx_layout);
		// Views must be bound before getIntegrityData, because its callback writes into them.
		InitView();
		getIntegrityData();//初始化界面内容
	}
	/**
	 * Maps a server completeness flag onto a section label: "0" shows the incomplete text in dark
	 * gray, "1" the complete text in the background_grange color, and any other value leaves the
	 * label as it was.
	 */
	private void turn(TextView text,String data){
		if(data.equals("0")){
			text.setText("不完整");
			text.setTextColor(getResources().getColor(R.color.text_dark_gray));
		}else if(data.equals("1")){
			text.setText("完整");
			text.setTextColor(getResources().getColor(R.color.background_grange));
		}
	}
	private void InitView() {
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JlzxActivity.this.finish();
			}
		});
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		name = (TextView) findViewById(R.id.name);
		refresh_date = (TextView) findViewById(R.id.refresh_date);
		open_degree = (TextView) findViewById(R.id.open_degree);

		personal_msg_layout = (RelativeLayout) findViewById(R.id.personal_msg_layout);
		personal_msg = (TextView) findViewById(R.id.personal_msg);

		education_layout = (RelativeLayout) findViewById(R.id.education_layout);
		education_msg = (TextView) findViewById(R.id.education_msg);

		work_exp_layout = (RelativeLayout) findViewById(R.id.work_exp_layout);
		work_exp_msg = (TextView) findViewById(R.id.work_exp_msg);

		job_intension_layout = (RelativeLayout) findViewById(R.id.job_intension_layout);
		job_intension_count = (TextView) findViewById(R.id.job_intension_count);

		pro_skills_layout = (RelativeLayout) findViewById(R.id.pro_skills_layout);
		pro_skills_msg = (TextView) findViewById(R.id.pro_skills_msg);

		self_eva_layout = (RelativeLayout) findViewById(R.id.self_eva_layout);
		self_eva_msg = (TextView) findViewById(R.id.self_eva_msg);

		refresh = (ImageView) findViewById(R.id.refresh);
		delete = (ImageView) findViewById(R.id.delete);
		set_open_degree = (ImageView) findViewById(R.id.set_open_degree);
		preview = (ImageView) findViewById(R.id.preview);

		
		//添加个人信息
		personal_msg_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(JlzxActivity.this,PersonalInfoActivity.class);
				// Personal info is the only section opened without a resume number, since the
				// other sections' toasts ask for it first. Every screen here uses request code 1,
				// and onActivityResult never checks it.
				startActivityForResult(intent, 1);
			}
		});
		//添加教育信息
		education_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty resume number means no resume exists yet, so the section screen is not
				// opened; the same check guards the sections below.
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写个人信息", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(JlzxActivity.this,AddEducationActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		//添加工作经验
		work_exp_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写个人信息", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(JlzxActivity.this,WorkExpActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		//添加求职意向
		job_intension_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写个人信息", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(JlzxActivity.this,JobIntensionActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		//添加职业技能
		pro_skills_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写个人信息", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(JlzxActivity.this,AddProSkillActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		//添加自我评价
		self_eva_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写个人信息", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(JlzxActivity.this,SelfEvaActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		// 刷新简历
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写简历", Toast.LENGTH_LONG).show();
				}else{
					// Refresh, delete, visibility and preview all need an existing resume and show
					// a different toast from the section handlers when it is missing.
					refreshResume();
				}
			}
		});
		// 删除简历
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写简历", Toast.LENGTH_LONG).show();
				}else{
					// 显示对话框是否删除简历
					final MessageBox messageBox = new MessageBox(JlzxActivity.this, "是否确定删除",
							Type.mbOkCancel);
					messageBox.show();
					// Deletion runs only from the yes button, and only after the box is closed.
					messageBox.getYesButton().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							messageBox.cancel();
							deleteResume();
						}
					});
				}
			}
		});

		// 设置简历公开程度
		set_open_degree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写简历", Toast.LENGTH_LONG).show();
				}else{
					showOpenDialog();
				}
			}
		});

		// 预览简历
		preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUserData.mResumeNumber.equals("")){
					Toast.makeText(getApplicationContext(), "请先填写简历", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(JlzxActivity.this,ResumeDetailActivity.class);
					// Passes the resume number as resumeNo and the tag "jlzx" as pass_params.
					intent.putExtra("resumeNo", mUserData.mResumeNumber);
					intent.putExtra("pass_params", "jlzx");
					startActivity(intent);
				}
			}
		});

	}
	/**
	 * 展示公开程度选择
	 */
	protected void showOpenDialog() {
		// Builds the dialog once; the else branch simply shows the cached instance again.
		if (mOpenDialog == null) {
			mOpenDialog = new Dialog(this, R.style.transparentDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.set_public, null);
			RelativeLayout public_all_text = (RelativeLayout) view.findViewById(R.id.public_all_text);
			RelativeLayout public_part_text = (RelativeLayout) view.findViewById(R.id.public_part_text);
			RelativeLayout hide_text = (RelativeLayout) view.findViewById(R.id.hide_text);
			Button ok = (Button) view.findViewById(R.id.ok);

			// The codes 1, 2 and 0 sent by the rows below match the cccw1l values decoded in
			// getIntegrityData.
			public_all_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置为完全公开
					setOpenDegree(1);
					mOpenDialog.cancel();
				}
			});
			public_part_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置为部分公开
					setOpenDegree(2);
					mOpenDialog.cancel();
				}
			});
			hide_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置为隐藏简历
					setOpenDegree(0);
					mOpenDialog.cancel();
				}
			});
			// The ok button only closes the dialog; a choice is already sent to the server the
			// moment an option row is tapped.
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOpenDialog.cancel();
				}
			});
			mOpenDialog.setContentView(view);
			mOpenDialog.setCanceledOnTouchOutside(true);
			Window window = mOpenDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			Display d = getWindowManager().getDefaultDisplay();
			// Sizes the dialog from the display, e.g. a 1080 by 1920 screen gives height 768 and
			// width 864.
			lp.height = (int) (d.getHeight() * 0.4);
			lp.width = (int) (d.getWidth() * 0.8);
			mOpenDialog.show();
		} else {
			mOpenDialog.show();
		}
	}
	/**
	 * 获取个人简历的完整信息
	 */
	private void getIntegrityData(){
		// After a delete mResumeNumber is empty, so this request then carries an empty cccw10.
		String url="/mobile/resumeCenter.do?cccw10="+mUserData.mResumeNumber;
		// Uses the shared ServerSDK instance, while the other requests in this class each create
		// their own.
		final ServerSDK mServerSDK=ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String resul) {
				try {
					// Every field is read before any view is set, so one missing key throws
					// JSONException and leaves the whole screen unchanged.
					String grxx=content.getString("grxx");//个人信息
					String qzyx=content.getString("qzyx");//求职意向
					String jyjl=content.getString("jyjl");//教育经历
					String gzjl=content.getString("gzjl");//工作经历
					String zyjn=content.getString("zyjn");//职业技能
					String zwpj=content.getString("zwpj");//自我评价
					String openDegree=content.getString("cccw1l");//公开程度（0：隐藏简历，1：全部公开（包括电话号码）,2：部分公开（不包括电话号码））
					String refreshDate=content.getString("aae136");
					String score=content.getString("score");//完整度分数
					turn(personal_msg, grxx);
					turn(education_msg, jyjl);
					turn(work_exp_msg, gzjl);
					turn(job_intension_count, qzyx);
					turn(pro_skills_msg, zyjn);
					turn(self_eva_msg, zwpj);
					name.setText(mUserData.mName);
					refresh_date.setText(refreshDate);
					// The code is shown with the labels setOpenDegree uses.
					open_degree.setText(openDegree.equals("1") ? "全部公开(包括电话号码)" : openDegree.equals("2")
							? "部分公开(不包括电话号码)" : openDegree.equals("0") ? "隐藏简历" : openDegree);
					// The score string becomes the ring's progress directly, e.g. "75" sets 75.
					roundProgressBar.setProgress(Integer.parseInt(score));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String content, String result) {
				// On failure the content string itself is the toast text.
				Toast.makeText(getApplicationContext(),content, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 刷新简历
	 */
	private void refreshResume() {
		// Identifies the resume by both the person number aac001 and the resume number cccw10.
		String url="/mobile/refresh.do?aac001="+mUserData.mPersonalNumber+"&cccw10="+mUserData.mResumeNumber;
		ServerSDK mServerSDK=new ServerSDK();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {

				try {
					String message=content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					// On success the date label is set locally from ViewUtil.updateDate instead of
					// being reloaded from the server.
					refresh_date.setText(ViewUtil.updateDate());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String content, String result) {
                 Toast.makeText(getApplicationContext(),content, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 设置简历公开程度
	 */
	private void setOpenDegree(final int openType) {
		// The chosen code is appended as cccw1l, e.g. partial visibility ends the URL with
		// cccw1l=2.
		String url="/mobile/modCccw1l.do?aac001="+mUserData.mPersonalNumber+"&cccw10="+mUserData.mResumeNumber+"&cccw1l="+openType;
		ServerSDK mServerSDK=new ServerSDK();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message=content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					// The label changes only after a successful reply that contains a message; on
					// failure the old label stays.
					if (openType == 1) {
						open_degree.setText("全部公开(包括电话号码)");
					} else if (openType == 0) {
						open_degree.setText("隐藏简历");
					} else if (openType == 2) {
						open_degree.setText("部分公开(不包括电话号码)");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(),content, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 请求删除简历接口
	 */
	private void deleteResume() {
		// Deletes by resume number alone through the oper=del operation.
		String url="/mobile/saveBPI.do?oper=del&cccw10="+mUserData.mResumeNumber;
		ServerSDK mServerSDK=new ServerSDK();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getResumeData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message=content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					// The person has no resume now, so the sections ask for personal info again.
					mUserData.mResumeNumber = "";
					// Reloading with the cleared number refreshes the flags, visibility and score
					// shown for the now-missing resume.
					getIntegrityData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(getApplicationContext(),content, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return whatever the request or result code, so even a section screen
		// left with back refreshes the flags and score.
		getIntegrityData();//重新刷新界面数据
	}
}
