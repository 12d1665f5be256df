/*
 * Lists the names of registered units, passed in the "units" extra, reusing the category-selection
 * layout with its finish button hidden.
 */
package com.torrivio.hzjy.view.activity.zph;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 已报名单位：列出"units"中的单位名称，使用分类选择页的布局，隐藏完成按钮
 */
public class JoinCompanyActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_categories);

		// The borrowed layout's finish button has no role on this read-only list.
		findViewById(R.id.finish).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText("已报名单位");
		ImageButton back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The extra must be an ArrayList<String>. Each entry becomes one row, with its text placed
		// in name_text of choose_layout.
		ArrayList<String> units = (ArrayList<String>) getIntent().getSerializableExtra("units");
		ListView listview_choose = (ListView) findViewById(R.id.listview_choose);
		listview_choose.setAdapter(new ArrayAdapter<String>(this, R.layout.choose_layout, R.id.name_text, units));
	}
}
