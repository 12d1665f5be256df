/*
 * Reads and writes single values in a named, app-private SharedPreferences file. setVal commits
 * synchronously, so a following getVal on the same name sees the value. Missing keys read as ""
 * for strings and false for booleans.
 */
package com.torrivio.hzjy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtil
{
	public static void setVal(Context context, String name , String key, String value)
	{
		SharedPreferences mySharedPreferences;
		
		mySharedPreferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getVal(Context context, String name , String key)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return mySharedPreferences.getString(key, "");
	}
	
	public static Boolean getBoolVal(Context context, String name, String key)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// If the key holds a string, such as one written by setVal, getBoolean throws
		// ClassCastException.
		return mySharedPreferences.getBoolean(key, false);
	}
}
