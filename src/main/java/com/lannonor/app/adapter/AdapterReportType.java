/*
 * Lists report types as rows, each with a name and a radio button checked from the type's isOn
 * flag. A tap anywhere on the row hands its position to the context when that context implements
 * OnSelectListener. The adapter sets no flag itself, so the checked row changes only after the
 * data is updated and the list rebinds.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.ReportType;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

/**
 * 举报类型: one type can be chosen; a tap on the row reports its position to a context that is an
 * OnSelectListener, which marks it on.
 */
public class AdapterReportType extends BaseAdapter {

	private Context context;
	private List<ReportType> data;
	private OnSelectListener selectListener;

	public AdapterReportType(Context context, List<ReportType> data) {
		this.context = context;
		this.data = data;
		// When the context is not an OnSelectListener, taps do nothing.
		if (context instanceof OnSelectListener) {
			selectListener = (OnSelectListener) context;
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ReportType getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row view is inflated once and carries its holder in the tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_report_type, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReportType temp = getItem(position);
		holder.tv_name.setText(temp.getName());
		// The checked state always comes from the data, replacing any state a recycled row had.
		holder.rb_1.setChecked(temp.isOn());
		// The click is set on the whole row root rather than only the radio button, and it is
		// replaced on each bind so it reports the current position.
		holder.layout_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null) {
					selectListener.onSelected(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		View layout_root;
		TextView tv_name;
		RadioButton rb_1;

		ViewHolder(View view) {
			layout_root = view.findViewById(R.id.layout_root);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
		}
	}
}
