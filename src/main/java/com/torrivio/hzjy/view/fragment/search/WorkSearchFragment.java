package com.torrivio.hzjy.view.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrivio.hzjy.view.activity.work.WorkSearch;
import com.torrivio.hzjy.view.fragment.BaseFragment;

/**
 * 职位搜索页：WorkSearch的表单。WorkSearch从Activity启动选择页，结果经MainActivity转到这里。
 */
public class WorkSearchFragment extends BaseFragment
{
    private WorkSearch mWorkSearch;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mWorkSearch = new WorkSearch(getActivity());
        return mWorkSearch.getWorkSearchView();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mWorkSearch.onActivityResult(requestCode, resultCode, data);
    }
}
