/*
 * Walks the user through the guide pages of a ViewFlipper with a single button, then records in
 * shared preferences that the guide has been seen. Each click shows the next page and relabels the
 * button once the last page is reached. A click on the last page calls leave(), which uses the
 * stored flag to decide whether to open MainActivity before finishing.
 */
package com.torrivio.hzjy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

/**
 * 引导页：第一次启动时由SplashActivity打开，也可从设置页打开。
 */
public class GuideActivity extends Activity
{
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    
    private ViewFlipper mFlipper;
    private Button mNextBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mFlipper = (ViewFlipper) findViewById(R.id.guide_flipper);
        mNextBtn = (Button) findViewById(R.id.guide_btn);
        mNextBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With three pages the clicks go from 0 to 1, then from 1 to 2, which is now the
                // last page, so the label changes. A third click finds 2 not below 2 and leaves.
                if (mFlipper.getDisplayedChild() < mFlipper.getChildCount() - 1) {
                    mFlipper.showNext();
                    if (mFlipper.getDisplayedChild() == mFlipper.getChildCount() - 1) {
                        mNextBtn.setText("开始使用");
                    }
                }
                else {
                    leave();
                }
            }
        });
    }
    
    /**
     * 记下引导已看过（SplashActivity按字符串"false"判断）；第一次启动时接着进入主界面
     */
    private void leave()
    {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
        // An unset key reads as "" and so counts as a first run. Only a stored "false", in any
        // letter case, marks the guide as already seen.
        boolean first = !preferences.getString(KEY_GUIDE_ACTIVITY, "").equalsIgnoreCase("false");
        preferences.edit().putString(KEY_GUIDE_ACTIVITY, "false").commit();
        // On a later visit no new page is started, so finishing returns to whichever page opened
        // the guide.
        if (first) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
        }
        finish();
    }
}
