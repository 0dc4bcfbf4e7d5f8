package com.lannonor.app.interfaces;

/**
 * 监听器（请求数据监听）
 * 
 *
 */
public abstract interface OnLoadingListener {
	
	/**
	 * 开始
	 * @param object
	 */
	public abstract void onStart(Object object);
	
	/**
	 * 加载中
	 * @param object
	 */
	public abstract void onLoading(Object object);
	
	/**
	 * 成功
	 * @param object
	 */
	public abstract void onSuccess(Object object);
	
	/**
	 * 失败
	 * @param object
	 */
	public abstract void onFail(Object object);
	
}
