/*
 * Keeps the saved login accounts in a static in-memory list that mirrors the UserData table
 * reached through UserDatabaseHelper. load must run first: it fills the list from every row and
 * stores the helper in mDatabase, which the account-adding, addLogin, remove and reSet methods all
 * use, so calling them earlier fails on a null mDatabase. addLogin updates the row of a known
 * account or inserts a new one, and the remove methods delete from both the list and the table.
 */
package com.torrivio.hzjy.view.db;

import android.database.Cursor;

import com.torrivio.hzjy.view.data.LoginUser;

import java.util.ArrayList;

public class LoginUserManager {
	/**
	 * indexOf and remove(LoginUser, String) find entries through LoginUser's equals.
	 */
	private static ArrayList<LoginUser> mList = new ArrayList<LoginUser>();
	public static UserDatabaseHelper mDatabase = null;

	public static boolean add(LoginUser user){
		return mList.add(user);
	}

	public static int indexOf(LoginUser user){
		return mList.indexOf(user);
	}

	public static LoginUser get(int index){
		return mList.get(index);
	}

	public static int size() {
		return mList.size();
	}

	public static void clear() {
		mList.clear();
	}

	/**
	 * Returns the live list rather than a copy, so any change a caller makes alters the manager's
	 * state.
	 */
	public static ArrayList<LoginUser> getList() {
		return mList;
	}

	/**
	 * Appends to the list and inserts a row, and both mark the account as the last login. Other
	 * accounts' isLast flags are left unchanged here.
	 */
	public static void add(String account,String password,String type,boolean remLogin){
		LoginUser u = new LoginUser();
		u.setmUsername(account);
		u.setmPassword(password);
		u.setmUserType(type);
		u.setmIsLast(true);
		u.setRemLogin(remLogin);
		add(u);
		mDatabase.insertUserData(account, password,type,remLogin);
	}

	public static void load(UserDatabaseHelper database) {
		Cursor cursor = database.getUserData();
		// Appends without clearing first, so calling load twice puts every account in the list
		// twice.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				LoginUser user = new LoginUser();
				user.loadLoginUser(cursor);
				mList.add(user); //已注册用户列表中 
			} while (cursor.moveToNext());
		}
		cursor.close();
		mDatabase=database;
		
	}

	/**
	 * account must be non-null because equals is called on it. With an empty list the account is
	 * inserted without checking the table.
	 */
	public static void addLogin(String account,String password,String type,boolean remLogin) {
		int size = size();
		if(size != 0){
			for(int i = 0; i < size; i++){
				LoginUser u = mList.get(i);
				String userAccount = u.getmUsername();		
				if(account.equals(userAccount)) {//存在
					mDatabase.updateUserData(account, password,type,remLogin);
					break;
				}
			}

			// Runs even after an update. Since that account's row already exists, no insert
			// follows; an account only in the table is updated by neither path.
			boolean exsit = mDatabase.getIndividuallyUserData(account);
			if(!exsit) {//不存在
				add(account,password,type,remLogin);
			}
		}else{//无数据
			add(account,password,type,remLogin);
		}
	}

	/**
	 * Deletes the row only when the object is in the list; otherwise neither store changes.
	 */
	public static void remove(LoginUser u, String name) {
		int i = mList.indexOf(u);
		if(i != -1){
			mList.remove(i);
			mDatabase.deleteUser(name);
		}
	}

	/**
	 * Deletes the row first whether or not the account is in memory, then removes only the first
	 * matching list entry.
	 */
	public static void remove(String name) {
		mDatabase.deleteUser(name);
		int size = size();
		for(int i = 0; i < size; i++){
			LoginUser u = get(i);
			String userAccount = u.getmUsername();
			if(userAccount.equals(name)) {//存在
				mList.remove(i);
				break;
			}
		}
	}

	/**
	 * Sets isLast to true for the matching account and to false for each other account in the
	 * list. Rows not in the list are untouched, and every step opens and closes the database.
	 */
	public static void reSetIsLastLogin(String username){
		int size = size();
		for(int i = 0; i < size; i++){
			LoginUser u = mList.get(i);
			if(u.getmUsername().equals(username)){
				mDatabase.updateLastLogin(username, true);
			}else{
				mDatabase.updateLastLogin(u.getmUsername(), false);
			}
		}
	}

	/**
	 * Updates only the table; the in-memory LoginUser keeps its old flag until the next load.
	 */
	public static void reSetRemUser(String username,boolean remLogin){
		mDatabase.updateIsRemLogin(username, remLogin);
	}
}
