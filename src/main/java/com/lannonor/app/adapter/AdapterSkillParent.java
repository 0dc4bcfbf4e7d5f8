/*
 * Binds a list of SkillCate to one-line rows whose text and background colours follow each item's
 * on flag. The four colours are read from resources once, in the constructor. getView reuses
 * recycled rows, and each bind sets a fresh click listener for the row's position. Which category
 * is on is decided by whoever handles onSelected, not by this adapter.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

/**
 * Top-level skill categories; the one marked on is highlighted, a tap reports its position to a
 * context that is an OnSelectListener.
 */
public class AdapterSkillParent extends BaseAdapter {

	private Context context;
	private List<SkillCate> data;
	private OnSelectListener selectListener;

	private int colorOn, colorOff, colorBgOn, colorBgOff;

	public AdapterSkillParent(Context context, List<SkillCate> data) {
		this.context = context;
		this.data = data;
		// Taps do nothing unless the context implements OnSelectListener.
		if (context instanceof OnSelectListener) {
			selectListener = (OnSelectListener) context;
		}
		colorOn = context.getResources().getColor(R.color.main);
		colorOff = context.getResources().getColor(R.color.words_main);
		colorBgOn = context.getResources().getColor(R.color.white);
		colorBgOff = context.getResources().getColor(R.color.transparent);
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so the list never calls getItem on null data.
		return data == null ? 0 : data.size();
	}

	@Override
	public SkillCate getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_skill_parent, null);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The tag holds the TextView itself rather than a holder object, because each row has
			// only this one view.
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		SkillCate temp = getItem(position);
		tv_name.setText(temp.getName());
		// Text colour and background are both set on every bind. Otherwise a recycled row would
		// keep the highlight of the item it showed before.
		tv_name.setTextColor(temp.isOn() ? colorOn : colorOff);
		convertView.setBackgroundColor(temp.isOn() ? colorBgOn : colorBgOff);
		// The listener is replaced on each bind, so it always reports the position currently shown
		// in this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null) {
					selectListener.onSelected(position);
				}
			}
		});
		return convertView;
	}
}
