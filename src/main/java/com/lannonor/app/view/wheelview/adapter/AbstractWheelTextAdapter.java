/*
 * Base for text wheels: subclasses supply the item count and text, and getItem inflates or reuses
 * a row and writes the text into it.
 */
package com.lannonor.app.view.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：加载itemResource，把getItemText写入itemTextResource指定的TextView
 * (为0时，根布局本身是TextView才写入)。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null instead of a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// The row is inflated without attaching it; the caller adds it to the parent.
			convertView = inflater.inflate(itemResource, parent, false);
		}
		TextView tv = null;
		if (itemTextResource == 0) {
			if (convertView instanceof TextView) tv = (TextView) convertView;
		} else {
			tv = (TextView) convertView.findViewById(itemTextResource);
		}
		if (tv != null) {
			CharSequence text = getItemText(index);
			// Null text is shown as empty, so a recycled row never keeps its old text.
			tv.setText(text == null ? "" : text);
		}
		return convertView;
	}
}
