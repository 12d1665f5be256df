/*
 * Static registry of live activities. Each add needs a matching remove on destruction, because the
 * list keeps every added activity reachable until it is removed.
 */
package com.torrivio.hzjy.view.activity.common;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录当前存活的界面
 */
public class ActivityManager {

	private static List<Activity> mActivities = new LinkedList<Activity>();

	/**
	 * 界面创建时加入
	 */
	public static void add(Activity activity) {
		mActivities.add(activity);
	}

	/**
	 * 界面销毁时移除
	 */
	public static void remove(Activity activity) {
		mActivities.remove(activity);
	}
}
