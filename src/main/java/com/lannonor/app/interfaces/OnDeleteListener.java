package com.lannonor.app.interfaces;

/**
 * 监听器（删除监听）
 * 
 *
 */
public abstract interface OnDeleteListener {
	
	/**
	 * 删除
	 */
	public abstract void onDeltet(Object object);
	
}
