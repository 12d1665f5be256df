/*
 * Opens the SQLite file at CommonConfig.mUserDatePath plus "user.db", which holds one UserData
 * table of saved logins: id, username, password, isLast, type and isRemLogin. Each method opens
 * the database, runs one query or change, and most close it afterwards. The methods that return a
 * Cursor leave the database open so the caller can read the rows and then close the cursor. Rows
 * are matched by username, which has no unique constraint, so an update or delete affects every
 * row with that name.
 */
package com.torrivio.hzjy.view.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrivio.hzjy.util.CommonConfig;

public class UserDatabaseHelper extends SQLiteOpenHelper {

	// 登陆注册数据库

	private static final String DATABASE_NAME = CommonConfig.mUserDatePath + "user.db";
	/**
	 * Raising this number runs onUpgrade, which drops the table and loses all saved accounts.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "UserData";

	public UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY column aliases the rowid and is filled in automatically on
		// insert.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "id INTEGER PRIMARY KEY," + "username VARCHAR, "
				+ "password VARCHAR," + "isLast BOOLEAN,"
				+ "type VARCHAR, " + "isRemLogin BOOLEAN)";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "id INTEGER PRIMARY KEY," + "username VARCHAR, "
				+ "password VARCHAR," + "isLast BOOLEAN,"
				+ "type VARCHAR, " + "isRemLogin BOOLEAN)";
		db.execSQL(sql);
	}

	/**
	 * ContentValues stores a Boolean as 1 or 0, so "isRemLogin = 1" matches rows saved with true.
	 */
	public Cursor getLogin() {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(TABLE_NAME, null, "isRemLogin = 1",
				null, null, null, null);
	}

	/**
	 * No ordering is given, and the caller must close the returned cursor.
	 */
	public Cursor getUserData() {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * Returns true when at least one row has this username, for example after insertUserData was
	 * called with the same account.
	 */
	public boolean getIndividuallyUserData(String account) {
		boolean exsit = true;
		SQLiteDatabase db = getReadableDatabase();
		String sql = "select * from UserData where username=?";
		Cursor cursor = db.rawQuery(sql, new String[]{account});
		if(cursor.getCount()>0){
			exsit = true;
			cursor.close();
			db.close();
		}else{
			exsit = false;
			cursor.close();
		}
		return exsit;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insertUserData(String username, 
			String password, String type, boolean isRemLogin){
		//添加一条用户信息
		SQLiteDatabase db = getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("username", username);
		cv.put("password", password);
		// New rows always start with isLast set to true; clearing that flag on other rows is left
		// to updateLastLogin.
		cv.put("isLast", true);
		cv.put("type", type);
		cv.put("isRemLogin", isRemLogin);

		long id = db.insert(TABLE_NAME , null, cv);//以UserData为表名
		db.close();
		return id;
	}

	//更新一条用户信息
	public int updateUserData(String username, 
			String password, String type, boolean isRemLogin){
		SQLiteDatabase db = getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("password", password);
		cv.put("isLast", true);
		cv.put("type", type);
		cv.put("isRemLogin", isRemLogin);

		int count = db.update(TABLE_NAME, cv,
				"username=?", new String[] { username });//以UserData为表名
		db.close();
		return count;
	}

	/**
	 * Changes only the isLast column; the other columns keep their values.
	 */
	public int updateLastLogin(String userName, boolean isLast) {
		SQLiteDatabase db = getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isLast", isLast);

		int count = db.update(TABLE_NAME, cv,
				"username=?", new String[] { userName });//以UserData为表名
		db.close();
		return count;
	}

	public int updateIsRemLogin(String userName, boolean isRemLogin) {
		SQLiteDatabase db = getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("isRemLogin", isRemLogin);

		int count = db.update(TABLE_NAME, cv,
				"username=?", new String[] { userName });//以UserData为表名
		db.close();
		return count;
	}

	/**
	 * Deleting a name that is not present removes nothing.
	 */
	public void deleteUser(String userName) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, "username=?", new String[] { userName });//以UserData为表名
	}

}
