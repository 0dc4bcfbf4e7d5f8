/*
 * Keeps the first child of an activity's content frame sized to the visible window area while the
 * soft keyboard is shown. A global-layout listener calls resizeChild on every layout pass.
 * resizeChild compares the visible bottom edge with the root view height and either shrinks the
 * child or restores MATCH_PARENT.
 */
package com.lannonor.app.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/透明状态栏时 adjustResize 不生效：软键盘弹出时把内容区高度改为可见区域高度，收起时还原。
 */
public class AndroidBug5497Workaround {
	private final View child;
	/**
	 * Holds the last visible bottom seen, so layout passes that change nothing return early.
	 */
	private int usableHeightPrevious;

	/**
	 * Call this after setContentView; with no content child, nothing is installed.
	 */
	public static void assistActivity(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0) {
			// The instance is not kept anywhere else; the listener registered in the constructor
			// holds the only reference to it.
			new AndroidBug5497Workaround(content.getChildAt(0));
		}
	}

	private AndroidBug5497Workaround(View child) {
		this.child = child;
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChild();
			}
		});
	}

	private void resizeChild() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		// 透明状态栏下内容从屏幕顶部开始，可用高度即可见区域的底边
		int usableHeight = r.bottom;
		// Without this early return, each requestLayout would trigger another global layout, and
		// the same height would be applied again and again.
		if (usableHeight == usableHeightPrevious) return;
		usableHeightPrevious = usableHeight;
		int fullHeight = child.getRootView().getHeight();
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// 被遮住超过四分之一，认为是软键盘弹出
		params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
		child.requestLayout();
	}
}
