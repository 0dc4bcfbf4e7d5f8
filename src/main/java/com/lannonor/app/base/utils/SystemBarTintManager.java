/*
 * Adds a hidden full-width view to the top of an activity's decor view, sized once when built;
 * callers show or hide it and paint it with a background resource.
 */
package com.lannonor.app.base.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannonor.app.base.BaseData;

/** 透明状态栏下的状态栏着色：在 DecorView 顶部放一块状态栏高度（BaseData.statusBarHeight，标题栏也按它下移）的色块 */
public class SystemBarTintManager {
	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		// Height is read from BaseData.statusBarHeight only here, so later changes to that value
		// do not resize the view.
		statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, BaseData.statusBarHeight, Gravity.TOP));
		statusBarTintView.setVisibility(View.GONE);
		// Added as the last child, so it draws above the decor view's earlier children.
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}
}
