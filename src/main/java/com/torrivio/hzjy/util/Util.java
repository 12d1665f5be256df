/*
 * Static helpers for input checks, time and random text, stream reading, URL decoding, the soft
 * keyboard and device identifiers. No method keeps state between calls.
 */
package com.torrivio.hzjy.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Util {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * Eleven digits: 1, then 3 to 9, then nine more. "13812345678" passes, while "12812345678"
	 * fails on the second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * 是否是邮箱地址
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 是否是手机号码（11位，以13-19开头）
	 */
	public static boolean isMobilePhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/**
	 * 按格式（如yyyyMM）返回当前时间
	 */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * 生成指定长度的随机字母数字串
	 */
	public static String generateString(int length) {
		// A length of 0 returns "". A negative length makes the StringBuilder constructor throw.
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 读出流中的全部内容（UTF-8），流由调用者关闭
	 */
	public static String readConnctData(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Bytes are collected first and decoded once at the end, so a UTF-8 character split across
		// two 1024-byte reads is not broken.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * 还原URL编码（%XX）的文字，"+"保持不变；普通文字原样返回
	 */
	public static String unEncode(String text) {
		try {
			// Protecting "+" as %2B stops URLDecoder from turning it into a space, so "a%20b+c"
			// becomes "a b+c". Malformed input such as "50%" throws, and the text comes back
			// unchanged; null comes back as null the same way.
			return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hand to the input method, so nothing
		// happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 屏幕尺寸
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 设备IMEI，取不到时为""
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service and a null id both end as "".
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			// Android 10起普通应用不能读取IMEI
			return "";
		}
	}

	/**
	 * WLAN的MAC地址，取不到时为""
	 */
	public static String getMacAddress(Context context) {
		// The Wi-Fi service is fetched through the application context, and a null at any step
		// yields "".
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}
}
