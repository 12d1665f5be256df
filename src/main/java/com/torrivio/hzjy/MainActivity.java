/*
 * Hosts the main screen, a bottom bar of five tabs above a content container. A tap maps to an
 * index from 0 to 4 in setChioceItem, which resets every tab to its normal look and highlights the
 * chosen one. For indices 0, 1, 3 and 4 it also swaps a new fragment into the container and pushes
 * a back-stack entry. Index 2 opens the map activity instead and keeps the previous tab
 * highlighted. The fragment registered through setSelectedFragment gets the first chance at back
 * presses and receives activity results; otherwise two back presses within 2 seconds end the app.
 */
package com.torrivio.hzjy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivio.hzjy.service.PushService;
import com.torrivio.hzjy.view.activity.common.ActivityManager;
import com.torrivio.hzjy.view.activity.map.BasicMapActivity;
import com.torrivio.hzjy.view.fragment.BackHandledInterface;
import com.torrivio.hzjy.view.fragment.BaseFragment;
import com.torrivio.hzjy.view.fragment.home.HomeFragment;
import com.torrivio.hzjy.view.fragment.me.MeFragment;
import com.torrivio.hzjy.view.fragment.search.WorkSearchFragment;
import com.torrivio.hzjy.view.fragment.setting.SettingFragment;

