/*
 * Toast, date-picker and empty-result helpers for UI code, plus cleanup of form strings. Static
 * methods need only a Context or strings. Instance methods use the constructor's Activity as
 * dialog owner, for screen size and for the application context. Dates are zero-padded as
 * yyyy-MM-dd or yyyyMM.
 */
package com.torrivio.hzjy.util;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.R;

import java.util.Calendar;

public class ViewUtil {

	public Activity mActivity;

	public ViewUtil(Activity activity) {
		mActivity = activity;
	}

	public static void showToast(Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A toast appears only when data is "", which returns true. Non-empty data returns false with
	 * no toast, and null returns true with no toast. For example, "" shows the toast and gives
	 * true, while "abc" gives false.
	 */
	public static boolean showToast(Context context, String str, String data) {
		boolean flag = true;
		if (data != null) {
			if (data.equals("")) {
				Toast.makeText(context, str, Toast.LENGTH_LONG).show();
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Gravity.CENTER with zero offsets moves the toast from its default bottom position to the
	 * middle of the screen.
	 */
	public static void showCenterToast(Context context, int msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Toasts only when the view's text is empty; a null view does nothing.
	 */
	public void showMessage(TextView editText, String message) {
		if (editText != null) {
			if (editText.getText().toString().equals("")) {
				Toast.makeText(mActivity.getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Turns null and the literal "请选择" into "", and passes every other string through unchanged.
	 */
	public static String trunText(String data) {
		if (data != null) {
			if (data.equals("请选择")) {
				data = "";
			}
		} else {
			data = "";
		}
		return data;
	}

	/**
	 * Drops empty entries from a comma list and gives each kept entry a trailing comma. For
	 * example, "a,,b" splits to a, "", b and yields "a,b,". Null gives "", and "" splits to one
	 * empty element, which also gives "".
	 */
	public static String turnSpace(String str) {
		if (str != null) {
			String result = "";
			String[] tmp = str.split(",");
			for (int i = 0; i < tmp.length; i++) {
				if (!tmp[i].equals("")) {
					result += tmp[i] + ",";
				}
			}
			return result;
		} else {
			return "";
		}
	}

	/**
	 * Gives today's date in the default time zone. Calendar.MONTH is zero-based, hence the +1:
	 * MONTH 2 becomes "03", and day 5 becomes "05".
	 */
	public static String updateDate() {
		final Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int monthOfYear = cal.get(Calendar.MONTH);
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		return year + "-"
				+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
				+ "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
	}

	/**
	 * Opens a picker set to today. Type 0 writes yyyy-MM-dd into textView, type 1 writes yyyyMM,
	 * and any other type writes nothing.
	 */
	public void showDateDialog(final TextView textView, final int type) {
		Calendar cal = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(mActivity,
				new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        if (type == 0) {
                            textView.setText(year
                                    + "-"
                                    + (monthOfYear + 1 < 10 ? "0"
                                    + (monthOfYear + 1)
                                    : (monthOfYear + 1))
                                    + "-"
                                    + (dayOfMonth < 10 ? ("0" + dayOfMonth)
                                    : dayOfMonth));
                        } else if (type == 1) {
                            String chooseDate = "" + year
                                    + (monthOfYear + 1 < 10 ? "0"
                                    + (monthOfYear + 1)
                                    : (monthOfYear + 1)) + "";
                            String now = Util.getCurrentTime("yyyyMM");
                            // With both strings in yyyyMM form, lexical order matches
                            // chronological order, so a month later than now is replaced by now.
                            if (chooseDate.compareTo(now) > 0) {
                                textView.setText(now);
                            } else {
                                textView.setText("" + year
                                        + (monthOfYear + 1 < 10 ? "0"
                                        + (monthOfYear + 1)
                                        : (monthOfYear + 1)));
                            }
                        }
                    }
                }, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		// For a 1920-pixel-high, 1080-wide display this gives 960 high and 324 wide, with the
		// casts truncating fractions.
		lp.height = (int) (display.getHeight() * 0.5); // 高度设置为屏幕的0.5
		lp.width = (int) (display.getWidth() * 0.3); // 宽度设置为屏幕的0.3
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Inflates the empty-result view and sets its text from the string id only when convertView is
	 * null, so a reused view keeps its old text. In both cases the view is inserted at index 0 of
	 * layout, filling it, and is returned GONE, so the caller must make it visible. A convertView
	 * still attached to a parent makes addView throw IllegalStateException.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public View showSearchNoneView(LinearLayout layout, View convertView, int id) {
		if (convertView == null) {
			convertView = LayoutInflater.from(
					mActivity.getApplicationContext()).inflate(
					R.layout.common_search_none, null);
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(id);
		}
		layout.addView(convertView, 0, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
		convertView.setVisibility(View.GONE);
		return convertView;
	}

}
