package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.view.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter that lists plain strings (years, months, days, ages ...).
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
		String str = data.get(index);
		return str == null ? "" : str;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(getItemText(index));
		return view;
	}

}
