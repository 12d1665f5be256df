/*
 * Edits or adds one professional-skill entry of the current resume. onCreate binds the views in
 * findView and then fills them in initView from a ProSkill passed under "pro_skill", or leaves
 * them blank when none is passed. Tapping the name or age row opens SelectCategoriesActivity, and
 * onActivityResult writes the chosen text and id back into the matching pair of views. The finish
 * button sends the resume number, the skill id, the two chosen ids and the book text to the server
 * through saveProSkill, which closes the screen once the reply message is shown.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.data.ProSkill;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProSkillsActivity extends BaseActivity 
{
	private UserData mUserData = UserData.getInstance();
	private TextView title_text;
	private RelativeLayout skill_name_layout;
	private TextView skill_name_edit;
	private TextView skill_name_id;
	private EditText skill_book_edit;
	private RelativeLayout skill_age_layout;
	private TextView skill_age_edit;
	private TextView skill_age_id;
	private Button finish;
	private ProSkill mProSkill;
	
	/**
	 * Id of the skill being edited; it stays empty when no skill was passed in, and that empty
	 * value is then sent on save.
	 */
	private String mProSkillId = "";
	/**
	 * Both picker rows use this one request code, so onActivityResult tells them apart by result
	 * code, not by request code.
	 */
	private static final int PROSKILL = 1007;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jlzx_pro_skills);
		// findView must run first, because initView writes into the views it looks up.
		findView();
		initView();
	}
	
	private void initView()
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			mProSkill = (ProSkill) bundle.getSerializable("pro_skill");
		}
		
		// A passed skill switches the screen to edit mode with the heading for editing; otherwise
		// the id views are cleared and the heading for adding is shown.
		if(mProSkill != null)
		{
			mProSkillId = mProSkill.getProSkillId();
			skill_name_edit.setText(mProSkill.getSkillName());
			skill_name_id.setText(mProSkill.getSkillNameId());
			skill_book_edit.setText(mProSkill.getSkillBook());
			skill_age_edit.setText(mProSkill.getSkillAge());
			skill_age_id.setText(mProSkill.getSkillAgeId());
			title_text.setText("修改专业技能");
		}
		else
		{
			skill_name_id.setText("");
			skill_age_id.setText("");
			title_text.setText("添加专业技能");
		}
	}

	private void findView() 
	{
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ProSkillsActivity.this.finish();
			}
		});
		
		title_text = (TextView) this.findViewById(R.id.title_text);
		skill_name_layout = (RelativeLayout) this.findViewById(R.id.skill_name_layout);
		skill_name_edit = (TextView) this.findViewById(R.id.skill_name_edit);
		skill_name_id = (TextView) this.findViewById(R.id.skill_name_id);
		skill_book_edit = (EditText) this.findViewById(R.id.skill_book_edit);
		skill_age_layout = (RelativeLayout) this.findViewById(R.id.skill_age_layout);
		skill_age_edit = (TextView) this.findViewById(R.id.skill_age_edit);
		skill_age_id = (TextView) this.findViewById(R.id.skill_age_id);
		
		// Each row gets a type code for the picker and the id view whose current text is handed to
		// it.
		skill_name_layout.setOnClickListener(new MyOnClickListener("zyjn",skill_name_id));
		skill_age_layout.setOnClickListener(new MyOnClickListener("csnx",skill_age_id));
		
		finish = (Button) this.findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Only the chosen ids of name and age are sent, not their shown text; the book
				// text goes straight from its edit field.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cccw10", mUserData.mResumeNumber);
				map.put("cccw70",mProSkillId);
				map.put("oper","save");
				map.put("cccw71",skill_name_id.getText().toString());
				map.put("cccw72",skill_book_edit.getText().toString());
				map.put("cccw73",skill_age_id.getText().toString());
				saveProSkill(map);
			}
		});
		
	}
	
	/**
	 * Opens the category picker for one field, passing the field's type code as the picker title
	 * and the id already chosen so far.
	 */
	public class MyOnClickListener implements View.OnClickListener
	{
		private String type;
		private TextView textView;
		
		public MyOnClickListener(String type,TextView textView)
		{
			this.type = type;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(ProSkillsActivity.this.getApplicationContext(), SelectCategoriesActivity.class);
			intent.putExtra("title_text", type);
        	intent.putExtra("id", textView.getText().toString());
        	// The result comes back to onActivityResult under PROSKILL.
        	startActivityForResult(intent, PROSKILL);
		}
	}

	
	protected void saveProSkill(Map<String, Object> map)
	{
		String url = "/mobile/saveCcw7.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveResumeData(url, map, new ApiCallback()
		{

			@Override
			public void onSuccess(JSONObject content, String result) 
			{
				try {
					// If the reply has no "message", getString throws, the catch logs it and the
					// screen stays open.
					String message = content.getString("message");
					Toast.makeText(ProSkillsActivity.this.getApplicationContext(), message, Toast.LENGTH_LONG).show();
					ProSkillsActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String content, String result) 
			{
				// On failure the screen stays open so the entries can be sent again.
				Toast.makeText(ProSkillsActivity.this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case PROSKILL:
				// Result code 200 fills the skill-name pair and 201 the age pair; e.g. a pick
				// returned with 201 sets skill_age_edit to its "choose_value" and skill_age_id to
				// its "choose_id". Any other result code, such as a cancelled pick, changes
				// nothing.
				switch (resultCode) {
				case 200:
					skill_name_edit.setText(data.getStringExtra("choose_value"));
					skill_name_id.setText(data.getStringExtra("choose_id"));
					break;
				case 201:
					skill_age_edit.setText(data.getStringExtra("choose_value"));
					skill_age_id.setText(data.getStringExtra("choose_id"));
					break;
				default:
					break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job_intension, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
