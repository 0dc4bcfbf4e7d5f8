/*
 * Binds withdrawal accounts to list rows, reusing each row's view holder. Each row shows a label
 * taken from the account's type code and the account text. A withdraw row shows a radio mark
 * checked from isOn; any other row shows a delete button. That button is visible only when the
 * context implements OnSelectListener, and a tap on it hands the row position back to that
 * context.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.Account;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

/**
 * 提现账户: rows flagged withdraw show the chosen mark (the withdraw screen picks by item click),
 * the others a delete button that reports the position to a context that is an OnSelectListener.
 */
public class AdapterAccount extends BaseAdapter {

	private Context context;
	private List<Account> data;
	private OnSelectListener selectListener;

	public AdapterAccount(Context context, List<Account> data) {
		this.context = context;
		this.data = data;
		// The listener comes from the context alone; when the context is not an OnSelectListener,
		// delete buttons stay hidden and taps are ignored.
		if (context instanceof OnSelectListener) {
			selectListener = (OnSelectListener) context;
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested and getItem's data.get is not
		// reached.
		return data == null ? 0 : data.size();
	}

	@Override
	public Account getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and keep their holder in the tag. Recycled rows reuse it, so
		// setView must set every text, checked state and visibility again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_account, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setView(position, holder);
		return convertView;
	}

	private void setView(final int position, ViewHolder holder) {
		Account temp = getItem(position);
		// type 1 is Alipay, 2 a bank card (the add rows of the manager screen use the same codes).
		holder.tv_title.setText(temp.getType_id() == 1 ? "支付宝" : "银联卡");
		// Concatenating with "" always yields a String, so setText takes the text overload rather
		// than treating the value as a resource id.
		holder.tv_account.setText("" + temp.getAccount());

		if (temp.isWithdraw()) {
			holder.rb_1.setVisibility(View.VISIBLE);
			holder.rb_1.setChecked(temp.isOn());
			holder.btn_delete.setVisibility(View.GONE);
		} else {
			holder.rb_1.setVisibility(View.GONE);
			// Non-withdraw rows show delete only when a listener exists, matching the null check
			// in the click handler.
			holder.btn_delete.setVisibility(selectListener == null ? View.GONE : View.VISIBLE);
		}

		// The handler is replaced on every bind because a recycled row may last have shown another
		// position; the final position is captured for it.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null) {
					selectListener.onSelected(position);
				}
			}
		});
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_account;
		RadioButton rb_1;
		TextView btn_delete;

		ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_account = (TextView) view.findViewById(R.id.tv_account);
			rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
			btn_delete = (TextView) view.findViewById(R.id.btn_delete);
		}
	}
}
