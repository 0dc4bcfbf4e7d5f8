/*
 * Lists fruit record entries, each showing its description, its time and a signed point change.
 * Rows are reused through a view holder stored in the view's tag.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.FruitReport;

import java.util.List;

/**
 * 水果记录: what happened, when, and the fruit won (+n) or spent (-n).
 */
public class AdapterFruitReport extends BaseAdapter {

	private Context context;
	private List<FruitReport> data;

	public AdapterFruitReport(Context context, List<FruitReport> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public FruitReport getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not record ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its holder, so only the three texts are rewritten.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fruit_report, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FruitReport temp = getItem(position);
		holder.tv_content.setText(temp.getDescription());
		holder.tv_time.setText(temp.getDatetime());
		int points = temp.getPoints();
		// Only positive values get an added "+"; negative values already print their minus. For
		// example 5 shows as "+5", -3 as "-3" and 0 as "0".
		holder.tv_count.setText((points > 0 ? "+" : "") + points);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_content;
		TextView tv_time;
		TextView tv_count;

		ViewHolder(View view) {
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
		}
	}
}
