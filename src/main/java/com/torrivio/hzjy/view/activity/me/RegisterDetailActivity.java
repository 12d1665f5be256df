/*
 * Collects registration details for either a person or a company, depending on the "type" extra,
 * and then moves on to the next sign-up screen. On the personal path, the ID number, name and
 * email are checked locally and then sent to the server through ServerSDK. On success they are
 * stored in the shared UserData and SetPasswordActivity opens. On the company path, many rows get
 * their values from picker activities started with startActivityForResult, and onActivityResult
 * writes each returned label and id into a pair of TextViews. saveCompanyInfo then copies those
 * views into the shared CompanyData one field at a time, stops at the first failed check, and
 * opens UploadActivity once every check passes.
 */
package com.torrivio.hzjy.view.activity.me;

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
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.util.ViewUtil;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.map.MapLabelActivity;
import com.torrivio.hzjy.view.data.CompanyData;
import com.torrivio.hzjy.view.data.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDetailActivity extends BaseActivity {
    /**
     * Holds the most recently created instance of this screen; each onCreate overwrites it.
     */
    public static RegisterDetailActivity mInstance = null;
    /**
     * Registration kind read from the launching intent: 0 builds the personal form, 1 builds the
     * company form. It is also forwarded as "jump_type" to the next screen.
     */
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // With no extras at all, neither layout is set and no views are bound. A bundle without
        // "type" falls back to 0, which gives the personal form.
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){ // 控制从哪个Activity中进入Upload页面
            this.type = bundle.getInt("type",0);
            if(this.type==0){//个人注册
                this.setContentView(R.layout.personal_info);
                initPersonalView();
            }else if(this.type == 1){//企业注册
                this.setContentView(R.layout.company_info);
                initCompanyView();
            }
        }
    }

    /************************************************** 个人注册 ***********************************************************/
    private EditText idEdit;
    private EditText nameEdit;
    private EditText emailEdit;
    private Button personalInfoNext;
    private Button personal_info_previous;

    /**
     * Must run after setContentView(R.layout.personal_info), because every findViewById below
     * looks up ids in that layout. Both the back button and the previous button only finish this
     * screen and return to the caller.
     */
    public void initPersonalView(){
        ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.idEdit = (EditText)this.findViewById(R.id.id_edit);
        this.nameEdit = (EditText)this.findViewById(R.id.name_edit);
        this.emailEdit = (EditText)this.findViewById(R.id.email_edit);
        this.personalInfoNext = (Button)this.findViewById(R.id.personal_info_next);
        this.personal_info_previous = (Button)this.findViewById(R.id.personal_info_previous);
        this.personal_info_previous.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The next button validates the three fields and then asks the server to check them; this
        // screen is only left once the server reports success.
        this.personalInfoNext.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and only the first failing one shows a toast.
                // For example, an empty ID together with an empty name shows only the ID message.
                final String id = idEdit.getText().toString();
                final String name = nameEdit.getText().toString();
                final String email = emailEdit.getText().toString();
                if (id.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            "请输入身份证号码！", Toast.LENGTH_LONG).show();
                } else if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入姓名！", Toast.LENGTH_LONG)
                            .show();
                } else if (email.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入邮箱！", Toast.LENGTH_LONG)
                            .show();
                }else if(!Util.isEmail(email)){
                    Toast.makeText(getApplicationContext(), "请输入正确的邮箱！", Toast.LENGTH_LONG)
                            .show();
                }else{
                    // Only the ID number and the email go to the server, as aac002 and aae015. The
                    // name is not sent and is only kept after the server answers with success.
                    String url = "/mobile/checkAac002.do?aac002=" + id
                            + "&aae015=" + email;
                    // ServerSDK is shared through getInstance, so this screen is registered as its
                    // current activity before each request.
                    ServerSDK sdk = ServerSDK.getInstance();
                    sdk.setCurrentActivity(RegisterDetailActivity.this);
                    sdk.getData(url, new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject content, String result) {
                            try {
                                // getString throws JSONException when "message" is missing. That
                                // skips the assignments and navigation below, so the user stays on
                                // this form with nothing stored.
                                String message = content.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                // The values go into the UserData singleton instead of the intent;
                                // only jump_type travels with the intent to SetPasswordActivity.
                                me.mId = id;
                                me.mName = name;
                                me.mEmail = email;
                                Intent intent = new Intent(RegisterDetailActivity.this, SetPasswordActivity.class);
                                intent.putExtra("jump_type",type);
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String content, String result) {
                            // On failure the server-side content string itself is shown as the
                            // toast, and the form stays open for correction.
                            Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        });
    }
    /*************************************************** 企业注册 ********************************************************/
    private UserData me = UserData.getInstance();
    /**
     * Shared CompanyData singleton. initCompanyView fills some rows from it, and saveCompanyInfo
     * writes every validated field back into it before moving on.
     */
    private CompanyData mUnit = CompanyData.getInstance();
    private EditText username_edit;
    private TextView jbjg_edit;
    private TextView jbjg_id;
    private TextView hylb_edit;
    private TextView hylb_id;
    private TextView dwxz_edit;
    private TextView dwxz_id;
    private TextView zczj_edit;
    private TextView zczj_id;
    private EditText zczj_money_edit;
    private TextView ygzs_edit;
    private TextView ygzs_id;
    private TextView clrq_edit;
    private EditText fddbr_edit;
    private TextView dtbz_edit;
    private EditText dwwz_edit;
    private TextView dwdz_area_edit;
    private TextView dwdz_area_id;
    private TextView dwdz_street_edit;
    private TextView dwdz_street_id;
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
    private Button companyNext;
    private Button company_previous;
    private RelativeLayout jbjg_layout;
    private RelativeLayout hylb_layout;
    private RelativeLayout dwxz_layout;
    private RelativeLayout zczj_layout;
    private RelativeLayout ygzs_layout;
    private RelativeLayout clrq_layout;
    private RelativeLayout dtbz_layout;
    private RelativeLayout dwdz_area_layout;
    private RelativeLayout dwdz_street_layout;
    private TextView zcd_edit;
    private EditText nblxgddh_edit;
    /**
     * Selection object sent to the agency picker. onActivityResult replaces it with the one the
     * picker returns, so the next agency click sends the latest choice.
     */
    private Choose mItem = new Choose();

    /**
     * Must run after setContentView(R.layout.company_info). It binds every row, attaches the
     * picker launchers, and then pre-fills defaults from mUnit.
     */
    public void initCompanyView(){
        ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.username_edit = (EditText)this.findViewById(R.id.username_edit);
        this.companyNext = (Button)this.findViewById(R.id.company_next);
        this.company_previous = (Button)this.findViewById(R.id.company_previous);
        this.jbjg_layout = (RelativeLayout)findViewById(R.id.jbjg_layout);
        this.jbjg_id = (TextView) findViewById(R.id.jbjg_id);
        this.jbjg_edit = (TextView)this.findViewById(R.id.jbjg_edit);
        this.hylb_layout = (RelativeLayout)findViewById(R.id.hylb_layout);
        this.hylb_id = (TextView) findViewById(R.id.hylb_id);
        this.hylb_edit = (TextView)this.findViewById(R.id.hylb_edit);
        this.dwxz_layout = (RelativeLayout)findViewById(R.id.dwxz_layout);
        this.dwxz_id = (TextView) findViewById(R.id.dwxz_id);
        this.dwxz_edit = (TextView)this.findViewById(R.id.dwxz_edit);
        this.zczj_layout = (RelativeLayout)findViewById(R.id.zczj_layout);
        this.zczj_id = (TextView) findViewById(R.id.zczj_id);
        this.zczj_edit = (TextView)this.findViewById(R.id.zczj_edit);
        this.zczj_money_edit = (EditText)findViewById(R.id.zczj_money_edit);
        this.ygzs_layout = (RelativeLayout)findViewById(R.id.ygzs_layout);
        this.ygzs_id = (TextView) findViewById(R.id.ygzs_id);
        this.ygzs_edit = (TextView)this.findViewById(R.id.ygzs_edit);
        this.clrq_layout = (RelativeLayout)findViewById(R.id.clrq_layout);
        this.clrq_edit = (TextView)this.findViewById(R.id.clrq_edit);
        this.dtbz_layout = (RelativeLayout)findViewById(R.id.dtbz_layout);
        this.dtbz_edit = (TextView)this.findViewById(R.id.dtbz_edit);
        this.fddbr_edit = (EditText)this.findViewById(R.id.fddbr_edit);
        this.dwwz_edit = (EditText)this.findViewById(R.id.dwwz_edit);
        this.dwdz_area_layout = (RelativeLayout)findViewById(R.id.dwdz_area_layout);
        this.dwdz_area_edit = (TextView)this.findViewById(R.id.dwdz_area_edit);
        this.dwdz_area_id = (TextView)this.findViewById(R.id.dwdz_area_id);
        this.dwdz_street_layout = (RelativeLayout)findViewById(R.id.dwdz_street_layout);
        this.dwdz_street_edit = (TextView) findViewById(R.id.dwdz_street_edit);
        this.dwdz_street_id = (TextView)this.findViewById(R.id.dwdz_street_id);
        this.dwdz_detail_edit = (EditText)this.findViewById(R.id.dwdz_detail_edit);
        this.zcd_edit = (TextView)this.findViewById(R.id.zcd_edit);
        this.dwlxr_edit = (EditText)this.findViewById(R.id.dwlxr_edit);
        this.gddh_edit = (EditText)this.findViewById(R.id.gddh_edit);
        this.yddh_edit = (EditText)this.findViewById(R.id.yddh_edit);
        this.email_edit = (EditText)this.findViewById(R.id.email_edit);
        this.cz_edit = (EditText)this.findViewById(R.id.cz_edit);
        this.qq_wexin_edit = (EditText)this.findViewById(R.id.qq_wexin_edit);
        this.nblxre_edit = (EditText)this.findViewById(R.id.nblxre_edit);
        this.nblxdh_edit = (EditText)this.findViewById(R.id.nblxdh_edit);
        this.nb_email_edit = (EditText)this.findViewById(R.id.nb_email_edit);
        this.dwjj_edit = (EditText)this.findViewById(R.id.dwjj_edit);
        this.nblxgddh_edit = (EditText)this.findViewById(R.id.nblxgddh_edit);
        this.jbjg_layout.setOnClickListener(new MyOnClickListener("jbjg",jbjg_id));
        // This listener is the one in effect for the agency row. It starts the picker with request
        // code AGENCY, which onActivityResult handles with result code 5.
        this.jbjg_layout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                mItem.name = "经办机构";
                mItem.type = "jbjg";
                Intent intent = new Intent(RegisterDetailActivity.this,FirstCategoriesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Choose",mItem);
                intent.putExtras(bundle);
                RegisterDetailActivity.this.startActivityForResult(intent, AGENCY);
            }
        });
        // These generic rows share MyOnClickListener, which passes a category key and the TextView
        // holding the row's current id. Every one of them returns under REGISDETAIL, and
        // onActivityResult tells them apart by result code.
        this.hylb_layout.setOnClickListener(new MyOnClickListener("1",hylb_id));
        this.dwxz_layout.setOnClickListener(new MyOnClickListener("gsxz", dwxz_id));
        this.zczj_layout.setOnClickListener(new MyOnClickListener("bz",zczj_id));
        this.ygzs_layout.setOnClickListener(new MyOnClickListener("gsgm",ygzs_id));
        this.dwdz_area_layout.setOnClickListener(new MyOnClickListener("company_area",dwdz_area_id));
        this.dwdz_street_layout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The street picker is scoped by the area id read at click time and appended after
                // "company_street|". With no area chosen yet, it would send just
                // "company_street|", but the row stays unclickable until an area result arrives.
                String id = dwdz_area_id.getText().toString();
                Intent intent = new Intent(getApplicationContext(),SelectCategoriesActivity.class);
                intent.putExtra("title_text", "company_street|"+id);
                startActivityForResult(intent, REGISDETAIL);
            }
        });
        this.dtbz_layout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The map picker's answer is only applied when both the request code and the
                // result code equal MAPLABEL.
                Intent intent = new Intent(RegisterDetailActivity.this,MapLabelActivity.class);
                RegisterDetailActivity.this.startActivityForResult(intent, MAPLABEL);
            }
        });
        this.clrq_layout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The date dialog writes straight into clrq_edit, so the establishment date needs
                // no onActivityResult branch.
                ViewUtil mViewUtil = new ViewUtil(RegisterDetailActivity.this);
                mViewUtil.showDateDialog(clrq_edit,0);
            }
        });
        this.companyNext.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                saveCompanyInfo();
            }
        });
        this.company_previous.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The agency and registration rows show whatever mUnit already holds, so values saved
        // earlier in CompanyData reappear when this form reopens.
        this.jbjg_edit.setText(mUnit.mAgencies);
        this.jbjg_id.setText(mUnit.mAgenciesId);
        this.zcd_edit.setText(mUnit.mRegistration);
        // The currency defaults to "万元" with id "1". Because of this, the currency check in
        // saveCompanyInfo passes unless a picker result replaces it.
        this.zczj_edit.setText("万元");
        this.zczj_id.setText("1");
        // Android's setOnClickListener marks a view clickable, so this call must come after the
        // street listener is attached, or the row would start enabled. Case 37 in onActivityResult
        // turns it back on.
        this.dwdz_street_layout.setClickable(false);
    }
    /**
     * Works as a chain of nested checks. Each one first copies a view into mUnit and then
     * continues only when ViewUtil.showToast returns false for that value. Fields copied before a
     * failing check stay written in mUnit even though the user remains on this screen.
     */
    protected void saveCompanyInfo() {  // 保存单位信息
        this.mUnit.mUserName = this.username_edit.getText().toString();
        if(!ViewUtil.showToast(getApplicationContext(), "请输入用户名", mUnit.mUserName)){
            this.mUnit.mCompanyAreaId = this.dwdz_area_id.getText().toString();
            this.mUnit.mCompanyArea = this.dwdz_area_edit.getText().toString();
            if(!ViewUtil.showToast(getApplicationContext(), "请选择单位地址区",mUnit.mCompanyAreaId)){
                this.mUnit.mCompanyStreetId = this.dwdz_street_id.getText().toString();
                this.mUnit.mCompanyStreet = this.dwdz_street_edit.getText().toString();
                // When the area id equals "330100000000", the street check is skipped entirely.
                // Any other area also needs a street id.
                if(mUnit.mCompanyAreaId.equals("330100000000") || !ViewUtil.showToast(getApplicationContext(), "请选择单位地址街道",mUnit.mCompanyStreetId)){
                    this.mUnit.mCompanyDetailAddr = this.dwdz_detail_edit.getText().toString();
                    if(!ViewUtil.showToast(getApplicationContext(), "请填写详细单位地址",mUnit.mCompanyDetailAddr)){
                        this.mUnit.mAgencies = this.jbjg_edit.getText().toString();
                        this.mUnit.mAgenciesId = this.jbjg_id.getText().toString();
                        if(!ViewUtil.showToast(getApplicationContext(), "请选择经办机构",mUnit.mAgenciesId)){
                            this.mUnit.mIndustryType = this.hylb_edit.getText().toString();
                            this.mUnit.mIndustryTypeId = this.hylb_id.getText().toString();
                            if(!ViewUtil.showToast(getApplicationContext(), "请选择行业类别",mUnit.mIndustryTypeId)){
                                this.mUnit.mCompanyNature = this.dwxz_edit.getText().toString();
                                this.mUnit.mCompanyNatureId = this.dwxz_id.getText().toString();
                                if(!ViewUtil.showToast(getApplicationContext(), "请选择单位性质",mUnit.mCompanyNatureId)){
                                    this.mUnit.mRegistMoney = this.zczj_edit.getText().toString();
                                    this.mUnit.mRegistMoneyId = this.zczj_id.getText().toString();
                                    this.mUnit.mRegistCash = this.zczj_money_edit.getText().toString();
                                    // Both the amount and the currency id must pass. Because &&
                                    // short-circuits, a failed amount shows only its own toast and
                                    // the currency is not checked.
                                    if(!ViewUtil.showToast(getApplicationContext(), "请填写注册资金", mUnit.mRegistCash) &&
                                            !ViewUtil.showToast(getApplicationContext(), "请选择注册资金币种", mUnit.mRegistMoneyId)){
                                        this.mUnit.mLegalPeople = this.fddbr_edit.getText().toString();
                                        if(!ViewUtil.showToast(getApplicationContext(), "请输入法定代表人", mUnit.mLegalPeople)){
                                            this.mUnit.mCompanyPeople = this.ygzs_edit.getText().toString();
                                            this.mUnit.mCompanyPeopleId = this.ygzs_id.getText().toString();
                                            if(!ViewUtil.showToast(getApplicationContext(), "请选择员工总数", mUnit.mCompanyPeopleId)){
                                                this.mUnit.mEstablishDate = this.clrq_edit.getText().toString();
                                                if(!ViewUtil.showToast(getApplicationContext(), "请选择成立日期", mUnit.mEstablishDate)){
                                                    // The check passes unless longitude and latitude are
                                                    // both empty strings. After any map result they hold
                                                    // String.valueOf of a double; even the default 0
                                                    // becomes "0.0", which is non-empty, so the check
                                                    // then passes.
                                                    if(!(mUnit.mLongitude.equals("") &&mUnit.mLatitude.equals(""))){
                                                        this.mUnit.mConcatPeople = this.dwlxr_edit.getText().toString();
                                                        if(!ViewUtil.showToast(getApplicationContext(), "请输入单位联系人", mUnit.mConcatPeople)){
                                                            this.mUnit.mFixedPhone = this.gddh_edit.getText().toString();
                                                            if(!ViewUtil.showToast(getApplicationContext(), "请输入固定电话", mUnit.mFixedPhone)){
                                                                // These five contact fields are copied without any
                                                                // check, so blank values are accepted.
                                                                this.mUnit.mMobilePhone = this.yddh_edit.getText().toString();  // 单位联系人移动电话
                                                                this.mUnit.mEmail = this.email_edit.getText().toString(); // 单位联系人邮箱
                                                                this.mUnit.mFax = this.cz_edit.getText().toString(); // 传真
                                                                this.mUnit.mQqWx = this.qq_wexin_edit.getText().toString(); // QQ/微信号
                                                                this.mUnit.mCompanySite = this.dwwz_edit.getText().toString(); // 单位网址
                                                                this.mUnit.mInsideConcat = this.nblxre_edit.getText().toString(); // 内部联系人
                                                                if(!ViewUtil.showToast(getApplicationContext(), "请输入内部联系人", mUnit.mInsideConcat)){
                                                                    this.mUnit.mInSidePhone = this.nblxdh_edit.getText().toString(); // 内部联系手机
                                                                    if(!ViewUtil.showToast(getApplicationContext(), "请输入内部联系手机", mUnit.mInSidePhone)){
                                                                        // Once the internal mobile number is non-empty, its
                                                                        // format is checked with Util.isMobilePhone. A
                                                                        // failure shows a toast and stops the chain here.
                                                                        if(!Util.isMobilePhone(mUnit.mInSidePhone)){
                                                                            Toast.makeText(getApplicationContext(),"请输入正确的内部联系手机",Toast.LENGTH_LONG).show();
                                                                        }else{
                                                                            this.mUnit.mInsideFixPhone = this.nblxgddh_edit.getText().toString(); // 内部联系固定电话
                                                                            if(!ViewUtil.showToast(getApplicationContext(), "请输入内部联系固定电话", mUnit.mInsideFixPhone)){
                                                                                this.mUnit.mInsideEmail = this.nb_email_edit.getText().toString();
                                                                                if(!ViewUtil.showToast(getApplicationContext(), "请输入内部电子邮箱", mUnit.mInsideEmail)){
                                                                                    // The internal email gets the same two-stage
                                                                                    // treatment: a presence check through showToast,
                                                                                    // then a format check through Util.isEmail.
                                                                                    if(!Util.isEmail(mUnit.mInsideEmail)){
                                                                                        Toast.makeText(getApplicationContext(),"请输入正确的内部电子邮箱",Toast.LENGTH_LONG).show();
                                                                                    }else{  // 进入下一页面
                                                                                        // The company introduction is optional. It is copied
                                                                                        // last, just before navigating, and has no check.
                                                                                        this.mUnit.mCompanyIntro = this.dwjj_edit.getText().toString();
                                                                                        Intent intent = new Intent(this, UploadActivity.class);
                                                                                        // On this path type is 1, so UploadActivity receives
                                                                                        // jump_type 1. All the collected data reaches it
                                                                                        // through CompanyData, not through the intent.
                                                                                        intent.putExtra("jump_type",this.type);
                                                                                        startActivity(intent);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }else{
                                                        Toast.makeText(getApplicationContext(), "请选择地图标注", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Request codes for startActivityForResult. MAPLABEL also serves as the result code expected
     * back from the map screen.
     */
    private static final int MAPLABEL = 1;
    private static final int AGENCY = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) { // 处理返回数据
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches first on which picker was launched, then on the result code it returned. Any
        // unmatched result code, such as a cancelled picker, leaves every view unchanged.
        switch(requestCode){
            case MAPLABEL: // 地图标注所返回的数据
                switch(resultCode){
                    case MAPLABEL:
                        // Both the intent and its extras must be present before coordinates are
                        // read. A missing coordinate reads as 0 and is stored as "0.0".
                        if(data != null){
                            Bundle bundle = data.getExtras();
                            if(bundle != null){
                                this.mUnit.mLongitude = String.valueOf(data.getDoubleExtra("longitude", 0));
                                this.mUnit.mLatitude = String.valueOf(data.getDoubleExtra("latitude", 0));
                                this.dtbz_edit.setText(data.getStringExtra("address"));
                            }
                        }
                        break;
                }
                break;
            case AGENCY:
                switch(resultCode){
                    case 5:
                        // The returned Choose replaces mItem. Its name fills the visible agency
                        // text, and its secondValue becomes the id that saveCompanyInfo later
                        // validates.
                        this.mItem = (Choose)data.getSerializableExtra("Choose");
                        this.jbjg_edit.setText(mItem.name);
                        this.jbjg_id.setText(mItem.secondValue);
                        break;
                }
                break;
            // Every SelectCategoriesActivity launch uses REGISDETAIL. The result code identifies
            // the category: 1 industry, 17 nature, 18 staff size, 32 currency, 37 area, 38 street.
            case REGISDETAIL:
                switch(resultCode){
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
                    case 32:
                        zczj_edit.setText(data.getStringExtra("choose_value"));
                        zczj_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 37:
                        // A new area clears the street chosen in the previous one.
                        if(!dwdz_area_id.getText().toString().equals(data.getStringExtra("choose_id"))){
                            dwdz_street_edit.setText("");
                            dwdz_street_id.setText("");
                        }
                        dwdz_area_edit.setText(data.getStringExtra("choose_value"));
                        dwdz_area_id.setText(data.getStringExtra("choose_id"));
                        // Choosing an area is what unlocks the street row that initCompanyView
                        // disabled.
                        dwdz_street_layout.setClickable(true);
                        break;
                    case 38:
                        dwdz_street_edit.setText(data.getStringExtra("choose_value"));
                        dwdz_street_id.setText(data.getStringExtra("choose_id"));
                        // After a street is chosen, the agency row is refreshed from mUnit, so it
                        // shows whatever CompanyData holds at that moment rather than the last
                        // value picked on this screen.
                        jbjg_edit.setText(mUnit.mAgencies);  // 设置经办机构
                        jbjg_id.setText(mUnit.mAgenciesId);
                        break;
                }
                break;
        }
    }
    /**
     * One shared request code for all category pickers, kept apart from MAPLABEL and AGENCY so the
     * outer switch can route results.
     */
    private static final int REGISDETAIL = 5000;

    /**
     * Generic launcher for a category row. It starts SelectCategoriesActivity with a category key
     * as "title_text" and the row's current id as "id", and the result comes back through the
     * REGISDETAIL branch of onActivityResult.
     */
    public class MyOnClickListener implements OnClickListener{
        private String type;
        private TextView textView;
        public MyOnClickListener(String type,TextView textView){
            this.type = type;
            this.textView = textView;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(),SelectCategoriesActivity.class);
            intent.putExtra("title_text", this.type);
            // The id is read when the row is tapped, not when the listener is built. The picker
            // therefore receives the current selection, which is empty before any choice and the
            // pre-filled "1" for the currency row.
            intent.putExtra("id", this.textView.getText().toString());
            startActivityForResult(intent, REGISDETAIL);
        }
    }
}