/**
 * 主Activity
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, BackHandledInterface
{
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * is always more than 2000 ms later and only shows the toast.
     */
    private long exitTime = 0;
    
    private LinearLayout bottom_layout;
    
    private TextView home_text;// normal_menu 的状态集
    private ImageView home_image;
    private RelativeLayout home_layout;
    
    private TextView worksearch_text;
    private ImageView worksearch_image;
    private RelativeLayout worksearch_layout;
    
    private TextView near_text;// normal_menu 的状态集
    private ImageView near_image;
    private RelativeLayout near_layout;
    
    private TextView me_text;
    private ImageView me_image;
    private RelativeLayout me_layout;
    
    private TextView settings_text;
    private ImageView settings_image;
    private RelativeLayout settings_layout;
    
    /**
     * Index of the tab whose highlight is shown; case 2 replaces its index with this value, so 2
     * is never stored here.
     */
    private int menu_index = 0; // 当前菜单状态标志
    
    private int white = Color.WHITE;
    private int gray = Color.GRAY;
    private int blue = Color.parseColor("#2E8B57");
    
    /**
     * Static reference set to the most recently created instance in onCreate.
     */
    public static MainActivity mInstance;
    
    FragmentManager fManager;
    
    /**
     * Null until a fragment registers itself via setSelectedFragment; consulted for back presses
     * and activity results.
     */
    private BaseFragment mBaseFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("www", "onCreate");
        
        // Registered here and removed again in onDestroy.
        ActivityManager.add(this);
        mInstance = this;
        fManager = getSupportFragmentManager();
        
        initViews();
        // Must run after initViews because it touches the tab views; shows the home tab on start.
        setChioceItem(0);
        Intent intent = new Intent(MainActivity.this, PushService.class);
        startService(intent);
    }
    
    /**
     * 初始化各控件
     */
    public void initViews()
    {
        
        bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);
        
        home_image = (ImageView)findViewById(R.id.home_image);
        worksearch_image = (ImageView)findViewById(R.id.worksearch_image);
        near_image = (ImageView)findViewById(R.id.near_image);
        me_image = (ImageView)findViewById(R.id.me_image);
        settings_image = (ImageView)findViewById(R.id.setting_image);
        
        home_text = (TextView)findViewById(R.id.home_text);
        worksearch_text = (TextView)findViewById(R.id.worksearch_text);
        near_text = (TextView)findViewById(R.id.near_text);
        me_text = (TextView)findViewById(R.id.me_text);
        settings_text = (TextView)findViewById(R.id.setting_text);
        
        home_layout = (RelativeLayout)findViewById(R.id.home_layout);
        worksearch_layout = (RelativeLayout)findViewById(R.id.worksearch_layout);
        near_layout = (RelativeLayout)findViewById(R.id.near_layout);
        me_layout = (RelativeLayout)findViewById(R.id.me_layout);
        settings_layout = (RelativeLayout)findViewById(R.id.setting_layout);
        
        // All five tabs share this activity as listener, and onClick tells them apart by view id.
        home_layout.setOnClickListener(this);
        worksearch_layout.setOnClickListener(this);
        near_layout.setOnClickListener(this);
        me_layout.setOnClickListener(this);
        settings_layout.setOnClickListener(this);
        
    }
    
    /**
     * 按钮事件
     */
    @Override
    public void onClick(View v)
    {
        // Indices do not follow the field order: the near tab maps to 2 (the map) and the work
        // search tab to 1.
        switch (v.getId()) {
            case R.id.home_layout:
                setChioceItem(0);
                break;
            case R.id.near_layout:
                setChioceItem(2);
                break;
            case R.id.worksearch_layout:
                setChioceItem(1);
                break;
            case R.id.me_layout:
                setChioceItem(3);
                break;
            case R.id.setting_layout:
                setChioceItem(4);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 切换选中的Tab
     */
    public void setChioceItem(int index)
    {
        // Clearing first guarantees only one tab ends up highlighted.
        clearChioce();
        switch (index) {
        
            case 0:
                home_image.setImageResource(R.drawable.main_navigation_home_sel);
                home_text.setTextColor(blue);
                
                BaseFragment home = new HomeFragment();
                FragmentManager homefm = getSupportFragmentManager();
                FragmentTransaction homeft = homefm.beginTransaction();
                // Each tap creates a new fragment instance and adds a back-stack entry, so tapping
                // the same tab twice leaves two entries to pop.
                homeft.replace(R.id.content, home, "home");
                homeft.addToBackStack("tag");
                homeft.commit();
                break;
            
            case 1:
                worksearch_image.setImageResource(R.drawable.main_navigation_worksearch_sel);
                worksearch_text.setTextColor(blue);
                
                BaseFragment work = new WorkSearchFragment();
                FragmentManager workfm = getSupportFragmentManager();
                FragmentTransaction workft = workfm.beginTransaction();
                workft.replace(R.id.content, work, "work");
                workft.addToBackStack("tag");
                workft.commit();
                break;
            
            case 2:
                // 地图页以新Activity打开，底部栏保留之前的选中状态
                if (menu_index == 0) {
                    home_image.setImageResource(R.drawable.main_navigation_home_sel);
                    home_text.setTextColor(blue);
                    
                }
                else if (menu_index == 1) {
                    worksearch_image.setImageResource(R.drawable.main_navigation_worksearch_sel);
                    worksearch_text.setTextColor(blue);
                    
                }
                else if (menu_index == 3) {
                    me_image.setImageResource(R.drawable.main_navigation_me_sel);
                    me_text.setTextColor(blue);
                    
                }
                else if (menu_index == 4) {
                    settings_image.setImageResource(R.drawable.main_navigation_setting_sel);
                    settings_text.setTextColor(blue);
                    
                }
                else {
                    home_image.setImageResource(R.drawable.main_navigation_home_sel);
                    home_text.setTextColor(blue);
                    
                }
                
                startActivity(new Intent(getApplicationContext(), BasicMapActivity.class));
                index = menu_index;// 选中的仍是之前的Tab
                break;
            
            case 3:
                
                me_image.setImageResource(R.drawable.main_navigation_me_sel);
                me_text.setTextColor(blue);
                
                BaseFragment me = new MeFragment();
                FragmentManager meFragmentManager = getSupportFragmentManager();
                FragmentTransaction meFragmentTransaction = meFragmentManager.beginTransaction();
                meFragmentTransaction.replace(R.id.content, me, "me");
                meFragmentTransaction.addToBackStack("tag");
                meFragmentTransaction.commit();
                break;
            
            case 4:
                
                settings_image.setImageResource(R.drawable.main_navigation_setting_sel);
                settings_text.setTextColor(blue);
                
                BaseFragment setting = new SettingFragment();
                FragmentManager settingFragmentManager = getSupportFragmentManager();
                FragmentTransaction settingFragmentTransaction = settingFragmentManager.beginTransaction();
                settingFragmentTransaction.replace(R.id.content, setting, "setting");
                settingFragmentTransaction.addToBackStack("tag");
                settingFragmentTransaction.commit();
                
                break;
            default:
                break;
        }
        // Stored after the switch; for example tapping tab 1 then tab 2 leaves menu_index at 1. An
        // index outside 0–4 leaves every tab cleared and is still stored.
        menu_index = index;
    }
    
    /**
     * 点击按钮清空其他按钮的状态
     */
    public void clearChioce()
    {
        
        // Each tab gets its normal icon, a white background and gray text.
        home_image.setImageResource(R.drawable.main_navigation_home);
        home_layout.setBackgroundColor(white);
        home_text.setTextColor(gray);
        
        worksearch_image.setImageResource(R.drawable.main_navigation_worksearch);
        worksearch_layout.setBackgroundColor(white);
        worksearch_text.setTextColor(gray);
        
        me_image.setImageResource(R.drawable.main_navigation_me);
        me_layout.setBackgroundColor(white);
        me_text.setTextColor(gray);
        
        near_image.setImageResource(R.drawable.main_navigation_talent);
        near_layout.setBackgroundColor(white);
        near_text.setTextColor(gray);
        
        settings_image.setImageResource(R.drawable.main_navigation_setting);
        settings_layout.setBackgroundColor(white);
        settings_text.setTextColor(gray);
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A fragment that consumes back stops the exit logic here.
            if (mBaseFragment != null && mBaseFragment.onBackPressed()) {
                return true;// 当前页已处理返回键
            }
            // Example: with the first press at time t, the toast shows and exitTime becomes t; a
            // press at t+1500 gives 1500, not above 2000, so the app finishes and exits; a press
            // at t+2500 instead shows the toast again and resets exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }
            else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        Log.i("www", "onResume");
        
    }
    
    /**
     * 用于Activity获取当前Fragment的实例
     */
    @Override
    public void setSelectedFragment(BaseFragment selectedFragment)
    {
        // Fragments call this to register themselves; the last caller wins.
        this.mBaseFragment = selectedFragment;
    }
    
    @Override
    public void onBackPressed()
    {
        // When the fragment does not consume it, a back-stack entry is popped if any exists, and
        // only with an empty stack does the default handling finish the activity.
        if (mBaseFragment == null || !mBaseFragment.onBackPressed()) { // Selected fragment did not consume the back press event
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                
                super.onBackPressed();
                
            }
            else {
                
                getSupportFragmentManager().popBackStack();
                
            }
            
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        // Passes the result on to the registered fragment as well as the default dispatch, so a
        // fragment that started an activity through this one sees the result.
        if (mBaseFragment != null) {
            mBaseFragment.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        Log.i("www", "onDestroy");
        // Balances the registration done in onCreate.
        ActivityManager.remove(this);
        
    }
    
}
