/*
 * Binds money records to rows showing a description, a date-time string and a signed amount. The
 * list is typed with a wildcard so a list of any WalletReport subtype can be shown. Rows are
 * recycled through a ViewHolder.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.WalletReport;

import java.util.List;

/**
 * 收支明细 of a month (AdapterReport shows 钱包记录／水果记录 with it): what, when, and the amount in (+n) or out (-n).
 */
public class AdapterWalletReport extends BaseAdapter {

	private Context context;
	/**
	 * The wildcard allows reading only, which is all the adapter does; getItem returns each
	 * element as its WalletReport base type.
	 */
	private List<? extends WalletReport> data;

	public AdapterWalletReport(Context context, List<? extends WalletReport> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public WalletReport getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_report, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletReport temp = getItem(position);
		holder.tv_content.setText(temp.getDescription());
		holder.tv_time.setText(temp.getDatetime());
		int amount = temp.getAmount();
		// Only positive amounts get an explicit plus, since negatives already carry their minus: 5
		// shows "+5", -3 shows "-3" and 0 shows "0".
		holder.tv_money.setText((amount > 0 ? "+" : "") + amount);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_content;
		TextView tv_time;
		TextView tv_money;

		ViewHolder(View view) {
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
		}
	}
}
