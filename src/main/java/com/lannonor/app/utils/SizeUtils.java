/*
 * Converts dp to pixels and reads the status bar height from the system-wide Resources, so callers
 * need no Context.
 */
package com.lannonor.app.utils;

import android.content.res.Resources;

/** 尺寸换算（用系统 Resources，无需 Context） */
public class SizeUtils {

	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** 状态栏高度(px) */
	public static int getStatusBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// Falls back to 24 dp when the platform has no status_bar_height dimen.
		return id > 0 ? res.getDimensionPixelSize(id) : dpToPx(24);
	}
}
