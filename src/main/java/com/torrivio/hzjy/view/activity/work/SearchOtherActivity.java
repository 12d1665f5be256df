/*
 * Lets the user tick any of three extra search conditions and hands them back to the calling
 * screen. Each checkbox listener copies its checked state into a boolean field. Tapping finish
 * runs check(), which turns the set booleans into a display string joined by "、" and a query
 * fragment of "&QTTJn=1" pairs. Both strings go back as the "choose_value" and "choose_id" extras
 * with result code 1.
 */
package com.torrivio.hzjy.view.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.BaseActivity;

public class SearchOtherActivity extends BaseActivity {
	private CheckBox disabled;
	private CheckBox retired_soldier;
	private CheckBox dependents;
	private TextView finish;
	private boolean isDisabled = false;
	private boolean isRetiredSoldier = false;
	private boolean isDependents = false;
	/**
	 * check() builds ids and text. Both start empty, so a result with nothing ticked carries two
	 * empty strings.
	 */
	private String ids = "";
	private String text = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_other_condition);

		disabled = (CheckBox) findViewById(R.id.disabled);
		retired_soldier = (CheckBox) findViewById(R.id.retired_soldier);
		dependents = (CheckBox) findViewById(R.id.dependents);
		finish = (TextView) findViewById(R.id.finish);

		disabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDisabled = true;
				} else {
					isDisabled = false;
				}
			}
		});

		retired_soldier.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isRetiredSoldier = true;
				} else {
					isRetiredSoldier = false;
				}
			}
		});

		dependents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDependents = true;
				} else {
					isDependents = false;
				}
			}
		});

		finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				check();
				Intent intent = new Intent();
				intent.putExtra("choose_value", text);
				intent.putExtra("choose_id", ids);
				// The caller's onActivityResult switches on result code 1. check() must run before
				// the extras are built so that they carry the built strings.
				setResult(1, intent);
				finish();
			}
		});
	}

	/**
	 * 判断
	 */
	private void check() {
		// Example: with disabled and dependents ticked, text becomes "残疾人、随军家属" and ids becomes
		// "&QTTJ1=1&QTTJ3=1". The order of these three blocks fixes the order in both strings.
		if (isDisabled) {
			text += "残疾人、";
			ids += "&QTTJ1=1";
		}

		if (isRetiredSoldier) {
			text += "退役士兵、";
			ids += "&QTTJ2=1";
		}

		if (isDependents) {
			text += "随军家属";
			ids += "&QTTJ3=1";
		}

		// Unless the last box is ticked, the text would end with a separator.
		if (text.endsWith("、")) {
			text = text.substring(0, text.length() - 1);
		}
	}
}
