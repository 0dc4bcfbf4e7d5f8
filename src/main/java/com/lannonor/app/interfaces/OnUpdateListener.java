package com.lannonor.app.interfaces;

/**
 * 监听器（更新监听器）
 * 
 *
 */
public abstract interface OnUpdateListener {
	
	/**
	 * 更新
	 * @param type
	 */
	public void onUpdate(int type);
	
}
