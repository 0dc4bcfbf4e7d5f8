/*
 * Edits a skill's list of Price rows in place. getView binds a row through setView, which repoints
 * the recycled row's holder at the current Price and position. Text watchers, attached once per
 * inflated row, write edits back into that Price and report onUpdate. Add and delete clicks only
 * notify the context; the rows change when the context calls doAddPrice or doDelPrice, which
 * change the list and redraw.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.Price;
import com.lannonor.app.interfaces.OnAddListener;
import com.lannonor.app.interfaces.OnDeleteListener;
import com.lannonor.app.interfaces.OnUpdateListener;

import java.util.List;

/**
 * Editable price rows (name, price, unit) of a skill. Typing writes straight into the Price and
 * reports onUpdate; the last row's add button and each row's delete (shown while more than one
 * row is left) go to the context's OnAddListener / OnDeleteListener, which call doAddPrice /
 * doDelPrice.
 */
public class AdapterSkillPriceEdit extends BaseAdapter {

	/** A price not filled in yet; ActivitySkillEdit checks for it. */
	private static final int PRICE_EMPTY = Integer.MAX_VALUE;

	/**
	 * The list is held, not copied, so every add, delete and text edit shows up in the caller's
	 * list.
	 */
	private Context context;
	private List<Price> data;
	private OnAddListener addListener;
	private OnDeleteListener delListener;
	private OnUpdateListener updateListener;

	public AdapterSkillPriceEdit(Context context, List<Price> data) {
		this.context = context;
		this.data = data;
		if (context instanceof OnAddListener) {
			addListener = (OnAddListener) context;
		}
		if (context instanceof OnDeleteListener) {
			delListener = (OnDeleteListener) context;
		}
		if (context instanceof OnUpdateListener) {
			updateListener = (OnUpdateListener) context;
		}
	}

	public void doAddPrice() {
		// A new row starts with PRICE_EMPTY, so its price field shows blank rather than a number.
		Price price = new Price();
		price.setPrice(PRICE_EMPTY);
		data.add(price);
		notifyDataSetChanged();
	}

	public void doDelPrice(Price price) {
		// List.remove(Object) removes the first element equal to price under Price.equals; if none
		// matches, nothing changes except the redraw.
		data.remove(price);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_skill_price_edit, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setView(position, holder);
		return convertView;
	}

	private void setView(int position, ViewHolder holder) {
		final Price temp = getItem(position);
		// Watchers live in the holder and read price and position from it. Updating these on each
		// bind makes a recycled row edit the item it now shows.
		holder.price = temp;
		holder.position = position;
		// setText fires the watchers; they skip while binding so showing a row is not an edit.
		holder.isBinding = true;
		holder.edt_name.setText(temp.getName());
		// A price of PRICE_EMPTY is shown as an empty field, and any other value as its decimal
		// text.
		holder.edt_money.setText(temp.getPrice() == PRICE_EMPTY ? "" : "" + temp.getPrice());
		holder.edt_content.setText(temp.getUnit());
		holder.isBinding = false;

		// Only the last row offers add, so new rows always appear at the end.
		holder.btn_add.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		// Delete is hidden while a single row remains, so the list cannot be emptied from the UI.
		holder.btn_delete.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);

		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addListener != null) {
					addListener.onAdd();
				}
			}
		});
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delListener != null) {
					// The Price object is passed rather than the position; doDelPrice then removes
					// it by equality.
					delListener.onDeltet(temp);
				}
			}
		});
	}

	private class ViewHolder {
		EditText edt_name;
		EditText edt_money;
		EditText edt_content;
		TextView btn_add;
		TextView btn_delete;

		Price price;
		int position;
		boolean isBinding;

		ViewHolder(View view) {
			edt_name = (EditText) view.findViewById(R.id.edt_name);
			edt_money = (EditText) view.findViewById(R.id.edt_money);
			edt_content = (EditText) view.findViewById(R.id.edt_content);
			btn_add = (TextView) view.findViewById(R.id.btn_add);
			btn_delete = (TextView) view.findViewById(R.id.btn_delete);

			// Watchers are added only here, once per inflated view. Adding them in setView would
			// stack a new watcher on every rebind.
			edt_name.addTextChangedListener(new Watcher() {
				@Override
				void onEdit(String text) {
					price.setName(text);
				}
			});
			edt_money.addTextChangedListener(new Watcher() {
				@Override
				void onEdit(String text) {
					// Text is parsed as a whole int: "120" gives 120, while "", non-digits or a
					// value past the int range give PRICE_EMPTY.
					int value = PRICE_EMPTY;
					try {
						value = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						// Empty or out of range: the row counts as not filled in.
					}
					price.setPrice(value);
				}
			});
			edt_content.addTextChangedListener(new Watcher() {
				@Override
				void onEdit(String text) {
					price.setUnit(text);
				}
			});
		}

		private abstract class Watcher implements TextWatcher {
			abstract void onEdit(String text);

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// price is null only before the first bind. The isBinding check keeps setText from
				// setView from being reported as a user edit.
				if (isBinding || price == null) {
					return;
				}
				// Text is trimmed before it is stored, so surrounding spaces never reach the
				// Price.
				onEdit(s.toString().trim());
				if (updateListener != null) {
					// Reports the position of the row's last bind, which is the row being edited.
					updateListener.onUpdate(position);
				}
			}
		}
	}
}
