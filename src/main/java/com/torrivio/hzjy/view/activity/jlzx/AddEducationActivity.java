/*
 * Shows the education entries of the current resume in a list and lets the user add, open or
 * delete them. The list is loaded from the server with the resume number held by the UserData
 * singleton, and the adapter draws rows straight from the same list the loader fills. The header
 * text toggles an edit mode kept in flag. In edit mode each row shows a delete icon; outside it,
 * tapping a row opens EducationActivity with that entry. Deleting posts to the server and, on a
 * reply carrying a message, reloads the whole list; returning from any started screen reloads it
 * as well.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.data.Education;
import com.torrivio.hzjy.view.data.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEducationActivity extends BaseActivity{
	/**
	 * Supplies mResumeNumber, which is sent with every load and delete request.
	 */
	private UserData mUserData = UserData.getInstance();
	/**
	 * Shared with the adapter by reference, so clearing or filling it here changes what the list
	 * shows once notifyDataSetChanged runs.
	 */
	private List<Education> mListData;
	private ListView mListView;
	private EducationAdapter mEducationAdapter;
	private Button add_education_btn;
	private TextView edit_text;
	/**
	 * 0 is normal mode and 1 is edit mode; the header listener switches between them and the
	 * adapter reads it each time a row is bound.
	 */
	private int flag=0;
	/**
	 * Request code for the add screen; onActivityResult reloads without checking it.
	 */
	private static final int ADDEDUCATION=1008;
	/**
	 * Bundle key under which a tapped Education is passed to EducationActivity.
	 */
	static final String SER_KEY = "education";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Created before InitView so the adapter built there wraps this list.
		mListData=new ArrayList<Education>();
		setContentView(R.layout.jlzx_add_education);
		InitView();
	}
	
	private void InitView(){
	
		ImageButton back_btn=(ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		add_education_btn=(Button)findViewById(R.id.add_education_btn);
		mListView=(ListView)findViewById(R.id.edu_listView);
		edit_text=(TextView)findViewById(R.id.edit_text);
		mEducationAdapter=new EducationAdapter(mListData);
		mListView.setAdapter(mEducationAdapter);
		edit_text.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Toggles between normal mode (label "编辑", Edit) and edit mode (label "完成", Done).
				if(flag==0){
					edit_text.setText("完成");
					flag=1;
				}else if(flag==1){
					edit_text.setText("编辑");
					flag=0;
				}
				// Redraws the rows so getView shows or hides each delete icon for the new mode.
				mEducationAdapter.notifyDataSetChanged();
			}
		});
		
		add_education_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent=new Intent(AddEducationActivity.this, EducationActivity.class);
				startActivityForResult(intent, ADDEDUCATION);
			}
		});
		
		// The first load passes false because the list is still empty and nothing needs clearing.
		getEducationData(false);
	}
		
		/**
		 * 还有删除返回数据
		 */
		private void getEducationData(final boolean isDelete) {
			
			// On a reload the old rows are dropped at once, so the list stays empty while the
			// request is out.
			if (isDelete) {
				mListData.clear();
				mEducationAdapter.notifyDataSetChanged();
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cccw10", mUserData.mResumeNumber); 		//简历编号
			map.put("type", "jyjl");						//参数
			String url = "/mobile/getInfo.do?";
			ServerSDK mServerSDK = ServerSDK.getInstance();
			mServerSDK.setCurrentActivity(AddEducationActivity.this);
			mServerSDK.getResumeData(url, map, new ApiCallback() {

				@Override
				public void onSuccess(JSONObject content,String resul) {
					try {
						// Cleared again on the reply, so two reloads running at once leave one copy of
						// the rows.
						if (isDelete) {
							mListData.clear();
						}
						// A missing "data" array or any missing field throws and ends the loop.
						// Rows already added stay in the list and are shown, and the failure is reported.
						JSONArray jsonArray = content.getJSONArray("data");
						// An empty array leaves the list empty and still redraws it.
						for (int i = 0; i < jsonArray.length(); i++) {
							Education education = new Education();
							
							JSONObject object = (JSONObject) jsonArray.get(i);
							
							education.setResumeId(object.getString("cccw10"));//简历编号
							education.setEduId(object.getString("cccw20"));
							education.setStartTime(object.getString("cccw21"));//开始时间
							education.setEndTime(object.getString("cccw22")); //结束时间
							education.setSchoolName(object.getString("aac180")); //学校名字 
							education.setProfessionName(object.getString("cccw23")); //专业名字
							education.setEducation(object.getString("aac011"));//学历编码
							education.setDescription(object.getString("cccw24")); //教育描述
							education.setEducationName(object.getString("edu")); //学历名字
							mListData.add(education);
						}
						
						mEducationAdapter.notifyDataSetChanged();
					
					} catch (JSONException e) {
						mEducationAdapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(String content, String result) {
					// The server's error text is shown as is; the list keeps what it held, which
					// after a reload started with true is nothing.
					Toast.makeText(getApplicationContext(), content,
						Toast.LENGTH_LONG).show();
					}
				});
		}
		
		/**
		 * Sends the delete request built by a row's delete icon: resume number, oper "del" and the
		 * entry id cccw20.
		 */
		protected void deleEducationData(Map<String, Object> map) {
			String url = "/mobile/saveCcw2.do?";
			 ServerSDK mServerSDK = new ServerSDK();
			 mServerSDK.setCurrentActivity(AddEducationActivity.this);
			 mServerSDK.getResumeData(url, map, new ApiCallback() {
					@Override
					public void onSuccess(JSONObject content,String resul) {
						try {
							// If the reply lacks "message", getString throws and the catch only
							// logs, so the list is not reloaded and the deleted row stays visible.
							String message = content.getString("message");
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							mEducationAdapter.notifyDataSetChanged();
							// Refetches from the server instead of removing the row locally, so
							// the list matches what the server kept.
							getEducationData(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String content, String result) {
						Toast.makeText(getApplicationContext(), content,
								Toast.LENGTH_LONG).show();
					}
				});
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Reloads on every return, whatever the request or result code, so a cancelled add or
			// edit also refetches the list.
			getEducationData(true);
		}
		
		
					
		
		/**
		 * 此处开始学校相关信息
		 */
		class EducationAdapter extends BaseAdapter{
			private List<Education> data;
			private LayoutInflater layoutInflater;

			/**
			 * Keeps the caller's list reference; the activity changes that list and then notifies.
			 */
			public EducationAdapter(List<Education> data) {
				this.data = data;
				layoutInflater=LayoutInflater.from(getApplicationContext());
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
				// Positions double as ids, so an id is only valid until the list changes.
				return position;
			}
			
			@Override
			public View getView(int position,View convertView, ViewGroup parent) {
				EducationView sitem;
				// Child views are looked up once when a row view is inflated; recycled views reuse
				// the holder cached in the tag.
				if (convertView==null) {
					sitem=new EducationView();
					convertView = layoutInflater.inflate(R.layout.education_item, null);
					sitem.educationLayout=(RelativeLayout) convertView.findViewById(R.id.education_layout);
					sitem.schoolName=(TextView) convertView.findViewById(R.id.school_name);
					sitem.studyTime=(TextView) convertView.findViewById(R.id.study_time);
					sitem.right_arrow=(ImageView) convertView.findViewById(R.id.right_arrow);
					sitem.delete=(ImageView) convertView.findViewById(R.id.delete);
					convertView.setTag(sitem);
				}else{
					sitem=(EducationView) convertView.getTag();
				}
				sitem.schoolName.setText(data.get(position).getSchoolName());
				// Start and end are joined by a dash, so a start "S" and end "E" show as "S-E".
				sitem.studyTime.setText(data.get(position).getStartTime()+"-"+data.get(position).getEndTime());
				// Captured as final so the listeners set below act on this row's entry; new
				// listeners are attached on every bind, so a recycled view never keeps an old
				// row's entry.
				final Education education=data.get(position);
				
				
				sitem.educationLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						// Tapping a row opens the editor only in normal mode; in edit mode the tap
						// is ignored and only the delete icon acts.
						if(flag==0){
							Intent intent=new Intent(getApplicationContext(),EducationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable(SER_KEY, education);
							intent.putExtras(bundle);
							// Uses request code 1; onActivityResult reloads the list for it just
							// as for an add.
							startActivityForResult(intent, 1);
						}
						
					}
				});
				// Set on every bind, because a recycled view may still carry the visibility from
				// the mode it was last drawn in.
				if(flag==0){
					sitem.delete.setVisibility(View.GONE);
				}else if(flag==1){
					sitem.delete.setVisibility(View.VISIBLE);
				}
				sitem.delete.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						// The map is built fresh per click from the captured entry, so the request
						// names this row's id.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("cccw10",mUserData.mResumeNumber);//简历编号
						map.put("oper", "del");
						map.put("cccw20",education.getEduId());//栏目序号
						deleEducationData(map);
					}
				});
					
				return convertView;
			}
			
			
		}

		/**
		 * Holder kept in each row view's tag so getView finds the child views only when inflating.
		 */
		class EducationView{
			RelativeLayout educationLayout;
			TextView schoolName;
			TextView studyTime;
			ImageView right_arrow;
			ImageView delete;
		}
}
