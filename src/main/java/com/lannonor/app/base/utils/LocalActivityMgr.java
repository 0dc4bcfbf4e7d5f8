/*
 * Keeps one process-wide list of open activities in push order and can finish all of them at once.
 */
package com.lannonor.app.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 打开中的页面栈 */
public class LocalActivityMgr {
	private static final LocalActivityMgr instance = new LocalActivityMgr();
	private final List<Activity> activities = new ArrayList<Activity>();

	private LocalActivityMgr() {
	}

	public static LocalActivityMgr getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		// Removing first moves a re-pushed activity to the end instead of listing it twice.
		activities.remove(activity);
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有页面 */
	public void clearActivity() {
		// finish 会回调 removeActivity，所以遍历副本
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Also drops entries that were skipped because they were already finishing.
		activities.clear();
	}
}
