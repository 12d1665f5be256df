/*
 * Collects a person's basic resume details on one screen, either as a new entry or as an edit of a
 * saved record, using the shared UserData singleton as the source of account data and resume
 * number. onCreate binds the views in findView, then initView picks the mode: an empty resume
 * number prefills from UserData, while any other value posts a Handler message that runs
 * getPersonalInfo to load the saved record from the server. Picker rows start selection activities
 * for a result, and onActivityResult writes each returned label into an *_edit view and its code
 * into the paired *_id view. The next button validates the input and builds a request map, mostly
 * from the code views, and savePersonalInfo posts it, stores the returned resume number and closes
 * the screen.
 */
package com.torrivio.hzjy.view.activity.jlzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.ApiCallback;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.Choose;
import com.torrivio.hzjy.view.activity.common.FirstCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;
import com.torrivio.hzjy.view.data.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人基本信息
 */
public class PersonalInfoActivity extends BaseActivity {
    private TextView titleTextView;
    private Button jlzx_personal_info_next;
    private EditText name_edit, id_edit, company_phone_edit, home_phone_edit, sex_edit, email_edit, phone_edit;
    private TextView birth_edit, open_edit, work_exp_edit, current_salary_edit, high_degree_edit, job_status_edit, place_edit, resume_validity_edit, person_category_edit;
    /**
     * Each picker field is a pair: the *_edit view shows the chosen label and the *_id view with
     * the same prefix holds the code that the save map sends to the server.
     */
    private TextView open_id, work_exp_id, current_salary_id, high_degree_id, job_status_id, place_id, nature_id, professional_id, resume_validity_id, person_category_id;
    private RelativeLayout open_layout, work_exp_layout, current_salary_layout, high_degree_layout, job_status_layout, place_layout, nature_layout, professional_layout, resume_validity_layout, person_category_layout, birth_layout;
    private TextView nature_edit, professional_edit;
    /**
     * Request code shared by all eight single-choice rows wired to MyOnClickListener;
     * onActivityResult tells them apart by result code, not by request code.
     */
    private static final int PERSONALINFO = 1002;
    /**
     * Request code for the professional picker, whose result carries a serialized Choose instead
     * of plain label and code strings.
     */
    private static final int PERSONALINFO_ADD = 5007;

    /**
     * Shared state: an empty mResumeNumber selects create mode in initView, and a successful save
     * overwrites it with the server's value.
     */
    private UserData mUserData = UserData.getInstance();

