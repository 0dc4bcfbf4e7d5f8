/*
 * Supplies Horoscope names to a wheel picker using the item_wheel_view layout, and writes each
 * name into that layout's R.id.textView itself.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.Horoscope;
import com.lannonor.app.view.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.List;

public class AdapterWheelViewHoroscope extends AbstractWheelTextAdapter {

	private List<Horoscope> data;

	public AdapterWheelViewHoroscope(Context context, List<Horoscope> data) {
		super(context, R.layout.item_wheel_view, 0);
		this.data = data;
	}

	public int getItemsCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * A null or empty name becomes "", so getItem can safely call toString and setText never
	 * receives null.
	 */
	protected CharSequence getItemText(int index) {
		Horoscope temp = data.get(index);
		String str = temp.getName();
		if (TextUtils.isEmpty(str)) {
			str = "";
		}
		return str;
	}

	/**
	 * The base class supplies the item view, then this method sets the text on R.id.textView
	 * itself.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		TextView textCity = (TextView) view.findViewById(R.id.textView);
		String str = getItemText(index).toString();
		textCity.setText(str);
		return view;
	}

}
