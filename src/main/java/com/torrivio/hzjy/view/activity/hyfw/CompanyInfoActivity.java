/*
 * Shows the details of one employing unit whose id arrives as the companyId intent extra. onCreate
 * binds the views first and then asks the server for the unit. The data object in the reply fills
 * the text views.
 */
package com.torrivio.hzjy.view.activity.hyfw;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {

	private TextView company_name, company_detail_route, company_detail_nature, company_detail_size, yzbm,
	 company_detail_amout, company_detail_website, company_detail_description;
	/**
	 * Set from the intent. If the extra is absent, getStringExtra gives null and the query ends in
	 * the text null.
	 */
	private String companyId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_company_detail_content);
		// Must run before the request, because the reply writes into the views found here.
		initView();
		ImageButton back_btn = (ImageButton)this.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CompanyInfoActivity.this.finish();
			}
		});
		
		companyId = this.getIntent().getStringExtra("companyId");
		getCompanyData(companyId);
	}
	
	public void initView(){
		super.setTitleText(this, R.string.company_detail);
		company_name = (TextView)this.findViewById(R.id.company_name);
		company_detail_route = (TextView)this.findViewById(R.id.company_detail_route);
		company_detail_nature = (TextView)this.findViewById(R.id.company_detail_nature);
		company_detail_size = (TextView)this.findViewById(R.id.company_detail_size);
		company_detail_website = (TextView)this.findViewById(R.id.company_detail_website);
		company_detail_amout = (TextView)this.findViewById(R.id.company_detail_amout);
		company_detail_description = (TextView)this.findViewById(R.id.company_detail_description);
		yzbm = (TextView)this.findViewById(R.id.yzbm);
	}
	
	private void getCompanyData(String companyId){
		// The unit is looked up only by the id passed in; nothing from the signed-in user is sent.
		String url = "/mobile/dwxq.do?aab001=" + companyId;
		ServerSDK mServerSDK = ServerSDK.getInstance();
		mServerSDK.setCurrentActivity(this);
		mServerSDK.getCompanyInfo(url, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject content, String result) {
				try {
					// Each getString throws on a missing key, so the views are filled in order up
					// to the first missing key and the rest keep their layout text.
					JSONObject object = content.getJSONObject("data");
					String id = object.getString("aab001");
					company_name.setText(object.getString("dwmc"));
					String com_route = object.getString("lxr");
					String com_phone = object.getString("lxdh");
					company_detail_nature.setText(object.getString("dwxz"));
					company_detail_size.setText(object.getString("gsgm"));
					yzbm.setText(object.getString("aae007"));
					// Two values are joined with no separator, so "50" and "x" show as "50x".
					company_detail_amout.setText(object.getString("aab049") + object.getString("aab050"));
					company_detail_website.setText(object.getString("aae016"));
					company_detail_description.setText(object.getString("gsjj"));
					String x = object.getString("x");
					String y =object.getString("y");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String content, String result) {
				
			}
		});
	}
}