    /**
     * Sent to FirstCategoriesActivity on each professional pick and replaced by the Choose
     * returned in onActivityResult, so the last returned pick is what gets sent next time.
     */
    private Choose mChoose = new Choose();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jlzx_personal_info);

        // findView must run first because initView writes into the views it looks up.
        findView();
        initView();
    }

    private void findView() {
        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserData.mResumeNumber.equals("");
                finish();
            }
        });
        titleTextView = (TextView) findViewById(R.id.title_text);
        jlzx_personal_info_next = (Button) findViewById(R.id.jlzx_personal_info_next);

        name_edit = (EditText) findViewById(R.id.name_edit);
        id_edit = (EditText) findViewById(R.id.id_edit);
        company_phone_edit = (EditText) findViewById(R.id.company_phone_edit);
        home_phone_edit = (EditText) findViewById(R.id.home_phone_edit);
        sex_edit = (EditText) findViewById(R.id.sex_edit);
        email_edit = (EditText) findViewById(R.id.email_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        birth_layout = (RelativeLayout) findViewById(R.id.birth_layout);
        birth_edit = (TextView) findViewById(R.id.birth_edit);
        open_layout = (RelativeLayout) findViewById(R.id.open_layout);
        open_edit = (TextView) findViewById(R.id.open_edit);
        open_id = (TextView) findViewById(R.id.open_id);
        work_exp_layout = (RelativeLayout) findViewById(R.id.work_exp_layout);
        work_exp_edit = (TextView) findViewById(R.id.work_exp_edit);
        work_exp_id = (TextView) findViewById(R.id.work_exp_id);
        current_salary_layout = (RelativeLayout) findViewById(R.id.current_salary_layout);
        current_salary_edit = (TextView) findViewById(R.id.current_salary_edit);
        current_salary_id = (TextView) findViewById(R.id.current_salary_id);
        high_degree_layout = (RelativeLayout) findViewById(R.id.high_degree_layout);
        high_degree_edit = (TextView) findViewById(R.id.high_degree_edit);
        high_degree_id = (TextView) findViewById(R.id.high_degree_id);
        job_status_layout = (RelativeLayout) findViewById(R.id.job_status_layout);
        job_status_edit = (TextView) findViewById(R.id.job_status_edit);
        job_status_id = (TextView) findViewById(R.id.job_status_id);
        place_layout = (RelativeLayout) findViewById(R.id.place_layout);
        place_edit = (TextView) findViewById(R.id.place_edit);
        place_id = (TextView) findViewById(R.id.place_id);
        nature_layout = (RelativeLayout) findViewById(R.id.nature_layout);
        nature_edit = (TextView) findViewById(R.id.nature_edit);
        nature_id = (TextView) findViewById(R.id.nature_id);
        professional_layout = (RelativeLayout) findViewById(R.id.professional_layout);
        professional_edit = (TextView) findViewById(R.id.professional_edit);
        professional_id = (TextView) findViewById(R.id.professional_id);
        resume_validity_layout = (RelativeLayout) findViewById(R.id.resume_validity_layout);
        resume_validity_edit = (TextView) findViewById(R.id.resume_validity_edit);
        resume_validity_id = (TextView) findViewById(R.id.resume_validity_id);
        person_category_layout = (RelativeLayout) findViewById(R.id.person_category_layout);
        person_category_edit = (TextView) findViewById(R.id.person_category_edit);
        person_category_id = (TextView) findViewById(R.id.person_category_id);

        // Each row opens SelectCategoriesActivity with its type key and the code currently in its
        // _id view; all answers come back under PERSONALINFO.
        work_exp_layout.setOnClickListener(new MyOnClickListener("gznx", work_exp_id));
        current_salary_layout.setOnClickListener(new MyOnClickListener("mqnx", current_salary_id));
        high_degree_layout.setOnClickListener(new MyOnClickListener("zgxl", high_degree_id));
        place_layout.setOnClickListener(new MyOnClickListener("jzd", place_id));
        nature_layout.setOnClickListener(new MyOnClickListener("hkxz", nature_id));
        job_status_layout.setOnClickListener(new MyOnClickListener("qzzt", job_status_id));
        open_layout.setOnClickListener(new MyOnClickListener("gkcd", open_id));
        resume_validity_layout.setOnClickListener(new MyOnClickListener("jlyxq", resume_validity_id));

        professional_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // name and type are set on the shared mChoose before it goes into the Bundle;
                // changes made by the picker reach this screen only through the Choose returned in
                // onActivityResult.
                mChoose.name = "专业";
                mChoose.type = "zy";
                Intent intent = new Intent(getApplicationContext(), FirstCategoriesActivity.class);
                Bundle bunddle = new Bundle();
                bunddle.putSerializable("Choose", mChoose);
                intent.putExtras(bunddle);
                PersonalInfoActivity.this.startActivityForResult(intent, PERSONALINFO_ADD);

            }
        });

        person_category_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses request code 2, and onActivityResult accepts only result code 2 for it; the
                // current codes go under "ids", not the "id" key used by MyOnClickListener.
                Intent intent = new Intent(getApplicationContext(), SelectOtherActivity.class);
                intent.putExtra("title_text", "jlrylb");
                intent.putExtra("ids", person_category_id.getText().toString());
                startActivityForResult(intent, 2);

            }
        });

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the name field; no other field is affected.
                name_edit.setText("");
            }
        });
        name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.length();
            }
        });

        jlzx_personal_info_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String email, phone, name, open, place;
                email = email_edit.getText().toString();
                phone = phone_edit.getText().toString();
                name = name_edit.getText().toString();
                // Checks run in order and stop at the first failure, showing one long toast. Name,
                // ID number, sex, openness and residence are required. Email and mobile are
                // optional but must pass the Util checks when non-empty: with email empty,
                // equals("") short-circuits the test and control moves on to the phone check.
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_LONG).show();
                } else if (id_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入身份证号码", Toast.LENGTH_LONG).show();
                } else if (sex_edit.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入性别", Toast.LENGTH_LONG).show();
                } else if ((open = open_id.getText().toString()).equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择公开程度", Toast.LENGTH_LONG).show();
                } else if ((place = place_id.getText().toString()).equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择居住地", Toast.LENGTH_LONG).show();
                } else if (!(email.equals("") || Util.isEmail(email))) {
                    Toast.makeText(getApplicationContext(), "请输入正确的邮箱", Toast.LENGTH_LONG).show();
                } else if (!(phone.equals("") || Util.isMobilePhone(phone))) {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                } else {

                    // Keys are the server's field names. Most values come from the _id views, so a
                    // picker that was never used sends whatever that view holds, which in create
                    // mode initView has set to an empty string.
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Empty in create mode; the server's cccw10 from the save response becomes the
                    // resume number.
                    map.put("cccw10", mUserData.mResumeNumber);
                    map.put("aac001", mUserData.mPersonalNumber);
                    map.put("aac003", name);
                    map.put("cccw1l", open);
                    map.put("cccw13", work_exp_id.getText().toString());
                    map.put("cccw14", current_salary_id.getText().toString());
                    map.put("aac011", high_degree_id.getText().toString());
                    map.put("aae015", email_edit.getText().toString());
                    map.put("acb208", job_status_id.getText().toString());
                    map.put("acc0f4", place);
                    map.put("aac009", nature_id.getText().toString());
                    map.put("aac030", phone_edit.getText().toString());
                    map.put("cccw15", company_phone_edit.getText().toString());
                    map.put("cccw16", home_phone_edit.getText().toString());
                    map.put("cccw1p", resume_validity_id.getText().toString());
                    map.put("cccw1q", person_category_id.getText().toString());
                    // The professional value combines code and label. For example, code "0301"
                    // with label "Math" gives "0301*:Math". With no code, ":不限" is sent and the
                    // label is ignored.
                    String proId = professional_id.getText().toString();
                    String proName = professional_edit.getText().toString();
                    if (proId.equals("")) {
                        map.put("cccw1f", ":不限");
                    } else {
                        map.put("cccw1f", proId + "*:" + proName);
                    }
                    map.put("oper", "save");
                    savePersonalInfo(map);
                }
            }
        });
    }

    /**
     * Chooses between create and edit mode based only on whether the shared resume number is
     * empty.
     */
    private void initView() {

        // Create mode: prefill from the account data in UserData and clear the picker codes, so no
        // stale selection is sent on save.
        if (mUserData.mResumeNumber.equals("")) {
            name_edit.setText(mUserData.mName);
            id_edit.setText(mUserData.mId);
            // Only "1" and "2" are mapped to a label; any other gender value leaves sex_edit as
            // the layout defines it.
            if (mUserData.mGender.equals("1")) {
                sex_edit.setText("男");
            } else if (mUserData.mGender.equals("2")) {
                sex_edit.setText("女");
            }
            birth_edit.setText(mUserData.mBirthData);
            email_edit.setText(mUserData.mEmail);
            // The mobile field is prefilled from mUserName.
            phone_edit.setText(mUserData.mUserName);
            open_id.setText("");
            work_exp_id.setText("");
            current_salary_id.setText("");
            high_degree_id.setText("");
            job_status_id.setText("");
            place_id.setText("");
            nature_id.setText("");
            // Only the label is set; resume_validity_id is not touched here, so until a choice is
            // made the code saved under cccw1p is whatever that view already holds.
            resume_validity_edit.setText("3个月");
            titleTextView.setText("个人信息");
        } else {
            // Edit mode: the load goes through mHandler, so it runs on the main thread after
            // initView returns, not inside it.
            mHandler.sendEmptyMessage(1);
            titleTextView.setText("修改个人信息");
            // ID number, sex and birth date are locked in edit mode; the other fields stay
            // editable.
            id_edit.setEnabled(false);
            sex_edit.setEnabled(false);
            birth_layout.setClickable(false);
        }
    }

    /**
     * Loads the saved record by resume number with type "grxxGR". Each code view is filled from
     * its plain key and each label view from the same key with an "aa10_" prefix, e.g. cccw13 and
     * aa10_cccw13.
     */
    private void getPersonalInfo() {
        String url = "/mobile/getInfo.do?";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cccw10", mUserData.mResumeNumber);
        map.put("type", "grxxGR");

        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(PersonalInfoActivity.this);
        mServerSDK.getResumeData(url, map, new ApiCallback() {

            public void onSuccess(JSONObject content, String result) {
                // getString throws JSONException when a key is absent, so a missing key stops
                // filling at that point, leaves every later field unchanged, and only prints the
                // stack trace.
                try {
                    id_edit.setText(content.getString("aac002"));
                    name_edit.setText(content.getString("aac003"));
                    birth_edit.setText(content.getString("aac006"));
                    content.getString("aac004");
                    sex_edit.setText(content.getString("aa10_aac004"));

                    open_id.setText(content.getString("cccw1l"));
                    open_edit.setText(content.getString("aa10_cccw1l"));
                    work_exp_id.setText(content.getString("cccw13"));
                    work_exp_edit.setText(content.getString("aa10_cccw13"));
                    current_salary_id.setText(content.getString("cccw14"));
                    current_salary_edit.setText(content.getString("aa10_cccw14"));
                    high_degree_id.setText(content.getString("aac011"));
                    high_degree_edit.setText(content.getString("aa10_aac011"));

                    email_edit.setText(content.getString("aae015"));
                    job_status_id.setText(content.getString("acb208"));
                    job_status_edit.setText(content.getString("aa10_acb208"));
                    place_id.setText(content.getString("acc0f4"));
                    place_edit.setText(content.getString("aa10_acc0f4"));
                    nature_id.setText(content.getString("aac009"));
                    nature_edit.setText(content.getString("aa10_aac009"));
                    phone_edit.setText(content.getString("aac030"));
                    company_phone_edit.setText(content.getString("cccw15"));
                    home_phone_edit.setText(content.getString("cccw16"));
                    // The professional code and label are read from cccw1e and cccw1c, outside the
                    // "aa10_" pattern, while saving sends the combined value under cccw1f.
                    professional_id.setText(content.getString("cccw1e"));
                    professional_edit.setText(content.getString("cccw1c"));

                    resume_validity_id.setText(content.getString("cccw1p"));
                    resume_validity_edit.setText(content.getString("aa10_cccw1p"));
                    person_category_id.setText(content.getString("cccw1q"));
                    person_category_edit.setText(content.getString("aa10_cccw1q"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the server's text is shown as a toast and the views keep whatever they
            // held before.
            public void onFailure(String content, String result) {
                Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the prepared map to the save endpoint; the screen closes only after a successful
     * response that parses.
     */
    protected void savePersonalInfo(Map<String, Object> map) {
        String url = "/mobile/saveBPI.do?";
        ServerSDK mServerSDK = ServerSDK.getInstance();
        mServerSDK.setCurrentActivity(PersonalInfoActivity.this);
        mServerSDK.saveResumeData(url, map, new ApiCallback() {

            public void onSuccess(JSONObject content, String result) {
                try {
                    String message = content.getString("message");
                    // Storing the returned resume number means the next open of this screen takes
                    // the edit path in initView; the name is also copied back so UserData matches
                    // what was saved.
                    mUserData.mResumeNumber = content.getString("cccw10");
                    mUserData.mName = name_edit.getText().toString();

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // finish runs only after both keys parse; a JSONException leaves the screen
                    // open with no toast.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(String content, String result) {
                Toast.makeText(getApplicationContext(), content, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only what == 1 triggers the load; any other message is passed to the base Handler without
     * action.
     */
    final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getPersonalInfo();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Generic single-choice row: remembers the picker type key and the code view whose current
     * value is passed to the picker.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private String type;
        private TextView textView;

        public MyOnClickListener(String type, TextView textView) {
            this.type = type;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), SelectCategoriesActivity.class);
            intent.putExtra("title_text", type);
            intent.putExtra("id", textView.getText().toString());
            // All rows share PERSONALINFO, so the picker's result code alone decides which field
            // pair onActivityResult updates.
            PersonalInfoActivity.this.startActivityForResult(intent, PERSONALINFO);
        }
    }

    /**
     * Dispatches first on request code, then on result code; any unlisted result code, such as a
     * cancelled picker's, leaves every field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PERSONALINFO:
                switch (resultCode) {
                    // Each result code maps to one field pair, e.g. result 14 fills place_edit and
                    // place_id, and result 39 fills the resume validity pair.
                    case 100:
                        job_status_edit.setText(data.getStringExtra("choose_value"));
                        job_status_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 101:
                        open_edit.setText(data.getStringExtra("choose_value"));
                        open_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 11:
                        work_exp_edit.setText(data.getStringExtra("choose_value"));
                        work_exp_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 12:
                        current_salary_edit.setText(data.getStringExtra("choose_value"));
                        current_salary_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 13:
                        high_degree_edit.setText(data.getStringExtra("choose_value"));
                        high_degree_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 14:
                        place_edit.setText(data.getStringExtra("choose_value"));
                        place_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 15:
                        nature_edit.setText(data.getStringExtra("choose_value"));
                        nature_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 39:
                        resume_validity_edit.setText(data.getStringExtra("choose_value"));
                        resume_validity_id.setText(data.getStringExtra("choose_id"));
                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    // Only result code 2 is handled for the person-category picker; both label and
                    // code are replaced together.
                    case 2:
                        person_category_edit.setText(data.getStringExtra("choose_value"));
                        person_category_id.setText(data.getStringExtra("choose_id"));
                        break;
                }
                break;
            case PERSONALINFO_ADD:
                switch (resultCode) {
                    case 2:
                        // The returned Choose replaces mChoose; its name becomes the visible label
                        // and its secondValue becomes the code sent in cccw1f.
                        mChoose = (Choose) data.getSerializableExtra("Choose");
                        professional_edit.setText(mChoose.name);
                        professional_id.setText(mChoose.secondValue);
                        break;
                }
                break;
        }

    }

}
