/*
 * Lists submitted questions, each row showing the subject and its two answers labelled A and B.
 * Rows are recycled through a view holder kept in the view's tag. The adapter only displays data
 * and has no selection or click handling.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.AroundTopic;

import java.util.List;

/**
 * 出题记录: each question I submitted with its two options.
 */
public class AdapterAroundTopicHistory extends BaseAdapter {

	private Context context;
	private List<AroundTopic> data;

	public AdapterAroundTopicHistory(Context context, List<AroundTopic> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem is not asked for a row.
		return data == null ? 0 : data.size();
	}

	@Override
	public AroundTopic getItem(int position) {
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
			// Inflated only when there is nothing to recycle; otherwise the holder stored in the
			// tag is reused.
			convertView = View.inflate(context, R.layout.item_around_topic_history, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AroundTopic temp = getItem(position);
		holder.tv_title.setText(temp.getSubject());
		// Only two answers are shown; answers "yes" and "no" appear as "A. yes" and "B. no".
		holder.tv_option_1.setText("A. " + temp.getAnswer_1());
		holder.tv_option_2.setText("B. " + temp.getAnswer_2());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_option_1;
		TextView tv_option_2;

		ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_option_1 = (TextView) view.findViewById(R.id.tv_option_1);
			tv_option_2 = (TextView) view.findViewById(R.id.tv_option_2);
		}
	}
}
