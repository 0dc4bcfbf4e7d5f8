/*
 * Shows preset recharge amounts as selectable cells and reports taps to the owning context. Text
 * and background colours for the selected and unselected states are resolved once in the
 * constructor, and each bind picks one pair from the item's isOn flag. The adapter never changes
 * isOn itself, so the highlight moves only after the items change and the list is rebound.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.RechargeParams;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

/**
 * Preset recharge amounts; the one marked on is highlighted, a tap reports its position to a
 * context that is an OnSelectListener.
 */
public class AdapterRechargeParams extends BaseAdapter {

	private Context context;
	private List<RechargeParams> data;
	private OnSelectListener selectListener;

	/**
	 * Resolved once here so that binding does not look up resources for every cell.
	 */
	private int colorOn, colorOff, colorBgOn, colorBgOff;

	public AdapterRechargeParams(Context context, List<RechargeParams> data) {
		this.context = context;
		this.data = data;
		// Only a context that implements OnSelectListener gets tap callbacks; any other context
		// leaves taps ignored.
		if (context instanceof OnSelectListener) {
			selectListener = (OnSelectListener) context;
		}
		colorOn = context.getResources().getColor(R.color.white);
		colorOff = context.getResources().getColor(R.color.words_main);
		colorBgOn = context.getResources().getColor(R.color.main);
		colorBgOff = context.getResources().getColor(R.color.white);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public RechargeParams getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv_money;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recharge_params, null);
			tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(tv_money);
		} else {
			tv_money = (TextView) convertView.getTag();
		}
		RechargeParams temp = getItem(position);
		tv_money.setText(temp.getAmount() + "元");
		// Selected cells get white text on the main colour; the others get words_main text on
		// white.
		tv_money.setTextColor(temp.isOn() ? colorOn : colorOff);
		tv_money.setBackgroundColor(temp.isOn() ? colorBgOn : colorBgOff);
		// The listener is reattached on each bind so that a recycled cell reports its current
		// position.
		tv_money.setOnClickListener(new View.OnClickListener() {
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
