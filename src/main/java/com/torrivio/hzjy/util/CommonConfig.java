/*
 * Process-wide mutable settings in static fields, which hold null or 0 until other code assigns
 * them.
 */
package com.torrivio.hzjy.util;

public class CommonConfig
{
	public static String mUrl;
	public static String mUploadPath;
	public static String mUserDatePath;
	public static String mExceptionPath;
	public static String mAppPath;
	public static String mPageUrl;
	
	public static String mKey;
	public static String mUpdateUrl;
	public static String mServerName;
	public static int mServerPort;
	public static String mVersion;
	public static String mDescribe;
	public static String mIsForce;
	public static int mWidth;
	public static int mHeight;
	public static String mMachineID;
	public static String mMac;
	public static String mModel;
	public static String mSoftVersion;
	public static String mIMEI;
	public static String mAreaId;
	public static String mAreaText;

	/**
	 * Removes every "/mnt" from mUploadPath and writes the result back, so "/mnt/sdcard/up"
	 * becomes "/sdcard/up" and a repeat call changes nothing; throws NullPointerException if
	 * mUploadPath is unset.
	 */
	public static String turnUrl(){
		mUploadPath = mUploadPath.replace("/mnt", "");
		return mUploadPath;
	}
}
