/*
 * Shows a book's chapters as radio buttons, one per row, each checked from its chapter's isOn
 * flag. A tap passes the row position to the listener given through setOnSelectListener. The
 * adapter changes no flag itself, so the checked chapter follows the data on the next bind.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.lannonor.app.R;
import com.lannonor.app.data.Chapter;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

/**
 * Chapter buttons of a book: the chapter marked on is checked, a tap reports its position.
 */
public class AdapterChapterRB extends BaseAdapter {

	private Context context;
	private List<Chapter> data;
	private OnSelectListener onSelectListener;

	public AdapterChapterRB(Context context, List<Chapter> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * May be called at any time; until a listener is set, taps do nothing.
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Chapter getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RadioButton rb;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rb_yellow, null);
			rb = (RadioButton) convertView.findViewById(R.id.rb_1);
			// The RadioButton itself is the tag, since it is the only view the row updates.
			convertView.setTag(rb);
		} else {
			rb = (RadioButton) convertView.getTag();
		}
		Chapter temp = getItem(position);
		rb.setText(temp.getName());
		// The checked state is reset from the data on every bind, overriding whatever a recycled
		// button last showed.
		rb.setChecked(temp.isOn());
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSelectListener != null) {
					onSelectListener.onSelected(position);
				}
			}
		});
		return convertView;
	}
}
