/*
 * Holds only the Holder contract: build a page view, then fill it with the data for a position.
 */
package com.lannonor.app.view.convenientbanner;

import android.content.Context;
import android.view.View;

/**
 * 轮播页适配器；调用方只用到每页的Holder
 */
public class CBPageAdapter {

	/**
	 * 轮播页：createView建出页面，UpdateUI把第position项数据填进去
	 */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}
}
