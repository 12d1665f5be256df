package com.torrivio.hzjy.view.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.hyfw.Hyfw;
import com.torrivio.hzjy.view.activity.me.Login;
import com.torrivio.hzjy.view.data.UserData;
import com.torrivio.hzjy.view.fragment.BaseFragment;

/**
 * 我的：未登录时是登录页，登录后按用户类型是个人或单位的会员服务页，计数从服务器刷新。
 */
public class MeFragment extends BaseFragment
{
    private UserData mUserData = UserData.getInstance();
    private Hyfw mHyfw;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (!mUserData.isReadyLogin) {
            return new Login(getActivity(), false, "meFragment").loginView();
        }
        mHyfw = new Hyfw(getActivity());
        View view = null;
        if (mUserData.mUserType.equals("0")) {
            view = mHyfw.personalView();
            // 返回键会关掉MainActivity
            view.findViewById(R.id.back_btn).setVisibility(View.GONE);
        }
        else if (mUserData.mUserType.equals("cmp")) {
            view = mHyfw.companyView();
        }
        mHyfw.getCount();
        return view;
    }
    
    /**
     * Hyfw以请求码1打开的子页面返回后刷新计数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHyfw != null) {
            mHyfw.getCount();
        }
    }
}
