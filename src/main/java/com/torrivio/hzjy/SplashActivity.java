/*
 * Shows the splash layout fading in from 30% to full opacity over 2 seconds while trying to log in
 * the stored last user. The login is an asynchronous request that fills the UserData singleton
 * when the server answers with result 1. When the animation ends, a shared preference decides
 * between the guide and the main activity. A message posted to mHandler starts that screen and
 * finishes the splash. The switch does not wait for the login response, so the next screen can
 * open before UserData is filled.
 */
package com.torrivio.hzjy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.ServerSDK;
import com.torrivio.hzjy.view.data.LoginUser;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.db.LoginUserManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SplashActivity extends Activity
{
    /**
     * Preference file and key read by isFirstEnter; no code here writes them.
     */
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    /**
     * Message codes dispatched by mHandler to choose the next screen.
     */
    private static final int SWITCH_MAINACTIVITY = 1000;
    private static final int SWITCH_GUIDACTIVITY = 1001;
    private static final int GET_LOGINUSER = 1002;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        View view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);
        
        // Started before the animation so the request runs while the splash is shown.
        getLoginUser();
        
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The class name is only checked for null or empty; the preference key is fixed,
                // so the result does not depend on it.
                boolean mFirst = isFirstEnter(SplashActivity.this, SplashActivity.this.getClass().getName());
                if (mFirst)
                {
                    // A zero delay still posts through the message queue rather than starting the
                    // activity directly.
                    mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 0);
                }
                else
                {
                    mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 0);
                }
            }
        });
    }
    
    /**
     * 判断是否是第一次进入
     * @param context
     * @param className
     * @return true表示是第一次进入
     */
    private boolean isFirstEnter(Context context, String className)
    {
        // A null context or empty name returns false, which sends the user to the main activity.
        if (context == null || className == null || "".equalsIgnoreCase(className)) return false;
        String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE).getString(
                KEY_GUIDE_ACTIVITY, "");
        // Only a stored value of "false", in any case, counts as seen; a missing key yields "" and
        // so true, which opens the guide.
        if (mResultStr.equalsIgnoreCase("false"))
        {
            return false;
        }
        else
        {
            return true;
        }
        
    }
    
    private void getLoginUser()
    {
        int size = LoginUserManager.size();
        // Every stored user flagged as last is handled in list order. A remembered one triggers a
        // login, and any other resets UserData while keeping only its user name.
        for (int i = 0; i < size; i++)
        {
            LoginUser loginUser = LoginUserManager.get(i);
            if (loginUser.ismIsLast())
            {
                String account = loginUser.getmUsername();
                String password = loginUser.getmPassword();
                if (loginUser.isRemLogin())
                {
                    login(account, password);
                }
                else
                {
                    UserData mUserData = UserData.getInstance();
                    mUserData.reset();
                    mUserData.mUserName = account;
                }
            }
        }
    }
    
    public void login(String account, String password)
    {
        RequestQueue requestQueue = ServerSDK.getRequestQueue(this);
        // Both values are URL-encoded into the query string; for example the account "a b" is sent
        // as "a+b".
        String url = CommonConfig.mUrl + "/mobile/userlogin.do" + "?" + "username=" + URLEncoder.encode(account) + "&" + "password="
                + URLEncoder.encode(password);
        JsonObjectRequest jsonObjectRequest = ServerSDK.formJsonRequest(url, new Response.Listener<JSONObject>()
        {
            
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                try
                {
                    // getString throws if a key is missing, and the catch below then skips both
                    // branches, even when result is "1".
                    String result = jsonObject.getString("result");
                    String message = jsonObject.getString("message");
                    // Results other than "1" and "-1" are ignored without feedback.
                    if (result.equals("1"))
                    {
                        
                        readUserData(jsonObject);
                    }
                    else if (result.equals("-1"))
                    {
                        // The toast shows the result code joined to the server message, for
                        // example "-1" followed by the text.
                        Toast.makeText(getApplicationContext(), result + message, Toast.LENGTH_LONG).show();
                        
                    }
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
        }, new Response.ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Any Volley failure, such as no connection or a server error, ends here.
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
        
    }
    
    private void readUserData(JSONObject jsonObject)
    {
        UserData mUserData = UserData.getInstance();
        // Resetting first clears stale fields. If any key is missing, getString throws, so the
        // later fields stay reset and the flags and reSetIsLastLogin below are skipped.
        mUserData.reset();
        try
        {
            mUserData.mUserType = jsonObject.getString("usertype");
            mUserData.mUserName = jsonObject.getString("username");
            mUserData.mPassword = jsonObject.getString("password");
            mUserData.mPersonalNumber = jsonObject.getString("aac001");
            mUserData.mMemberState = jsonObject.getString("cac041");
            mUserData.mUnitID = jsonObject.getString("aab001");
            mUserData.mMemberDeadline = jsonObject.getString("cab042");
            mUserData.mName = jsonObject.getString("aac003");
            mUserData.mId = jsonObject.getString("aac002");
            mUserData.mGender = jsonObject.getString("aac004");
            mUserData.mBirthData = jsonObject.getString("birthday");
            mUserData.mResumeNumber = jsonObject.getString("cccw10");
            mUserData.mZwsqCount = jsonObject.getString("zwsqcount");
            mUserData.mZwscCount = jsonObject.getString("zwsccount");
            mUserData.mEmail = jsonObject.getString("email");
            mUserData.mUnitName = jsonObject.getString("aab004");
            mUserData.mConcatPhone = jsonObject.getString("aae005");
            mUserData.mHireStaffCount = jsonObject.getString("ze42Size");
            mUserData.mTalentFavoriteCount = jsonObject.getString("talentSize");
            mUserData.mMessageCount = jsonObject.getString("messageSize");
            // These flags are set only after every field has been read.
            mUserData.mIsLast = true;
            mUserData.isAutoLogin = true;
            mUserData.isReadyLogin = true;
            // Marks this user name as the last login in the stored user list.
            LoginUserManager.reSetIsLastLogin(mUserData.mUserName);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) { return true; }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * 用于接收信息
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SWITCH_MAINACTIVITY:
                    Intent mIntent = new Intent();
                    mIntent.setClass(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(mIntent);
                    SplashActivity.this.finish();
                    break;
                case SWITCH_GUIDACTIVITY:
                    mIntent = new Intent();
                    mIntent.setClass(SplashActivity.this, GuideActivity.class);
                    SplashActivity.this.startActivity(mIntent);
                    SplashActivity.this.finish();
                    break;
                
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
}
