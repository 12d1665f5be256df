/*
 * Builds the member-centre screen for either a personal user or a company user: it inflates a
 * layout, fills its counters from the shared UserData singleton and wires each row to start
 * another activity. A host first calls personalView or companyView, because that binds the
 * TextView fields that the count requests later write to. getCount then picks the personal or
 * company request by mUserType, and both requests store the server's counts back into UserData
 * before updating the views. Logging out from either view clears the remembered user, resets
 * UserData and returns to MainActivity.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.MainActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.activity.work.FindJobsActivity;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Hyfw {
	/**
	 * Used as the inflation context and the source of every Intent, and it is the activity
	 * finished on back or logout; children started for result report back to this activity's
	 * onActivityResult.
	 */
	Activity mActivity;
	/**
	 * Shared singleton: the count callbacks write into it, so other screens reading UserData see
	 * the refreshed counts too.
	 */
	private UserData mUserData = UserData.getInstance();
	private TextView name_text;
	private TextView mobile_text;
	private TextView mail_text;
	private TextView apply_text;
	private TextView home_favorites_text;
	private TextView message_count;
	private RelativeLayout message_layout;
	private LinearLayout job_apply_layout;
	private LinearLayout job_collect_layout;
	private RelativeLayout read_resume_layout;
	private RelativeLayout concern_unit_layout;
	private RelativeLayout change_psd_layout;
	private RelativeLayout out_btn;
	private RelativeLayout refresh_resume_btn;
	private RelativeLayout interview_manage_layout;
	private RelativeLayout like_layout;
	
	//公司信息
	private TextView company_name_text;
	/**
	 * Company-side widgets are bound only by initCompanyView and stay null when only the personal
	 * view was built, so getCompanyCount must not run before companyView.
	 */
	private TextView mobile_phone_text;
	private TextView talent_favorites_text;
	private TextView employ_job_num_text;
	private RelativeLayout modify_unit_info_layout;
	private RelativeLayout post_release_layout;
	/**
	 * Kept apart from change_psd_layout and out_btn even though they use the same ids, because
	 * each set belongs to a different inflated layout.
	 */
	private RelativeLayout changePsdLayout;
	private RelativeLayout outBtn;
	private LinearLayout talent_collect_layout;
	private LinearLayout employ_job_num_layout;
	private RelativeLayout messageLayout;
	private TextView messageCount;
	
	/**
	 * Only stores the activity and inflates nothing, so it can be constructed before the activity
	 * has a window, as HyfwActivity's field initializer does.
	 */
	public Hyfw(Activity activity){
		mActivity = activity;
	}

	/**
	 * Inflating with a null parent means the root's XML layout parameters are not applied; the
	 * returned view is meant for setContentView.
	 */
	public View personalView() {
		View child = LayoutInflater.from(mActivity).inflate(
				R.layout.hyfw_person_layout, null);
		initPersonView(child);
		return child;
	}

	public View companyView() {
		View child = LayoutInflater.from(mActivity).inflate(
				R.layout.hyfw_company_layout, null);
		initCompanyView(child);
		return child;
	}
	
	/**
	 * Wires the company layout. Counters shown here are whatever UserData holds now; getCompanyCount
	 * overwrites the same TextViews once its request returns.
	 */
	public void initCompanyView(View child) {
		company_name_text = (TextView) child.findViewById(R.id.company_name_text);
		mobile_phone_text = (TextView) child.findViewById(R.id.mobile_text);
		modify_unit_info_layout = (RelativeLayout) child.findViewById(R.id.modify_unit_info_layout);
		post_release_layout = (RelativeLayout) child.findViewById(R.id.post_release_layout);
		talent_collect_layout = (LinearLayout) child.findViewById(R.id.talent_collect_layout);
		talent_favorites_text = (TextView) child.findViewById(R.id.talent_favorites_text);
		employ_job_num_layout = (LinearLayout) child.findViewById(R.id.employ_job_num_layout);
		employ_job_num_text = (TextView) child.findViewById(R.id.employ_job_num_text);
		changePsdLayout = (RelativeLayout) child.findViewById(R.id.change_psd_layout);
		interview_manage_layout = (RelativeLayout) child.findViewById(R.id.interview_manage_layout);
		messageLayout = (RelativeLayout)child.findViewById(R.id.message_layout);
		messageCount = (TextView)child.findViewById(R.id.message_count);
		outBtn = (RelativeLayout)child.findViewById(R.id.out_btn);
		
		company_name_text.setText(mUserData.mUnitName);
		mobile_phone_text.setText(mUserData.mConcatPhone);
		// The counts are Strings (they are filled with getString), so this calls the CharSequence
		// overload of setText, not the resource-id int overload.
		talent_favorites_text.setText(mUserData.mTalentFavoriteCount);
		employ_job_num_text.setText(mUserData.mHireStaffCount);
		// Shown as "共N条", for example mMessageCount "5" gives "共5条"; a null count would print as
		// "共null条" by string concatenation.
		messageCount.setText("共" + mUserData.mMessageCount + "条");
		
		messageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MessageActivity.class);
				// Extra value 1 marks the company side; the personal message row passes 0.
				intent.putExtra("params", 1);
				
				// Plain startActivity, so returning from messages does not reload the company
				// counts, unlike the personal message row.
				mActivity.startActivity(intent);
			}
		});
		
		employ_job_num_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, EmployJobActivity.class);
				// Every child uses request code 1; the host ignores the code and reloads the
				// counts on any result.
				mActivity.startActivityForResult(intent, 1);
			}
		});
		
		talent_collect_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, TalentCollectActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		});	
		
		modify_unit_info_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ModifyCompanyActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		
		post_release_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, RecruitInfoActivity.class);
				// Started without a result, so counts are not refreshed when the user comes back
				// from it.
				mActivity.startActivity(intent);
			}
		});
		
		changePsdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, ChangePsdActivity.class));
			}
		});
		
		interview_manage_layout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, InterviewActivity.class));
			}
		});
		
		outBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the yes button gets a listener here; dismissing via the other button is
				// left to MessageBox.
				final MessageBox msgBox = new MessageBox(mActivity, "确定要退出吗", MessageBox.Type.mbOkCancel);
				msgBox.show();
				msgBox.getYesButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						msgBox.cancel();
						// Called before reset() so it receives the logged-in user's mUserName
						// rather than whatever reset leaves behind.
						LoginUserManager.reSetRemUser(mUserData.mUserName, false);
		            	mUserData.reset();
		            	Intent intent = new Intent(mActivity, MainActivity.class);         		
		                mActivity.startActivity(intent);
		                // Finishing this screen keeps Back in MainActivity from returning to the
		                // logged-out member centre.
		                mActivity.finish();
					}
				});
			}
		});
	}

	/**
	 * Binds the personal layout's widgets, including a back button that simply finishes the host
	 * activity.
	 */
	public void initPersonView(View child) {
		ImageButton back_btn = (ImageButton) child.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		name_text = (TextView) child.findViewById(R.id.name_text);
		mobile_text = (TextView) child.findViewById(R.id.mobile_text);
		mail_text = (TextView) child.findViewById(R.id.mail_text);
		message_layout = (RelativeLayout) child
				.findViewById(R.id.message_layout);
		message_count = (TextView) child.findViewById(R.id.message_count);
		job_apply_layout = (LinearLayout) child
				.findViewById(R.id.job_apply_layout);
		apply_text = (TextView) child.findViewById(R.id.apply_text);
		home_favorites_text = (TextView) child
				.findViewById(R.id.home_favorites_text);
		job_collect_layout = (LinearLayout) child
				.findViewById(R.id.job_collect_layout);
		read_resume_layout = (RelativeLayout) child
				.findViewById(R.id.read_resume_layout);
		concern_unit_layout = (RelativeLayout) child
				.findViewById(R.id.concern_unit_layout);
		change_psd_layout = (RelativeLayout) child
				.findViewById(R.id.change_psd_layout);
		refresh_resume_btn = (RelativeLayout) child
				.findViewById(R.id.refresh_resume_btn);
		out_btn = (RelativeLayout) child.findViewById(R.id.out_btn);
		like_layout = (RelativeLayout) child.findViewById(R.id.like_layout);

		name_text.setText(mUserData.mName);
		// The mobile field is filled from mUserName, not from a separate phone value.
		mobile_text.setText(mUserData.mUserName);
		mail_text.setText(mUserData.mEmail);
		apply_text.setText(mUserData.mZwsqCount);
		home_favorites_text.setText(mUserData.mZwscCount);
		message_count.setText("共" + mUserData.mMessageCount + "条");

		message_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MessageActivity.class);
				intent.putExtra("params", 0);
				// Started for result so the personal counts reload when messages are closed.
				mActivity.startActivityForResult(intent, 1);
			}
		});

		job_apply_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity,
						JobApplyActivity.class));
			}
		});

		job_collect_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, JobCollectActivity.class);
				mActivity.startActivityForResult(intent,1);
			}
		});

		read_resume_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity,
						ResumeReadActivity.class));
			}
		});

		concern_unit_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity,
						ConcernCompanyActivity.class));
			}
		});

		change_psd_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity,
						ChangePsdActivity.class));
			}
		});

		refresh_resume_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshResume();
			}
		});

		like_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FindJobsActivity.class);
				// Both extras are fixed values for FindJobsActivity to read.
				intent.putExtra("jump_zwss", "zwss");
				intent.putExtra("titleName", "杭州市");
				mActivity.startActivity(intent);
			}
		});

		out_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageBox msgBox = new MessageBox(mActivity, "确定要退出吗", MessageBox.Type.mbOkCancel);
				msgBox.show();
				msgBox.getYesButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						msgBox.cancel();
						LoginUserManager.reSetRemUser(mUserData.mUserName, false);
		            	mUserData.reset();
		            	Intent intent = new Intent(mActivity, MainActivity.class);         		
		                mActivity.startActivity(intent);
		                mActivity.finish();
					}
				});
			}
		});
	}

	/**
	 * Requests the personal counts for mPersonalNumber and reads data.zwsqcount, data.zwsccount
	 * and data.messageSize as strings into UserData, then into the views bound by initPersonView.
	 * If a key is missing, the JSONException is only printed: fields assigned before that key keep
	 * their new values, while none of the views change, because the setText calls come after all
	 * three reads.
	 */
	void getPersonalCount(){
		String url = "/mobile/person/getCounts.do?aac001="+mUserData.mPersonalNumber;
		ServerSDK mServerSDK = new ServerSDK();
		mServerSDK.setCurrentActivity(mActivity);
    	mServerSDK.getData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONObject object = content.getJSONObject("data");
					mUserData.mZwsqCount = object.getString("zwsqcount");
					mUserData.mZwscCount = object.getString("zwsccount");
					mUserData.mMessageCount = object.getString("messageSize");
					
					apply_text.setText(mUserData.mZwsqCount);
					home_favorites_text.setText(mUserData.mZwscCount);
					message_count.setText("共" + mUserData.mMessageCount + "条");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
			@Override
			public void onFailure(String content, String result) {
				// On failure the server's content string is shown as a long toast; UserData and
				// the views keep their previous values.
				Toast.makeText(mActivity.getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Company counterpart of getPersonalCount: it queries by mUnitID and maps ze42Size to the
	 * hired-staff count, talentSize to the talent favourites and messageSize to the messages. It
	 * writes to views bound by initCompanyView, and a missing key leaves the views unchanged in
	 * the same way.
	 */
	void getCompanyCount() {
		String url = "/mobile/customer/getCounts.do?aab001=" + mUserData.mUnitID;
		ServerSDK mServerSDK = new ServerSDK();
		mServerSDK.setCurrentActivity(mActivity);
		mServerSDK.getData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					JSONObject object = content.getJSONObject("data");
					mUserData.mHireStaffCount = object.getString("ze42Size");
					mUserData.mTalentFavoriteCount = object.getString("talentSize");
					mUserData.mMessageCount = object.getString("messageSize");

					talent_favorites_text.setText(mUserData.mTalentFavoriteCount);
					employ_job_num_text.setText(mUserData.mHireStaffCount);
					messageCount.setText("共" + mUserData.mMessageCount + "条");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(mActivity.getApplicationContext(), content,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Reloads the counters of the user type's view. The hosts call it on every result, including
	 * cancel, so any child started for result causes a reload.
	 */
	public void getCount() {
		// Type "0" is personal and "cmp" is company; any other value reloads nothing, and
		// mUserType must be non-null or equals throws.
		if (mUserData.mUserType.equals("0")) {
	    	getPersonalCount();
		} else if (mUserData.mUserType.equals("cmp")) {
			getCompanyCount();
		}
	}

	/**
	 * Asks the server to refresh the resume identified by mPersonalNumber and mResumeNumber
	 * through getResumeData and shows the response's message field as a toast; no UserData field
	 * or view is changed.
	 */
	private void refreshResume() {
		String url = "/mobile/refresh.do?aac001=" + mUserData.mPersonalNumber
				+ "&cccw10=" + mUserData.mResumeNumber;
		ServerSDK mServerSDK = new ServerSDK();
		mServerSDK.setCurrentActivity(mActivity);
		mServerSDK.getResumeData(url, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					String message = content.getString("message");
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) {
				Toast.makeText(mActivity, content,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
}
