package com.lannonor.app.interfaces;

import android.view.View;

/**
 * 监听器（弹框点击事件监听）
 * 
 *
 */
public abstract interface OnDialogButtonClickListener {
	
	/**
	 * 右边按钮点击回调
	 * @param view
	 */
	public void OnRightButtonClick(View view);
	
	/**
	 * 左边按钮点击回调
	 * @param view
	 */
	public void OnLeftButtonClick(View view);
	
	/**
	 * 中间按钮点击回调
	 * @param view
	 */
	public void OnCenterButtonClick(View view);
	
}
