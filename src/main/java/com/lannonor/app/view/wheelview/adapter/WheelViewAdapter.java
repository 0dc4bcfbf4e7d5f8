/*
 * Supplies the wheel's item count and builds the view for one index.
 */
package com.lannonor.app.view.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数据适配器
 */
public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
