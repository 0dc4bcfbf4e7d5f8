package com.lannonor.app.interfaces;

/**
 * 监听器（选择列表监听）
 * 
 *
 */
public abstract interface OnSelectListener {
	
	/**
	 * 选择
	 */
	public void onSelected(int position);
	
}
