/*
 * Shows six switches for push and cache options and keeps each one in step with a stored flag.
 * initView reads every flag from SysSetting by its string key to set the starting check state. It
 * then attaches one listener per box, which writes the new state under the same key at once.
 * Nothing is saved when the screen is left; each toggle is stored as it happens.
 */
package com.torrivio.hzjy.view.activity.more;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;
import com.torrivio.hzjy.view.db.SysSetting;

/**
 * 推送设置
 * 
 * 
 */
public class SysSettingActivity extends BaseActivity {
    /**
     * Each box mirrors one stored boolean, under the string key that initView uses for it in both
     * the read and the write.
     */
    private CheckBox push_notice_img;
    private CheckBox interview_invitation_img;
    private CheckBox favorite_img;
    private CheckBox who_resume_look_img;
    private CheckBox concern_company_img;
    private CheckBox clean_cache_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_setting_activity);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Every id must exist in sys_setting_activity, because each box is used right after the
        // lookup and a missing one would be null.
        push_notice_img = (CheckBox) findViewById(R.id.push_notice_img);
        interview_invitation_img = (CheckBox) findViewById(R.id.interview_invitation_img);
        favorite_img = (CheckBox) findViewById(R.id.favorite_img);
        who_resume_look_img = (CheckBox) findViewById(R.id.who_resume_look_img);
        concern_company_img = (CheckBox) findViewById(R.id.concern_company_img);
        clean_cache_img = (CheckBox) findViewById(R.id.clean_cache_img);

        // 得到设置
        push_notice_img.setChecked(SysSetting.getSysSetting("pushNotice"));
        interview_invitation_img.setChecked(SysSetting.getSysSetting("interview"));
        favorite_img.setChecked(SysSetting.getSysSetting("favorite"));
        who_resume_look_img.setChecked(SysSetting.getSysSetting("resume_look"));
        concern_company_img.setChecked(SysSetting.getSysSetting("concern_company"));
        clean_cache_img.setChecked(SysSetting.getSysSetting("clean_cache"));

        // Listeners are attached only after the initial setChecked calls. If they were attached
        // earlier, loading the saved state would fire them and write each value straight back to
        // storage.
        push_notice_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key must match the one read in the load step above, here pushNotice, or the
                // box would read one flag and write another.
                SysSetting.saveSysSetting("pushNotice", isChecked);
            }
        });

        interview_invitation_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SysSetting.saveSysSetting("interview", isChecked);
            }
        });
        favorite_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SysSetting.saveSysSetting("favorite", isChecked);
            }
        });
        who_resume_look_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SysSetting.saveSysSetting("resume_look", isChecked);
            }
        });
        concern_company_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SysSetting.saveSysSetting("concern_company", isChecked);
            }
        });
        clean_cache_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // clean_cache is stored the same way as the other flags; this screen only records
                // its value.
                SysSetting.saveSysSetting("clean_cache", isChecked);
            }
        });
    }

}
