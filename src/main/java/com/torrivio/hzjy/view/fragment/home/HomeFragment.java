package com.torrivio.hzjy.view.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.view.activity.jlzx.JlzxActivity;
import com.torrivio.hzjy.view.activity.me.SearchActivity;
import com.torrivio.hzjy.view.activity.rlzyk.RlzykActivity;
import com.torrivio.hzjy.view.activity.rmhy.RmhyActivity;
import com.torrivio.hzjy.view.activity.salary.SalaryActivity;
import com.torrivio.hzjy.view.activity.wdcx.WdcxActivity;
import com.torrivio.hzjy.view.activity.zph.ZphActivity;
import com.torrivio.hzjy.view.activity.zxzx.ZxzxActivity;
import com.torrivio.hzjy.view.fragment.BaseFragment;

/**
 * 首页：各功能入口
 */
public class HomeFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        entry(view, R.id.search_entry, SearchActivity.class);
        entry(view, R.id.jlzx_entry, JlzxActivity.class);
        entry(view, R.id.rlzyk_entry, RlzykActivity.class);
        entry(view, R.id.zxzx_entry, ZxzxActivity.class);
        entry(view, R.id.zph_entry, ZphActivity.class);
        entry(view, R.id.rmhy_entry, RmhyActivity.class);
        entry(view, R.id.salary_entry, SalaryActivity.class);
        entry(view, R.id.wdcx_entry, WdcxActivity.class);
        return view;
    }
    
    private void entry(View view, int id, final Class<?> screen)
    {
        view.findViewById(id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }
}
