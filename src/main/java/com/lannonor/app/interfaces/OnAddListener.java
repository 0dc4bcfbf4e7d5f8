package com.lannonor.app.interfaces;

/**
 * 监听器（加入列表监听）
 * 
 *
 */
public abstract interface OnAddListener {
	
	/**
	 * 添加
	 */
	public void onAdd();
	
}
