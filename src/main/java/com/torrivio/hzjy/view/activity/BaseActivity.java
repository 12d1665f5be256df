/*
 * Base for the app's pages. setTitleText writes into the title_text view of the activity passed
 * in, whose layout must already be set.
 */
package com.torrivio.hzjy.view.activity;

import android.app.Activity;
import android.widget.TextView;

import com.torrivio.hzjy.R;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {

	/**
	 * 设置标题栏（title_text）的文字，在setContentView之后调用
	 */
	protected void setTitleText(Activity activity, int resId) {
		TextView title = (TextView) activity.findViewById(R.id.title_text);
		title.setText(resId);
	}
}
