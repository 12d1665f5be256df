/*
 * Edits the signed-in user's company profile on an Android screen. onCreate binds the views and
 * then loads the company record from the server into the form. Picker rows open
 * SelectCategoriesActivity with one shared request code, and onActivityResult writes the chosen
 * name and code back according to the result code. Each picked value has a visible name view and a
 * hidden id view holding its code. Save checks the required fields in a fixed order, copies the
 * form into the shared CompanyData singleton, posts a parameter map, and closes the screen when
 * the server answers with a message.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.data.CompanyData;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCompanyActivity extends BaseActivity {
	
	/**
	 * Shared UserData singleton whose mUnitID identifies the company, both in the load URL and as
	 * aab001 in the save map.
	 */
	private UserData me = UserData.getInstance();
	/**
	 * Every picker uses this one request code, so onActivityResult tells the pickers apart only by
	 * their result code.
	 */
	private static final int MODIFYCOMPANY = 5004;
	private Button company_save;
	private TextView dwmc_edit;
	private TextView zzjgdm_edit;
	private TextView gszch_edit;
	private TextView zcd_edit;
	private RelativeLayout jbjg_layout;
	private TextView jbjg_id;
	private TextView jbjg_edit;
	private RelativeLayout hylb_layout;
	private TextView hylb_id;
	private TextView hylb_edit;
	private RelativeLayout dwxz_layout;
	private TextView dwxz_id;
	private TextView dwxz_edit;
	private RelativeLayout zczj_layout;
	private TextView zczj_id;
	private TextView zczj_edit;
	private RelativeLayout ygzs_layout;
	private TextView ygzs_id;
	private TextView ygzs_edit;
	private RelativeLayout clrq_layout;
	private TextView clrq_edit;
	private RelativeLayout dtbz_layout;
	private TextView dtbz_id;
	private TextView dtbz_edit;
	private EditText fddbr_edit;
	private EditText dwwz_edit;
	private RelativeLayout dwdz_area_layout;
	private TextView dwdz_area_id;
	private TextView dwdz_area_edit;
	private RelativeLayout dwdz_street_layout;
	private TextView dwdz_street_id;
	private TextView dwdz_street_edit;
	private EditText dwdz_detail_edit;
	private EditText dwlxr_edit;
	private EditText gddh_edit;
	private EditText yddh_edit;
	private EditText email_edit;
	private EditText cz_edit;
	private EditText qq_wexin_edit;
	private EditText nblxre_edit;
	private EditText nblxdh_edit;
	private EditText nb_email_edit;
	private EditText dwjj_edit;
	
	/**
	 * Shared CompanyData singleton that saveCompanyInfo fills field by field. Values copied before
	 * a failed check stay in it even though nothing is sent.
	 */
	private CompanyData mUnit = CompanyData.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyfw_modify_company);
		initView();
		
		// Runs after initView because the load callback writes into the views that initView binds.
		getCompanyData();
		
	}
	
	private void initView(){
		company_save = (Button) findViewById(R.id.company_save);
		dwmc_edit = (TextView) findViewById(R.id.dwmc_edit);
		zzjgdm_edit = (TextView) findViewById(R.id.zzjgdm_edit);
		gszch_edit = (TextView) findViewById(R.id.gszch_edit);
		zcd_edit = (TextView) findViewById(R.id.zcd_edit);
		jbjg_layout = (RelativeLayout) findViewById(R.id.jbjg_layout);
		jbjg_id = (TextView) findViewById(R.id.jbjg_id);
		jbjg_edit = (TextView) findViewById(R.id.jbjg_edit);
		hylb_layout = (RelativeLayout) findViewById(R.id.hylb_layout);
		hylb_id = (TextView) findViewById(R.id.hylb_id);
		hylb_edit = (TextView) findViewById(R.id.hylb_edit);
		dwxz_layout = (RelativeLayout) findViewById(R.id.dwxz_layout);
		dwxz_id = (TextView) findViewById(R.id.dwxz_id);
		dwxz_edit = (TextView) findViewById(R.id.dwxz_edit);
		zczj_layout = (RelativeLayout) findViewById(R.id.zczj_layout);
		zczj_id = (TextView) findViewById(R.id.zczj_id);
		zczj_edit = (TextView) findViewById(R.id.zczj_edit);
		ygzs_layout = (RelativeLayout) findViewById(R.id.ygzs_layout);
		ygzs_id = (TextView) findViewById(R.id.ygzs_id);
		ygzs_edit = (TextView) findViewById(R.id.ygzs_edit);
		clrq_layout = (RelativeLayout) findViewById(R.id.clrq_layout);
		clrq_edit = (TextView) findViewById(R.id.clrq_edit);
		dtbz_layout = (RelativeLayout) findViewById(R.id.dtbz_layout);
		dtbz_id = (TextView) findViewById(R.id.dtbz_id);
		dtbz_edit = (TextView) findViewById(R.id.dtbz_edit);
		fddbr_edit = (EditText) findViewById(R.id.fddbr_edit);
		dwwz_edit = (EditText) findViewById(R.id.dwwz_edit);
		dwdz_area_layout = (RelativeLayout) findViewById(R.id.dwdz_area_layout);
		dwdz_area_edit = (TextView) findViewById(R.id.dwdz_area_edit);
		dwdz_area_id = (TextView) findViewById(R.id.dwdz_area_id);
		dwdz_street_layout = (RelativeLayout) findViewById(R.id.dwdz_street_layout);
		dwdz_street_edit = (TextView) findViewById(R.id.dwdz_street_edit);
		dwdz_street_id = (TextView) findViewById(R.id.dwdz_street_id);
		dwdz_detail_edit = (EditText) findViewById(R.id.dwdz_detail_edit);
		dwlxr_edit = (EditText) findViewById(R.id.dwlxr_edit);
		gddh_edit = (EditText) findViewById(R.id.gddh_edit);
		yddh_edit = (EditText) findViewById(R.id.yddh_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		cz_edit = (EditText) findViewById(R.id.cz_edit);
		qq_wexin_edit = (EditText) findViewById(R.id.qq_wexin_edit);
		nblxre_edit = (EditText) findViewById(R.id.nblxre_edit);
		nblxdh_edit = (EditText) findViewById(R.id.nblxdh_edit);
		nb_email_edit = (EditText) findViewById(R.id.nb_email_edit);
		dwjj_edit = (EditText) findViewById(R.id.dwjj_edit);
		
		
		// Each picker gets its title_text key and the hidden id view of its field, so the field's
		// current code goes along with the request.
		hylb_layout.setOnClickListener(new MyOnClickListener("1",hylb_id));
		dwxz_layout.setOnClickListener(new MyOnClickListener("gsxz",dwxz_id));
		ygzs_layout.setOnClickListener(new MyOnClickListener("gsgm",ygzs_id));
		dtbz_layout.setOnClickListener(new MyOnClickListener("map_label", dtbz_id));
		
		// The area picker answers with result code 37, and that branch is the only place that
		// enables the street row.
		dwdz_area_layout.setOnClickListener(new MyOnClickListener("company_area", dwdz_area_id));
		dwdz_street_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The street key embeds the chosen area id, so an area id of 12 sends title_text
				// "company_street|12". Unlike MyOnClickListener, no "id" extra is sent here.
				String id = dwdz_area_id.getText().toString();
				Intent intent = new Intent (getApplicationContext(), SelectCategoriesActivity.class);
				intent.putExtra("title_text", "company_street|"+id);
				startActivityForResult(intent, MODIFYCOMPANY);
				
			}
			
		});
		clrq_layout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The chosen date is written into clrq_edit and sent on save as aab008.
				ViewUtil mViewUtil = new ViewUtil(ModifyCompanyActivity.this);
				mViewUtil.showDateDialog(clrq_edit, 0);
				
			}
			
		});
		company_save.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//去保存
				saveCompanyInfo();
			}
			
		});
		
		// Must come after setOnClickListener, which makes the view clickable again. The street row
		// stays disabled until an area result arrives, even when an area was filled in by the
		// load.
		dwdz_street_layout.setClickable(false);
		
	}
	
	private void getCompanyData(){
		// The unit id is appended to the query string as it is, with no encoding.
		String url = "/mobile/cmpDetails.do?aab001="+me.mUnitID;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		// The activity is set on the singleton before each request, so it is set both here and
		// again in saveCompanyInfo.
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				// getString throws JSONException when a key is missing, so one missing key ends
				// the fill there and leaves every later view unset. That includes keys whose
				// values are read and then discarded.
				try {
					JSONObject data = content.getJSONObject("data");
					data.getString("aab001");
					dwmc_edit.setText(data.getString("aab004"));
					zzjgdm_edit.setText(data.getString("aab003"));
					data.getString("cab043");
					data.getString("aab042");
					data.getString("aab041");
					gszch_edit.setText(data.getString("aab007"));
					fddbr_edit.setText(data.getString("aab013"));
					// Registered capital is shown as the amount joined to its unit name. No code
					// is kept for it, and it is never sent back.
					zczj_edit.setText(data.getString("aab049")+data.getString("aab050_name"));
					dwxz_edit.setText(data.getString("aab019_name"));
					dwxz_id.setText(data.getString("aab019"));
					data.getString("aab020");
					data.getString("aab020_name");
					data.getString("aab021");
					data.getString("aab021_name");
					hylb_edit.setText(data.getString("aab022_name"));
					hylb_id.setText(data.getString("aab022"));
					data.getString("aab052");
					zcd_edit.setText(data.getString("aab061"));
					dwlxr_edit.setText(data.getString("aae004"));
					yddh_edit.setText(data.getString("aae005"));
					ygzs_edit.setText(data.getString("aab056_name"));
					ygzs_id.setText(data.getString("aab056"));
					dwwz_edit.setText(data.getString("aae016"));
					email_edit.setText(data.getString("aae015"));
					cz_edit.setText(data.getString("aae014"));
					data.getString("aae007");
					dwjj_edit.setText(data.getString("cab051"));
					jbjg_id.setText(data.getString("cab017"));
					jbjg_edit.setText(data.getString("cab017_name"));
					
					// The area and street codes are put back into the hidden views, so a save
					// passes validation without picking them again.
					dwdz_area_id.setText(data.getString("aab071"));
					dwdz_area_edit.setText(data.getString("aab071_name"));
					dwdz_street_id.setText(data.getString("aab072"));
					dwdz_street_edit.setText(data.getString("aab072_name"));
					dwdz_detail_edit.setText(data.getString("aab073"));
					clrq_edit.setText(data.getString("aab008"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(String content, String result) {
				// A failed load only shows the server's text. The form stays as it is.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
				
			} 
		});
	}
	
	
	/**
	 * Checks run in this order: area, street, detail address, industry, nature, staff size, then
	 * contact person. Whenever ViewUtil.showToast returns true, the method returns and nothing is
	 * sent.
	 */
	protected void saveCompanyInfo() {
		mUnit.mCompanyAreaId = dwdz_area_id.getText().toString();
		mUnit.mCompanyArea = dwdz_area_edit.getText().toString();
		boolean warning = ViewUtil.showToast(getApplicationContext(), "请选择单位地址区", mUnit.mCompanyAreaId);
		if(warning){
			return;
		}
		mUnit.mCompanyStreetId = dwdz_street_id.getText().toString();
		mUnit.mCompanyStreet = dwdz_street_edit.getText().toString();
		// When the area id equals this fixed code, && short-circuits, so the street is neither
		// checked nor warned about and may be sent empty.
		if(!mUnit.mCompanyAreaId.equals("330100000000") && ViewUtil.showToast(getApplicationContext(), "请选择单位地址街道", mUnit.mCompanyStreetId)){
			return;
		}
		mUnit.mCompanyDetailAddr = dwdz_detail_edit.getText().toString();
		if(ViewUtil.showToast(getApplicationContext(), "请填写详细单位地址", mUnit.mCompanyDetailAddr)){
			return;
		}
		// Agency, capital, legal person and website are copied to mUnit without any check.
		mUnit.mAgencies = jbjg_edit.getText().toString();
		mUnit.mAgenciesId = jbjg_id.getText().toString();
		mUnit.mIndustryType = hylb_edit.getText().toString();
		mUnit.mIndustryTypeId = hylb_id.getText().toString();
		if(ViewUtil.showToast(getApplicationContext(), "请选择行业类别", mUnit.mIndustryTypeId)){
			return;
		}
		mUnit.mCompanyNature = dwxz_edit.getText().toString();
		mUnit.mCompanyNatureId = dwxz_id.getText().toString();
		if(ViewUtil.showToast(getApplicationContext(), "请选择单位性质", mUnit.mCompanyNatureId)){
			return;
		}
		mUnit.mRegistMoney = zczj_edit.getText().toString();
		mUnit.mLegalPeople = fddbr_edit.getText().toString();
		mUnit.mCompanyPeople = ygzs_edit.getText().toString();
		mUnit.mCompanyPeopleId = ygzs_id.getText().toString();
		if(ViewUtil.showToast(getApplicationContext(), "请选择员工总数", mUnit.mCompanyPeopleId)){
			return;
		}
		mUnit.mCompanySite = dwwz_edit.getText().toString();
		mUnit.mConcatPeople = dwlxr_edit.getText().toString();
		if(ViewUtil.showToast(getApplicationContext(), "请输入单位联系人", mUnit.mConcatPeople)){
			return;
		}
		mUnit.mMobilePhone = yddh_edit.getText().toString();
		mUnit.mEmail = email_edit.getText().toString();
		mUnit.mFax = cz_edit.getText().toString();
		mUnit.mCompanyIntro = dwjj_edit.getText().toString();
		
		// The request carries only the ids, contacts, intro, address and founding date below. The
		// registered capital, agency and map label are not sent, even where copied to mUnit.
		String url = "/mobile/cmpUpdate.do?";
		Map<String, Object> map = new HashMap<String, Object>();
		// Most values are read again from the views rather than from mUnit. Only the address codes
		// and detail address come from mUnit, which was filled from the same views moments before.
		map.put("aab001", me.mUnitID);
		
		map.put("aab022", hylb_id.getText().toString());
		map.put("aab019", dwxz_id.getText().toString());
		map.put("aab056", ygzs_id.getText().toString());
		map.put("aab013", fddbr_edit.getText().toString());
		map.put("aae004", dwlxr_edit.getText().toString());
		map.put("cab051", dwjj_edit.getText().toString());
		map.put("aae005", yddh_edit.getText().toString());
		map.put("aae016", dwwz_edit.getText().toString());
		map.put("aae015", email_edit.getText().toString());
		map.put("aae014", cz_edit.getText().toString());
		
		map.put("aab071", mUnit.mCompanyAreaId);
		map.put("aab072", mUnit.mCompanyStreetId);
		map.put("aab073", mUnit.mCompanyDetailAddr);
		// The founding date is sent as the text shown in clrq_edit, in whatever format the date
		// dialog wrote.
		map.put("aab008", clrq_edit.getText().toString());
		
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		
		mServerSDK.saveCompanyInfo(url, map, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// If the reply has no "message" key, the JSONException skips finish and the
					// screen stays open.
					String message = content.getString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	
					
					// Closes without setResult, so the calling screen is not told of the change by
					// a result.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.modify_company, menu);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only MODIFYCOMPANY requests are handled. A cancelled picker returns RESULT_CANCELED (0),
		// which falls to the inner default, so data is never read then.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case MODIFYCOMPANY:
			switch (resultCode) {
			// Result code 1 is the industry picker. Each branch writes the display name and the
			// hidden code from the choose_value and choose_id extras.
			case 1:
				hylb_edit.setText(data.getStringExtra("choose_value"));
				hylb_id.setText(data.getStringExtra("choose_id"));
				
				break;
			case 17:
				
				dwxz_edit.setText(data.getStringExtra("choose_value"));
				dwxz_id.setText(data.getStringExtra("choose_id"));
				
				break;
			case 18:
				
				ygzs_edit.setText(data.getStringExtra("choose_value"));
				ygzs_id.setText(data.getStringExtra("choose_id"));
				
				break;
			// The map label is kept only on screen. saveCompanyInfo does not send it.
			case 30:
				dtbz_edit.setText(data.getStringExtra("choose_value"));
				dtbz_id.setText(data.getStringExtra("choose_id"));
				
				break;
				
			case 38:
				dwdz_street_edit.setText(data.getStringExtra("choose_value"));
				dwdz_street_id.setText(data.getStringExtra("choose_id"));
				
				break;
			case 37:
				dwdz_area_edit.setText(data.getStringExtra("choose_value"));
				// A different area drops the street of the old one, so the user picks a street
				// of the new area again.
				if(!dwdz_area_id.getText().toString().equals(data.getStringExtra("choose_id"))){
					dwdz_street_id.setText("");
					dwdz_street_edit.setText("");
				}
				// Set only after the comparison above, which needs the old code. Old area A and
				// new area B clears the street, while picking A again keeps it.
				dwdz_area_id.setText(data.getStringExtra("choose_id"));
				// From now on the street picker can open, and it uses the area code just stored.
				dwdz_street_layout.setClickable(true);
				break;
			default:
				break;

			}
		default:
			break;

		}

	}

	
	/**
	 * Shared click handler for the simple pickers. type is the key sent as title_text,
	 * and textView is the hidden id field whose text is sent along.
	 */
	public class MyOnClickListener implements OnClickListener {
		
		/**
		 * type is sent as title_text, and textView is the hidden id view whose text goes along as
		 * "id".
		 */
		private String type ;		
		private TextView textView; 

		public MyOnClickListener(String type, TextView textView) {
			this.type = type;
			this.textView = textView;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent (ModifyCompanyActivity.this, SelectCategoriesActivity.class);
			intent.putExtra("title_text", type);
			// The text is read at click time, so a code changed by an earlier pick is the one
			// sent.
			intent.putExtra("id", textView.getText().toString());
			startActivityForResult(intent, MODIFYCOMPANY);
		}
		
	}

}
