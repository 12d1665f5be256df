/*
 * Sets up process-wide state when the application starts. It picks directories on external storage
 * for user databases and uploads, or empty strings when storage is not mounted. It then opens the
 * user database helper, loads the saved login users from it, fills the shared CommonConfig fields
 * with server, version and device values, and finally initializes SysSetting. exit() undoes this
 * by closing the helper and clearing the in-memory users before ending the process.
 */
package com.torrivio.hzjy;

import android.app.Application;
import android.os.Environment;

import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.Util;
import com.torrivio.hzjy.view.db.LoginUserManager;
import com.torrivio.hzjy.view.db.SysSetting;
import com.torrivio.hzjy.view.db.UserDatabaseHelper;

import java.io.File;

public class Hzjy extends Application
{
    private UserDatabaseHelper mUserDatabaseHelper = null;
    
    @Override
    public void onCreate()
    {
        // Paths are built only when external storage is mounted; otherwise both are set to empty
        // strings, so code that builds file paths from them must cope with an empty base.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommonConfig.mUserDatePath = Environment.getExternalStorageDirectory().toString() + "/" + "Tzsw" + "/" + "Hzjy" + "/" + "databases" + "/";
            File mFile = new File(CommonConfig.mUserDatePath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            CommonConfig.mUploadPath = Environment.getExternalStorageDirectory().toString() + "/" + "Tzsw" + "/" + "Hzjy"
                    + "/" + "Upload" + "/";
            // 存放上传文件的目录
        }
        else {
            CommonConfig.mUserDatePath = "";
            // 存储用户数据的目录
            CommonConfig.mUploadPath = "";
            // 存放上传文件的目录
        }
        // The helper must exist before LoginUserManager.load reads the saved users from it, so
        // these two steps keep this order.
        mUserDatabaseHelper = new UserDatabaseHelper(this);
        LoginUserManager.load(mUserDatabaseHelper);
        initCommonConfig();
        SysSetting.init(this);
        
    }
    
    @Override
    public void onTerminate()
    {
        exit();
    }
    
    public void exit()
    {
        // Relies on onCreate having created the helper; the field is null before that.
        mUserDatabaseHelper.close();
        LoginUserManager.clear();// 清空内存中的User信息
        System.exit(0);
    }
    
    public void initCommonConfig()
    {
        initFormalServer();
        CommonConfig.mVersion = "1.0";
        CommonConfig.mHeight = Util.getDisplayMetrics(this).heightPixels;
        CommonConfig.mWidth = Util.getDisplayMetrics(this).widthPixels;
        CommonConfig.mIMEI = Util.getIMEI(this);
        CommonConfig.mMac = Util.getMacAddress(this);
    }
    
    public void initFormalServer()
    {
        CommonConfig.mServerName = "";
        CommonConfig.mServerPort = 8080;
        // 服务器地址可由系统属性 hzjy.server 指定（如本机的替代服务器）
        CommonConfig.mUrl = System.getProperty("hzjy.server", "http://jobs.example/app");
        CommonConfig.mPageUrl = "";
    }
}
