/*
 * Builds a résumé search form made of a keyword box and five filter rows, each row pairing a label
 * TextView (*_choose) with an id TextView (*_id). Tapping a row opens a picker, handing it the
 * row's current id: four rows go through MyOnClickListener to SelectCategoriesActivity under
 * RLZYKCHOOSE, and the person category row goes to SelectOtherActivity under SELECT_OTHER.
 * onActivityResult writes the returned label and id back into the matching pair. The Enter key and
 * the search button both copy the keyword and the five id texts into a Bundle and start
 * ResumeSearchActivity. The id TextViews are the shared state: pickers read them when opening and
 * the search reads them when sending.
 */
package com.torrivio.hzjy.view.activity.rlzyk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.activity.common.SelectCategoriesActivity;
import com.torrivio.hzjy.view.activity.common.SelectOtherActivity;

/**
 * 人力资源库
 */
public class RlzykActivity extends BaseActivity {

    /**
     * Request code shared by all four SelectCategoriesActivity rows, so onActivityResult can't
     * tell those rows apart by request code and instead branches on the result code.
     */
    private static final int RLZYKCHOOSE = 5003;
    /**
     * Request code for the person category picker; onActivityResult under this code only acts on
     * result code 2.
     */
    private static final int SELECT_OTHER = 2;

