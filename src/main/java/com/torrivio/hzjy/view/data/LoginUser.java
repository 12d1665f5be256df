/*
 * Holds one saved login entry and fills itself from a database row through loadLoginUser; the
 * other methods only read or replace single fields.
 */
package com.torrivio.hzjy.view.data;

import android.database.Cursor;

public class LoginUser {
	private String mUsername;
	private String mPassword;
	private boolean isRemLogin;
	private boolean mIsLast;
	private String mUserType;

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public boolean isRemLogin() {
		return isRemLogin;
	}

	public void setRemLogin(boolean isRemLogin) {
		this.isRemLogin = isRemLogin;
	}

	public boolean ismIsLast() {
		return mIsLast;
	}

	public void setmIsLast(boolean mIsLast) {
		this.mIsLast = mIsLast;
	}

	public String getmUserType() {
		return mUserType;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	/**
	 * Reads columns by position (1 username, 2 password, 3 last-user flag, 4 user type, 5 remember
	 * flag) and skips column 0. The query must return them in that order, and the cursor must
	 * already sit on a row.
	 */
	public void loadLoginUser(Cursor cursor) {
		   String username = cursor.getString(1);
		   String password = cursor.getString(2);
		   long is_last = cursor.getLong(3);
		   String user_type = cursor.getString(4);
		   long is_rem = cursor.getLong(5);
		   
		   mUsername = username;
		   mPassword = password;
		   // Only exactly 1 counts as true, so 0, 2 or -1 all give false.
		   if(is_last == 1){
			   mIsLast = true;
		   }else{
			   mIsLast =false;
		   }
		   mUserType = user_type;
		   if(is_rem == 1){
			   isRemLogin = true;
		   }else{
			   isRemLogin = false;
		   }
	}
}
