/*
 * Builds the More menu for a host activity without being an activity itself. settingView inflates
 * the menu layout and hands it to initView, which finds each row by id in that view and attaches a
 * click handler. Every handler acts through mActivity: it opens a screen, closes the host, shows a
 * loading dialog or runs a version check. The caller sets the returned view as its content, so the
 * host is passed to the constructor before settingView is called.
 */
package com.torrivio.hzjy.view.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.torrivio.hzjy.GuideActivity;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.common.MessageBox;
import com.torrivio.hzjy.view.activity.shake.ShakeActivity;

/**
 * 更多
 * 
 * 
 */
public class Setting {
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
    // 使用帮助
    private RelativeLayout use_help_btn;
    // 摇一摇
    private RelativeLayout shake_layout;
    // 版本升级
    private RelativeLayout version_update_layout;
    
    /**
     * The host activity. It is the context for inflation, intents, dialogs and toasts, and the
     * back button finishes it.
     */
    Activity mActivity;
    // 个人中心
    private RelativeLayout cs_layout;

    public Setting(Activity activity) {
        this.mActivity = activity;
    }

    public View settingView() {
        // Inflated with no parent, so the root element's layout attributes are not turned into
        // layout parameters here; the caller supplies them when it attaches the view.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.more_layout_activity, null);
        initView(view);
        return view;
    }

    /**
     * Lookups go through the passed view rather than the activity, so this works before the view
     * becomes the activity's content.
     */
    public void initView(View view) {
        ImageButton back_btn = (ImageButton) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing the host closes the whole screen that this view belongs to.
                mActivity.finish();
            }
        });
        cs_layout = (RelativeLayout) view.findViewById(R.id.cs_layout);
        cs_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// This row only opens a loading-type MessageBox with an empty message.
            	MessageBox messageBox = new MessageBox(mActivity, "", MessageBox.Type.mbLoading);
        		messageBox.showLoadingDialog();
            }
        });

        // Two help rows exist: help_btn opens GuideActivity, while use_help_btn further down opens
        // the web help page in HelpActivity.
        helpBtnRelativeLayout = (RelativeLayout) view.findViewById(R.id.help_btn);
        helpBtnRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GuideActivity.class);
                mActivity.startActivity(intent);
            }
        });

        aboutUsRelativeLayout = (RelativeLayout) view.findViewById(R.id.about_us_btn);
        aboutUsRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AboutUsActivity.class);
                mActivity.startActivity(intent);
            }
        });

        feedBackRelativeLayout = (RelativeLayout) view.findViewById(R.id.feed_back_btn);
        feedBackRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedBackActivity.class);
                mActivity.startActivity(intent);
            }
        });

        system_setting_layout = (RelativeLayout) view.findViewById(R.id.system_setting_layout);
        system_setting_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, SysSettingActivity.class);
                mActivity.startActivity(intent);
            }
        });

        problemRelativeLayout = (RelativeLayout) view.findViewById(R.id.problem_btn);
        problemRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, ProblemActivity.class);
                mActivity.startActivity(intent);

            }
        });

        use_help_btn = (RelativeLayout) view.findViewById(R.id.use_help_btn);
        use_help_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, HelpActivity.class);
                mActivity.startActivity(intent);
            }
        });

        shake_layout = (RelativeLayout) view.findViewById(R.id.shake_layout);
        shake_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ShakeActivity.class);
                mActivity.startActivity(intent);
            }
        });

        version_update_layout = (RelativeLayout) view.findViewById(R.id.version_update_layout);
        version_update_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 关闭自动更新，这样调用forceUpdate或者update才能检测到更新
                UmengUpdateAgent.setUpdateAutoPopup(false);
                // The listener receives the result of the check started below. Any status other
                // than 0 to 3 falls through the switch and is ignored.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                // Status 0 means an update exists, and the dialog is shown in the
                                // host activity with the details from the response.
                                UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(mActivity, "当前已经是最新版了", Toast.LENGTH_SHORT).show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(mActivity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(mActivity, "超时", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // Placed after the two setup calls so that the check runs with both of them in
                // effect.
                UmengUpdateAgent.forceUpdate(mActivity);

            }
        });
    }

}
