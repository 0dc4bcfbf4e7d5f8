/*
 * Lists the ways of earning fruit, each row showing the rule name and the points it grants, with
 * rows recycled through a view holder.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.FruitRule;

import java.util.List;

/**
 * 获得说明: each way of earning fruit and how many it gives.
 */
public class AdapterFruitRule extends BaseAdapter {

	private Context context;
	private List<FruitRule> data;

	public AdapterFruitRule(Context context, List<FruitRule> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public FruitRule getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fruit_rule, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FruitRule temp = getItem(position);
		holder.tv_name.setText(temp.getName());
		// A plus sign is always prepended, so a rule worth 10 points shows as "+10".
		holder.tv_count.setText("+" + temp.getPoints());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_count;

		ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
		}
	}
}
