/*
 * Lists a skill's Price entries with a quantity the user changes in place. Both buttons go through
 * setCount, which writes the new count into the shared Price object, redraws the list and then
 * tells the listener which row changed. The list passed in is held, not copied, so the caller
 * reads the updated counts straight from its own Price objects.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.Price;
import com.lannonor.app.interfaces.OnUpdateListener;

import java.util.List;

/**
 * Prices of a skill to buy: name, price per unit and a quantity the buyer sets with - and +. Each
 * change goes to a context that is an OnUpdateListener, which totals the order.
 */
public class AdapterSkillPriceDetail extends BaseAdapter {

	private Context context;
	private List<Price> data;
	private OnUpdateListener updateListener;

	public AdapterSkillPriceDetail(Context context, List<Price> data) {
		this.context = context;
		this.data = data;
		// Without an OnUpdateListener context, the counts still change but nobody is told.
		if (context instanceof OnUpdateListener) {
			updateListener = (OnUpdateListener) context;
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Price getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_skill_price_detail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Price temp = getItem(position);
		holder.tv_name.setText(temp.getName());
		// Formats as price, "元/" and unit; for example, price 50 and unit "次" give "50元/次".
		holder.tv_price.setText(temp.getPrice() + "元/" + temp.getUnit());
		holder.tv_count.setText("" + temp.getCount());
		// The minus button is greyed at zero, and the click check below guards the same bound.
		holder.btn_del.setEnabled(temp.getCount() > 0);

		holder.btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity never goes below 0.
				if (temp.getCount() > 0) {
					setCount(position, temp, temp.getCount() - 1);
				}
			}
		});
		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is applied to the quantity.
				setCount(position, temp, temp.getCount() + 1);
			}
		});
		return convertView;
	}

	/**
	 * Order matters: the count is stored before the redraw, so the row shows the new number and
	 * minus state, and before onUpdate, so the listener totals with the new value.
	 */
	private void setCount(int position, Price price, int count) {
		price.setCount(count);
		// notifyDataSetChanged rebinds every visible row, which also re-creates their click
		// listeners with the current Price.
		notifyDataSetChanged();
		if (updateListener != null) {
			updateListener.onUpdate(position);
		}
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_price;
		TextView tv_count;
		TextView btn_del;
		TextView btn_add;

		ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			btn_del = (TextView) view.findViewById(R.id.btn_del);
			btn_add = (TextView) view.findViewById(R.id.btn_add);
		}
	}
}
