/*
 * Static holder for app settings. It keeps two in-memory flags and reads and writes booleans in
 * SharedPreferences through the Context stored by init, which must run before any save or get.
 * init copies the stored job-apply notice value into mIsJobApply. After that, setmIsJobApply
 * changes only memory and saveJobApplyNotice changes only storage, so callers must update both.
 */
package com.torrivio.hzjy.view.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SysSetting {

	private static Context mContext;
	/**
	 * true:run pushservice
	 * false:don't run pushservice
	 * **/

	private static boolean mIsPush=false;
	public static boolean ismIsPush() {
		return mIsPush;
	}
	public static void setmIsPush(boolean mIsPush) {
		SysSetting.mIsPush = mIsPush;
	}
	/**
	 * true:run jobApply inform
	 * false:don't run jobApply inform
	 * **/

	private static boolean mIsJobApply=false;
	
	public static boolean ismIsJobApply() {
		return mIsJobApply;
	}
	public static void setmIsJobApply(boolean mIsJobApply) {
		SysSetting.mIsJobApply = mIsJobApply;
	}

	public static void init(Context context){
			mContext=context;
			mIsJobApply=getJobApplyNotice();
	}
	
	/**
	 * Each key gets its own preferences file, named after the key, that holds one boolean under
	 * that same key. commit writes synchronously.
	 */
	public static void saveSysSetting(String key,boolean on) {
		SharedPreferences share = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		share.edit().putBoolean(key, on).commit();
	}
	
	/**
	 * Returns true for a key that was never saved.
	 */
	public static boolean getSysSetting(String key) {
		SharedPreferences share = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		return share.getBoolean(key, true);
	}
	/**
	 * Writes the same file and key as saveSysSetting("jobApplyNotice", on).
	 */
	public static void saveJobApplyNotice(boolean on){
		String key="jobApplyNotice";
		SharedPreferences share = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		share.edit().putBoolean(key, on).commit();
	}
	
	/**
	 * The default is true, so on first run init sets mIsJobApply to true.
	 */
	public static boolean getJobApplyNotice(){
		String key="jobApplyNotice";
		SharedPreferences share = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		return share.getBoolean(key, true);
	}
}
