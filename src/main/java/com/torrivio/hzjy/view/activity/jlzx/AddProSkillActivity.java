/*
 * Lists the ProSkill entries of the current resume, fetched from the server with type "zyjn" and
 * the resume number from UserData, and lets the user add, open or delete them. onCreate wires the
 * views and starts the first load, and the adapter reads the same list the loader fills. A header
 * toggle stores edit mode in flag. For each row, that mode decides whether the delete icon shows
 * and whether a tap opens ProSkillsActivity with that entry. A delete posts to the server and
 * reloads the list after a reply with a message, and coming back from any started screen reloads
 * it too.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.torrivio.hzjy.view.data.ProSkill;
import com.torrivio.hzjy.view.data.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddProSkillActivity extends BaseActivity {
	/**
	 * Source of mResumeNumber, sent with every load and delete.
	 */
	private UserData mUserData = UserData.getInstance();
	/**
	 * The adapter holds this same list, so changes here appear after notifyDataSetChanged.
	 */
	private List<ProSkill> mListData;
	private ListView mListView;
	private ProSkillAdapter mProSkillAdapter;
	private Button add_pro_skill_btn;
	private TextView edit_text;
	/**
	 * Edit mode: 0 normal, 1 editing; read by the adapter each time a row is bound.
	 */
	private int flag=0;
	/**
	 * Bundle key for passing a tapped ProSkill to ProSkillsActivity.
	 */
	static final String SER_KEY = "pro_skill";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before the adapter below is built around it.
		mListData = new ArrayList<ProSkill>();
		setContentView(R.layout.jlzx_add_pro_skill);
		
		ImageButton back_btn=(ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		add_pro_skill_btn=(Button)findViewById(R.id.add_pro_skill_btn);
		mListView=(ListView)findViewById(R.id.skill_listView);
		edit_text=(TextView)findViewById(R.id.edit_text);
		mProSkillAdapter=new ProSkillAdapter(getApplicationContext(),mListData);
		mListView.setAdapter(mProSkillAdapter);
		edit_text.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Switches the label between "编辑" (Edit) and "完成" (Done) together with the mode.
				if(flag==0){
					edit_text.setText("完成");
					flag=1;
				}else if (flag==1){
					edit_text.setText("编辑");
					flag=0;
				}
				// Rebinds the visible rows so the delete icons follow the new mode.
				mProSkillAdapter.notifyDataSetChanged();
			}
		});
		
		add_pro_skill_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent=new Intent(AddProSkillActivity.this, ProSkillsActivity.class);
				// Request code 1 is the same one used for editing a row; onActivityResult treats
				// both alike.
				startActivityForResult(intent, 1);
			}
		});
		
		// false, because the list is new and empty and there is nothing to clear.
		getProSkillData(false);
	}
	
	private void getProSkillData(final boolean isDelete) {
		// Clears now so stale rows vanish while the request is pending.
		if (isDelete) {
			mListData.clear();
			mProSkillAdapter.notifyDataSetChanged();
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cccw10", mUserData.mResumeNumber);
		map.put("type", "zyjn");
		
		String url = "/mobile/getInfo.do?";

		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(AddProSkillActivity.this);
		mServerSDK.getResumeData(url, map, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content,String result) {
				try {
					// Cleared again on the reply, so two reloads running at once leave one copy of
					// the rows.
					if (isDelete) {
						mListData.clear();
					}
					// Any missing key throws, which stops the loop; the rows read before it are
					// shown, and the failure is reported.
					JSONArray jsonArray = content.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);
						ProSkill proSkill = new ProSkill();
						// Name and time are each stored twice, as a code and as display text:
						// cccw71 with aa10_cccw71, and cccw73 with aa10_cccw73.
						proSkill.setResumeId(object.getString("cccw10"));
						proSkill.setProSkillId(object.getString("cccw70"));//专业技能id
						proSkill.setSkillNameId(object.getString("cccw71"));
						proSkill.setSkillName(object.getString("aa10_cccw71"));//专业技能名称
						proSkill.setSkillBook(object.getString("cccw72"));//证书名称 
						proSkill.setSkillAge(object.getString("aa10_cccw73"));//时间
						proSkill.setSkillAgeId(object.getString("cccw73"));
						mListData.add(proSkill);
					}
					mProSkillAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					mProSkillAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "读取数据失败", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String content, String result) {
				// Only the server text is shown; after a reload started with true the list stays
				// empty.
				Toast.makeText(getApplicationContext(), content,
					Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Called by a row's delete icon with the resume number, the entry id cccw70 and oper "del".
	 */
	protected void deleProSkillData(Map <String, Object>map){
		String url = "/mobile/saveCcw7.do?";
		ServerSDK mServerSDK = new ServerSDK();
		mServerSDK.setCurrentActivity(AddProSkillActivity.this);
		mServerSDK.getResumeData(url, map, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject content, String resul) {
				try {
					// A reply without "message" throws here; the catch only logs, so no reload
					// happens and the row stays listed.
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					mProSkillAdapter.notifyDataSetChanged();
					// Refetches the whole list instead of removing the row locally.
					getProSkillData(true);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Runs after any started screen returns, ignoring the request and result codes, so a
		// cancelled screen also triggers a reload.
		getProSkillData(true);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.work_exp, menu);
		return true;
	}
	
	
	class ProSkillAdapter extends BaseAdapter {
		private Context context;
		private List<ProSkill> data;
		private LayoutInflater layoutInflater;

		public ProSkillAdapter(Context context, List<ProSkill> data) {
			this.context = context;
			this.data = data;
			// The inflater is bound to the context passed in, here the application context.
			layoutInflater = LayoutInflater.from(context);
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
			// The position is used as the id, so ids shift when rows are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProSkillView sitem;
			// Inflates and caches the child views only for a new row view; recycled views take the
			// holder from their tag.
			if (convertView == null) {
				sitem = new ProSkillView();
				convertView = layoutInflater.inflate(R.layout.pro_skill_item, null);
				sitem.skillLayout = (RelativeLayout) convertView.findViewById(R.id.pro_skill_layout);
				sitem.skillName = (TextView) convertView.findViewById(R.id.skill_name);
				sitem.skillTime = (TextView) convertView.findViewById(R.id.skill_time);
				sitem.delete=(ImageView) convertView.findViewById(R.id.delete);
				convertView.setTag(sitem);
			} else {
				sitem = (ProSkillView) convertView.getTag();
			}
			//将对象并交给自己的一个类保存
			final ProSkill proSkill = data.get(position);
			sitem.skillName.setText(data.get(position).getSkillName());
			sitem.skillTime.setText(data.get(position).getSkillAge());
			
			
			
			// Visibility is set on each bind, since recycled views keep the state of the row they
			// last showed.
			if(flag==0){
				sitem.delete.setVisibility(View.GONE);
			}else if(flag==1){
				sitem.delete.setVisibility(View.VISIBLE);
			}
			
			
			sitem.skillLayout.setOnClickListener(new OnClickListener(){
				@Override 	
				public void onClick(View v){
					// Row taps do nothing in edit mode, which leaves delete as the only action.
					if(flag==0){
						Intent intent=new Intent(getApplicationContext(),ProSkillsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(SER_KEY, proSkill);
						intent.putExtras(bundle);
						startActivityForResult(intent,1);
					}
				}
			});
			
			sitem.delete.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					Map <String,Object>map=new HashMap<String,Object>();
					map.put("cccw10", mUserData.mResumeNumber);
					map.put("cccw70",proSkill.getProSkillId());
					map.put("oper","del");
					deleProSkillData(map);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holder stored in each row view's tag so getView avoids repeated findViewById calls.
	 */
	class ProSkillView {
		RelativeLayout skillLayout;
		TextView skillName;
		TextView skillTime;
		ImageView delete;
	}
}
