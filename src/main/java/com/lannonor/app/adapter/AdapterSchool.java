/*
 * Feeds a pinned-section list from one mixed list in which Address entries act as section headers
 * and School entries as rows. getItemViewType picks the row kind from each item's runtime class,
 * getView inflates or reuses a separate layout and holder for each kind, and isItemViewTypePinned
 * makes address rows stick at the top while scrolling. When a keyword is set, its first occurrence
 * in a school's name is drawn in red.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.School;
import com.lannonor.app.view.PinnedSectionListView;

import java.util.List;

/**
 * 学校搜索Adapter，地址分组固定显示
 */

public class AdapterSchool extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private static final int TYPE_SCHOOL = 0;
	private static final int TYPE_ADDRESS = 1;
	private static final int TYPE_COUNT = 2;

	private Context context;

	private List<Object> data;

	/**
	 * Search text to highlight; changes show on the next redraw, and null or empty turns
	 * highlighting off.
	 */
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public AdapterSchool(Context context, List<Object> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only address headers are pinned by PinnedSectionListView.
		return viewType == TYPE_ADDRESS;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object temp = getItem(position);

		// The type is chosen by class: Address gives TYPE_ADDRESS, School gives TYPE_SCHOOL, and
		// any other object gives -1.
		return temp instanceof Address ? TYPE_ADDRESS : temp instanceof School ? TYPE_SCHOOL
				: -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSchool holder_school = null;
		ViewHolderAddress holder_address = null;

		int type = getItemViewType(position);

		// The list recycles views per view type, so a convertView passed here carries the holder
		// of the same kind in its tag.
		if (convertView == null) {

			switch (type) {
			case TYPE_ADDRESS:
				convertView = View.inflate(context,
						R.layout.item_school_type_address, null);
				holder_address = new ViewHolderAddress(convertView);
				convertView.setTag(holder_address);
				break;
			case TYPE_SCHOOL:
				convertView = View.inflate(context,
						R.layout.item_school_type_school, null);
				holder_school = new ViewHolderSchool(convertView);
				convertView.setTag(holder_school);
				break;
			}

		} else {

			switch (type) {
			case TYPE_ADDRESS:
				holder_address = (ViewHolderAddress) convertView.getTag();
				break;
			case TYPE_SCHOOL:
				holder_school = (ViewHolderSchool) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_ADDRESS:
			setView(position, holder_address);
			break;
		case TYPE_SCHOOL:
			setView(position, holder_school);
			break;
		}

		return convertView;
	}

	private void setView(int position, ViewHolderAddress holder) {
		// Address rows show only the address name, with no highlighting.
		Address temp = (Address) getItem(position);
		holder.tv_title.setText(temp.getName());
	}

	private void setView(int position, ViewHolderSchool holder) {
		School temp = (School) getItem(position);
		String content = temp.getName();
		if (TextUtils.isEmpty(keyword)) {
			holder.tv_title.setText(content);
		} else {
			// Only the first match is colored. Example: name 北京大学 with keyword 大学 gives star 2 and
			// end 4, so characters 2 and 3 turn red.
			int star = content.indexOf(keyword);
			if (star < 0) {
				// keyword not contained in the name: nothing to highlight
				holder.tv_title.setText(content);
				return;
			}
			int end = star + keyword.length();
			SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(
					content);
			ForegroundColorSpan redSpan_title = new ForegroundColorSpan(
					context.getResources().getColor(R.color.red_wallet));
			// EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
			stylesBuilder.setSpan(redSpan_title, star, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tv_title.setText(stylesBuilder);
		}

	}

	private class ViewHolderSchool {

		TextView tv_title;

		public ViewHolderSchool(View view) {
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
		}
	}

	private class ViewHolderAddress {

		TextView tv_title;

		public ViewHolderAddress(View view) {
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
		}
	}

}
