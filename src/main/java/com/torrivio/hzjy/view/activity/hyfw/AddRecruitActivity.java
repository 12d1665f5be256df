/*
 * Edits a recruitment's contact, work area and interview details, prefilled when the starting
 * intent carries a RecruitInfo and blank otherwise. The work-area picker returns a name and an id
 * into a text view and a hidden id view. The save button checks four required fields, builds a map
 * of server keys and posts it to modZpxx.do. On success, if recruit_id was empty, the callback
 * opens AddPostActivity with the recruitment id from the response before finishing, so a new
 * recruitment goes straight on to adding its first post.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torrivio.hzjy.view.data.RecruitInfo;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRecruitActivity extends BaseActivity {
	private static final int ADDRECRUIT = 5005;
	private TextView recruit_id;
	private EditText concat_edit; // 招聘人
	private EditText concat_phone_edit; // 招聘人电话
	private RelativeLayout work_area_layout;
	private TextView work_area_id;
	private TextView work_area_edit;
	private EditText interview_address_edit;
	private EditText interview_intro_edit;
	private EditText bus_route_edit;
	private EditText remark_edit;
	private Button recruit_save;
	private RecruitInfo mRecruitInfo;
	/**
	 * Supplies mUnitID, which every save request sends under two unit keys.
	 */
	private UserData me = UserData.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_add_recruit);
		// findView must run first, because initView writes into the views that findView looks up.
		findView();
		initView();
	}

	private void findView() {
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recruit_id = (TextView) findViewById(R.id.recruit_id);
		concat_edit = (EditText) findViewById(R.id.concat_edit);
		concat_phone_edit = (EditText) findViewById(R.id.concat_phone_edit);
		work_area_layout = (RelativeLayout) findViewById(R.id.work_area_layout);
		work_area_id = (TextView) findViewById(R.id.work_area_id);
		work_area_edit = (TextView) findViewById(R.id.work_area_edit);
		interview_address_edit = (EditText) findViewById(R.id.interview_address_edit);
		interview_intro_edit = (EditText) findViewById(R.id.interview_intro_edit);
		bus_route_edit = (EditText) findViewById(R.id.bus_route_edit);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		recruit_save = (Button) findViewById(R.id.recruit_save);

		work_area_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current area id to the picker; the answer arrives under ADDRECRUIT
				// with result code 2.
				Intent intent = new Intent(getApplicationContext(), SelectCategoriesActivity.class);
				intent.putExtra("title_text", "2");
				intent.putExtra("id", work_area_id.getText().toString());
				startActivityForResult(intent, ADDRECRUIT);
			}
		});

		recruit_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String RECRUIT_ID = recruit_id.getText().toString();
				String CONCAT = concat_edit.getText().toString();
				String CONCAT_PHONE = concat_phone_edit.getText().toString();
				String WORK_AREA = work_area_edit.getText().toString();
				String WORK_AREA_ID = work_area_id.getText().toString();
				String INTERVIEW_ADDRESS = interview_address_edit.getText().toString();
				String INTERVIEW_INTRO = interview_intro_edit.getText().toString();
				String BUS_ROUTE = bus_route_edit.getText().toString();
				String REMARK = remark_edit.getText().toString();

				// Contact, phone, work-area id and interview address are required and checked in
				// that order, and only the first missing one is reported. Interview intro, bus
				// route and remark may be empty.
				if (CONCAT.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入联系人", Toast.LENGTH_LONG).show();
				} else if (CONCAT_PHONE.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入联系电话", Toast.LENGTH_LONG).show();
				} else if (WORK_AREA_ID.equals("")) {
					Toast.makeText(getApplicationContext(), "请选择工作地区", Toast.LENGTH_LONG).show();
				} else if (INTERVIEW_ADDRESS.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入面试地点", Toast.LENGTH_LONG).show();
				} else {
					// A fresh map is built on each click. The unit id goes under both
					// "ab01.aab001" and "aab001", and czb201 is empty for a new recruitment.
					Map<String, Object> map = new HashMap<>();
					map.put("ab01.aab001", me.mUnitID);
					map.put("aab001", me.mUnitID);
					map.put("czb205", CONCAT);
					map.put("czb206", CONCAT_PHONE);
					map.put("czb999", WORK_AREA);
					map.put("czb210", WORK_AREA_ID);
					map.put("czb207", INTERVIEW_ADDRESS);
					map.put("czb209", INTERVIEW_INTRO);
					map.put("czb211", BUS_ROUTE);
					map.put("czb212", REMARK);
					map.put("czb201", RECRUIT_ID);
					saveRecruitInfo(map);
				}

			}
		});
	}

	private void initView() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mRecruitInfo = (RecruitInfo) bundle.getSerializable("recruitInfo");
		}
		// When editing, the recruitment id is kept in recruit_id and the button reads plain save.
		// When creating, the hidden ids are cleared and the label says that a post form follows.
		if (mRecruitInfo != null) {
			concat_edit.setText(mRecruitInfo.getConcat());
			concat_phone_edit.setText(mRecruitInfo.getConcatPhone());
			work_area_edit.setText(mRecruitInfo.getWorkArea());
			work_area_id.setText(mRecruitInfo.getWorkAreaId());
			interview_address_edit.setText(mRecruitInfo.getInterviewAddress());
			interview_intro_edit.setText(mRecruitInfo.getInterviewIntro());
			bus_route_edit.setText(mRecruitInfo.getBusRoute());
			remark_edit.setText(mRecruitInfo.getRemark());
			recruit_id.setText(mRecruitInfo.getRecruitId());
			recruit_save.setText("保存");
		} else {
			work_area_id.setText("");
			recruit_id.setText("");
			recruit_save.setText("保存并添加岗位信息");
		}
	}

	private void saveRecruitInfo(Map<String, Object> map) {
		String url = "/mobile/modZpxx.do?";
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.saveCompanyInfo(url, map, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject content, String result) {
				// "message" and "czb201" are read with getString, which throws JSONException when
				// a key is missing. The catch only prints the error, so the form stays open and no
				// navigation happens; the toast has already been shown by then.
				try {
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					String recruitId = content.getString("czb201");

					// An empty recruit_id means this save created the recruitment, so the returned
					// id goes to AddPostActivity as "recruitId", where it is sent as Czb201 of the
					// new post. Editing skips this step and just finishes.
					if (recruit_id.getText().toString().equals("")) {
						Intent intent = new Intent(AddRecruitActivity.this, AddPostActivity.class);
						intent.putExtra("recruitId", recruitId);
						startActivity(intent);
					}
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

	// 返回时获得的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 2 under ADDRECRUIT reads data; a cancelled picker falls to the default
		// branches.
		switch (requestCode) {
		case ADDRECRUIT:
			switch (resultCode) {
			case 2:
				work_area_edit.setText(data.getStringExtra("choose_value"));
				work_area_id.setText(data.getStringExtra("choose_id"));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