    private RelativeLayout desired_salary_layout, work_experience_layout,
            education_layout, person_category_btn, resume_validate_layout;
    /**
     * In each pair, *_choose receives the picker's choose_value and *_id keeps its choose_id; only
     * the *_id text is sent in the search Bundle and passed back to the picker.
     */
    private TextView desired_salary_choose, desired_salary_id;
    private TextView work_experience_choose, work_experience_id;
    private TextView education_choose, education_id;
    private TextView person_category_choose, person_category_id;
    private TextView resume_validate_choose, resume_validate_id;
    private EditText keyword_choose;
    private ImageView close;
    private LinearLayout searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rlzyk_activity);
        initView();
    }

    /**
     * Looks up every view, attaches a picker listener to each filter row, then wires the keyword
     * box, its clear icon and the search button.
     */
    private void initView() {
        keyword_choose = (EditText) findViewById(R.id.keyword_choose);
        close = (ImageView) findViewById(R.id.close);
        desired_salary_layout = (RelativeLayout) findViewById(R.id.desired_salary_layout);
        desired_salary_choose = (TextView) findViewById(R.id.desired_salary_choose);
        desired_salary_id = (TextView) findViewById(R.id.desired_salary_id);//5003-20
        // The listener keeps a reference to the TextView rather than its text, so each click sends
        // the id that is current at that moment.
        desired_salary_layout.setOnClickListener(new MyOnClickListener("qwxs",desired_salary_id));//期望薪水

        work_experience_layout = (RelativeLayout) findViewById(R.id.work_experience_layout);
        work_experience_choose = (TextView) findViewById(R.id.work_experience_choose);
        work_experience_id = (TextView) findViewById(R.id.work_experience_id);//5003-35
        work_experience_layout.setOnClickListener(new MyOnClickListener("xb",work_experience_id));//工作经验

        education_layout = (RelativeLayout) findViewById(R.id.education_layout);
        education_choose = (TextView) findViewById(R.id.education_choose);
        education_id = (TextView) findViewById(R.id.education_id);//5003-13
        education_layout.setOnClickListener(new MyOnClickListener("zgxl",education_id));//学历

        person_category_btn = (RelativeLayout) findViewById(R.id.person_category_btn);
        person_category_choose = (TextView) findViewById(R.id.person_category_choose);
        person_category_id = (TextView) findViewById(R.id.person_category_id);//2
        // Unlike the other rows, this one opens SelectOtherActivity and passes the current id
        // under the extra key "ids" instead of "id".
        person_category_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RlzykActivity.this, SelectOtherActivity.class);
                intent.putExtra("title_text","gwrylb");
                intent.putExtra("ids",person_category_id.getText().toString());//岗位人员类别
                startActivityForResult(intent, SELECT_OTHER);
            }
        });

        resume_validate_layout = (RelativeLayout) findViewById(R.id.resume_validate_layout);
        resume_validate_choose = (TextView) findViewById(R.id.resume_validate_choose);
        resume_validate_id = (TextView) findViewById(R.id.resume_validate_id);//5003-39
        resume_validate_layout.setOnClickListener(new MyOnClickListener("jlyxq",resume_validate_id));//简历有效期

        searchBtn = (LinearLayout) findViewById(R.id.search_btn);

        // Empty strings here mean "no choice", and an empty value is what the search sends until a
        // picker answers; resume_validate_id and person_category_id are not reset here.
        desired_salary_id.setText("");//qwxs 默认全部
        work_experience_id.setText("");//xb 默认全部
        education_id.setText("");//zgxl 默认全部

        //键盘输入事件监听
        keyword_choose.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    close.setVisibility(View.GONE);

                } else {
                    close.setVisibility(View.VISIBLE);

                }

            }
        });

        // Lets the soft keyboard's Enter start the same search as the button below.
        keyword_choose.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter arrives once as ACTION_DOWN and once as ACTION_UP; checking for
                // ACTION_DOWN starts one search per press instead of two.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    /*
                    * 数据依次传入后台
                    * */
                    Intent intent = new Intent(getApplicationContext(), ResumeSearchActivity.class);
                    Bundle b = new Bundle();
                    b.putString("keyword", keyword_choose.getText().toString());//关键字
                    b.putString("CCCW1J", desired_salary_id.getText().toString());//期望薪水
                    b.putString("aac004", work_experience_id.getText().toString());//工作经验
                    b.putString("AAC011", education_id.getText().toString());//学历
                    b.putString("CCCW1P", resume_validate_id.getText().toString());//简历有效期
                    b.putString("CCCW1Q", person_category_id.getText().toString());//岗位人员类别
                    intent.putExtras(b);
                    startActivity(intent);
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });


        //清空输入框事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged with length 0, which hides this icon
                // again.
                keyword_choose.setText("");
            }
        });

        //点击搜索事件
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                * 数据依次传入后台
                * */
                Intent intent = new Intent(getApplicationContext(), ResumeSearchActivity.class);
                Bundle b = new Bundle();
                b.putString("keyword", keyword_choose.getText().toString());//关键字
                b.putString("CCCW1J", desired_salary_id.getText().toString());//期望薪水
                b.putString("aac004", work_experience_id.getText().toString());//工作经验
                b.putString("AAC011", education_id.getText().toString());//学历
                b.putString("CCCW1P", resume_validate_id.getText().toString());//简历有效期
                b.putString("CCCW1Q", person_category_id.getText().toString());//岗位人员类别
                intent.putExtras(b);
                startActivity(intent);
            }
        });


    }

    /**
     * Opens SelectCategoriesActivity for one filter. type is the category code sent as
     * title_text, and textView holds that filter's current id.
     */
    public class MyOnClickListener implements View.OnClickListener{
        /**
         * Category code sent to the picker as the title_text extra.
         */
        private String type;
        /**
         * The filter's id TextView; its text is read on each click.
         */
        private TextView textView;
        public MyOnClickListener(String type,TextView textView) {
            this.type=type;
            this.textView=textView;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RlzykActivity.this, SelectCategoriesActivity.class);
            intent.putExtra("title_text",type);
            // The current id lets the picker start from the existing choice; on the first click
            // after initView it is an empty string for the three rows cleared there.
            intent.putExtra("id",textView.getText().toString());
            startActivityForResult(intent, RLZYKCHOOSE);
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code tells which picker answered, and inside RLZYKCHOOSE the result code
        // chooses which filter pair to update.
        switch (requestCode) {
            case RLZYKCHOOSE:
                // The row that was tapped does not matter here: for example, result code 35
                // updates the work experience pair whichever row opened the picker. Any other
                // code, including RESULT_CANCELED (0) from a back press, falls to default, leaves
                // every filter unchanged and never reads data.
                switch (resultCode) {
                    case 13://学历
                        education_choose.setText(data.getStringExtra("choose_value"));
                        education_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 35://工作经验
                        work_experience_choose.setText(data.getStringExtra("choose_value"));
                        work_experience_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 20://期望薪水
                        desired_salary_choose.setText(data.getStringExtra("choose_value"));
                        desired_salary_id.setText(data.getStringExtra("choose_id"));
                        break;
                    case 39://简历有效期
                        resume_validate_choose.setText(data.getStringExtra("choose_value"));
                        resume_validate_id.setText(data.getStringExtra("choose_id"));
                        break;
                    default:
                        break;
                }
                break;
            // Only result code 2 is handled; any other code leaves the person category as it was.
            case SELECT_OTHER:
                switch (resultCode){
                    case 2://岗位人员类别
                        person_category_choose.setText(data.getStringExtra("choose_value"));
                        person_category_id.setText(data.getStringExtra("choose_id"));
                        break;
                }
                break;
            default:
                break;
        }
    }
}
