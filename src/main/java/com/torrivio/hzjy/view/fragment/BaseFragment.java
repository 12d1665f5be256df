package com.torrivio.hzjy.view.fragment;

import android.support.v4.app.Fragment;

/**
 * 主界面各页的基类。显示时把自己告诉宿主Activity（BackHandledInterface），宿主把返回键和
 * Activity的返回结果交给当前页。
 */
public abstract class BaseFragment extends Fragment
{
    @Override
    public void onStart()
    {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }
    
    /**
     * 返回true表示本页已处理返回键，没有处理时返回false。
     */
    public boolean onBackPressed()
    {
        return false;
    }
}
