/*
 * Single process-wide store for the signed-in user's profile and login flags, kept as public
 * mutable fields that callers read and write directly. reset puts every field back to the same
 * value its initializer gives, so a new field must be added there too.
 */
package com.torrivio.hzjy.view.data;

public class UserData {

	/**
	 * 用户资料数据
	 */
	
	private static UserData mInstance = null;
	/**
	 * Creates the instance lazily under the class lock on the first call; every later call returns
	 * that same object.
	 */
	public static UserData getInstance(){
		synchronized (UserData.class) {
			if(mInstance == null) {
				mInstance = new UserData(); 
			}
		}
		return mInstance;
	}
	
	/**
	 * Clears the strings to "", sets the gender to "1" and the booleans to false, and sets the
	 * binding byte to 0, which matches the initializers below.
	 */
	public void reset() {
		mUserName = "";
		mPassword = "";
		mGender = "1";
		mIsLast = false;
		isAutoLogin = false;
		mIsBanding = 0;
		mUserType = "";
		mPersonalNumber = "";
		mMemberState = "";
		mUnitID = "";
		mMemberDeadline = "";
		mId = "";
		mName = "";
		mEmail = "";
		mBirthData = "";
		mResumeNumber = "";
		mZwsqCount = "";
		mZwscCount = "";
		mUnitName = "";
		mConcatPhone = "";
		mHireStaffCount = "";
		mTalentFavoriteCount = "";
		mMessageCount = "";
		isReadyLogin = false;
	}
	
	public String mUserName = "";		//用户名
	public String mPassword = "";		//密码
	/**
	 * Coded as a string: "1" for male and "2" for female. The default is "1".
	 */
	public String mGender = "1";		//性别：1：男  2：女
	public boolean mIsLast = false;		//是否是上次登陆
	public boolean isAutoLogin = false;	//是否点击了自动登陆	
	/**
	 * Uses a byte rather than a boolean; 0 is the unbound default.
	 */
	public byte mIsBanding = 0;	//是否绑定了手机设备
	public boolean isReadyLogin = false;//是否准备好要进行登陆操作
	
	public String mUserType = "";

    public String mPersonalNumber = "";
    public String mMemberState = "";
    public String mUnitID = "";
    public String mMemberDeadline = "";
    public String mId = "";
    public String mName = "";
    public String mEmail = "";
    public String mBirthData = "";	//出生日期
    public String mResumeNumber = "";
    /**
     * Counts are held as strings and stay "" until set.
     */
    public String mZwsqCount = "";
    public String mZwscCount = "";
	
	//用户中心中的企业用户信息显示
	//企业用户：首单位名字,联系人电话,招聘人数,人才收藏数
	//邮箱或手机：消息数
    public String mUnitName = "";
    public String mConcatPhone = "";
    public String mHireStaffCount = "";
    public String mTalentFavoriteCount = "";
    public String mMessageCount = "";
}
