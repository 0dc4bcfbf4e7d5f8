package com.lannonor.app.adapter;

import android.content.Context;

import com.lannonor.app.R;
import com.lannonor.app.view.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter that lists plain strings (years, months, days, ages ...). item_wheel_view is a
 * TextView itself, so the base class writes the text into it (a null string as "").
 */
public class AdapterWheelViewString extends AbstractWheelTextAdapter {

	private List<String> data;

	public AdapterWheelViewString(Context context, List<String> data) {
		super(context, R.layout.item_wheel_view, 0);
		this.data = data;
	}

	public int getItemsCount() {
		return data == null ? 0 : data.size();
	}

	protected CharSequence getItemText(int index) {
		return data.get(index);
	}

}
