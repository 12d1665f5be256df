package com.torrivio.hzjy.view.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的列表
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		View first = listView.getChildAt(0);
		return first == null || (listView.getFirstVisiblePosition() == 0
				&& first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return last == null || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}
}
