package com.torrivio.hzjy.view.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.more.Setting;
import com.torrivio.hzjy.view.fragment.BaseFragment;

/**
 * 设置页：Setting的“更多”页面。返回键会关掉MainActivity，所以隐藏。
 */
public class SettingFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = new Setting(getActivity()).settingView();
        view.findViewById(R.id.back_btn).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_text)).setText(R.string.more);
        return view;
    }
}
