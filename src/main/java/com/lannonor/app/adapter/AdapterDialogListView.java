/*
 * Adapts a list of strings to single-text rows for a dialog's list, reusing recycled rows by
 * keeping their TextView in the view tag.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;

import java.util.List;

/**
 * One text row per menu entry of BaseActivity.showDialogListView.
 */
public class AdapterDialogListView extends BaseAdapter {

	private Context context;
	private List<String> data;

	public AdapterDialogListView(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty menu.
		return data == null ? 0 : data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_content;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dialog_listview, null);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(tv_content);
		} else {
			tv_content = (TextView) convertView.getTag();
		}
		// Each string is shown exactly as given.
		tv_content.setText(getItem(position));
		return convertView;
	}
}
