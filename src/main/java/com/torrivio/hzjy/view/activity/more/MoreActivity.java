/*
 * Top-level More screen. onCreate builds its content view from Setting, which inflates the menu
 * layout and attaches all of its row handlers, and then sets the title to the more string.
 * initViewActs holds a second set of handlers for ids in the same menu: back, help guide, about,
 * feedback, push settings and version update. Each of these opens its screen with the application
 * context or starts an update check.
 */
package com.torrivio.hzjy.view.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.update.UmengUpdateAgent;
import com.torrivio.hzjy.GuideActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

/**
 * 更多
 * 
 * 
 */
public class MoreActivity extends BaseActivity {
    // 使用帮助
    private RelativeLayout helpBtnRelativeLayout;
    // 关于我们
    private RelativeLayout aboutUsRelativeLayout;
    // 意见反馈
    private RelativeLayout feedBackRelativeLayout;
    // 推送设置界面
    private RelativeLayout system_setting_layout;
    // 常见问题
    private RelativeLayout problemRelativeLayout;
    // 版本更新
    private RelativeLayout version_update_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting receives this activity so that its handlers can start other screens and finish
        // this one.
        Setting mSetting = new Setting(this);
        View view = mSetting.settingView();
        setContentView(view);
        super.setTitleText(this, R.string.more);
    }

    /**
     * Binds handlers to ids in the menu layout. Each lookup needs that layout to be the current
     * content view, or findViewById returns null and the setOnClickListener call that follows
     * fails.
     */
    private void initViewActs() {
        super.setTitleText(this, R.string.more_text);

        ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen and returns to whichever one opened it.
                finish();
            }
        });

        helpBtnRelativeLayout = (RelativeLayout) findViewById(R.id.help_btn);
        helpBtnRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
                startActivity(intent);
            }
        });

        aboutUsRelativeLayout = (RelativeLayout) findViewById(R.id.about_us_btn);
        aboutUsRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(intent);
            }
        });

        feedBackRelativeLayout = (RelativeLayout) findViewById(R.id.feed_back_btn);
        feedBackRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FeedBackActivity.class);
                startActivity(intent);
            }
        });

        system_setting_layout = (RelativeLayout) findViewById(R.id.system_setting_layout);
        system_setting_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SysSettingActivity.class);
                startActivity(intent);
            }
        });

        version_update_layout = (RelativeLayout) findViewById(R.id.version_update_layout);
        version_update_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the update agent to check right away, passing the application object.
                // Unlike Setting, it sets no listener and no popup option here, so the result is
                // handled however the agent is already configured.
                UmengUpdateAgent.forceUpdate(getApplication());
            }
        });

    }

}
