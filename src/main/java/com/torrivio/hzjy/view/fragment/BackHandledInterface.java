package com.torrivio.hzjy.view.fragment;

/**
 * 由承载Fragment的Activity实现：被选中的Fragment通过它告知Activity自己是当前页
 */
public interface BackHandledInterface
{
    void setSelectedFragment(BaseFragment selectedFragment);
}
