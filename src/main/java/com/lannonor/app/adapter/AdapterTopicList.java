/*
 * Binds Topic objects to list rows and reuses row views through a ViewHolder stored in each view's
 * tag. getView inflates or recovers a row and records the current position on its holder. setView
 * then fills in the name, follow count, icon, type badge, follow button and footer divider.
 * Follow-button taps reach an optional OnSelectListener. The show-type flag is read only while a
 * row is being bound, so visible rows change only after they rebind.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.data.Topic;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

public class AdapterTopicList extends BaseAdapter {

	private List<Topic> data;
	private Context context;
	/**
	 * When true, rows for topics that are not followed show the type badge in place of the follow
	 * button.
	 */
	private boolean isNeedShowType;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterTopicList(Context context, List<Topic> data) {
		this.context = context;
		this.data = data;
	}

	public boolean isNeedShowType() {
		return isNeedShowType;
	}

	public void setNeedShowType(boolean isNeedShowType) {
		this.isNeedShowType = isNeedShowType;
	}

	private OnSelectListener selectListener;

	public OnSelectListener getSelectListener() {
		return selectListener;
	}

	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * A null list counts as empty, so the list view requests no rows.
	 */
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Topic getItem(int position) {
		return data.get(position);
	}

	/**
	 * Row ids are just positions, so they are not stable across data changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_topic_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder records which position it is bound to right now, so the button's click
		// handler can drop clicks from a recycled row.
		holder.setTag(position);
		setView(position, holder);
		return convertView;
	}

	private void setView(final int position, final ViewHolder holder) {
		final Topic temp = getItem(position);
		holder.tv_name.setText(temp.getName());
		holder.tv_content.setText(temp.getCount_follows() + "关注");

		String icon = temp.getIcon();
		// With no icon URL, any pending load aimed at this recycled ImageView is cancelled first
		// so an earlier row's image cannot arrive late. The old picture is then cleared.
		if (!TextUtils.isEmpty(icon)) {
			imageLoader.displayImage(icon, holder.img_icon, BaseInfo.options);
		} else {
			imageLoader.cancelDisplayTask(holder.img_icon);
			holder.img_icon.setImageDrawable(null);
		}

		// INVISIBLE rather than GONE keeps the hidden view's space, so the badge and the button
		// swap without shifting the row layout.
		if (isNeedShowType && !temp.isIs_followed()) {
			holder.img_type.setVisibility(View.VISIBLE);
			holder.btn_follow.setVisibility(View.INVISIBLE);
		} else {
			holder.img_type.setVisibility(View.INVISIBLE);
			holder.btn_follow.setVisibility(View.VISIBLE);
		}

		String followStr;
		if (temp.isIs_followed()) {
			followStr = "取消关注";
			holder.btn_follow
					.setBackgroundResource(R.drawable.shape_corners_round_bg_line);
		} else {
			followStr = "+关注";
			holder.btn_follow
					.setBackgroundResource(R.drawable.shape_corners_round_bg_yellow);
		}
		holder.btn_follow.setText(followStr);

		// Type ids other than 1, 2 or 3 leave 0 here, so setImageResource is given no real
		// drawable id.
		int typeRes = 0;
		switch (temp.getType_id()) {
		case 1:
			typeRes = R.drawable.icon_topic_type_1;
			break;
		case 2:
			typeRes = R.drawable.icon_topic_type_2;
			break;
		case 3:
			typeRes = R.drawable.icon_topic_type_3;
			break;
		}
		holder.img_type.setImageResource(typeRes);

		// The last row hides its divider: with 5 topics, only position 4 gets GONE.
		if (position == getCount() - 1) {
			holder.tv_line_foot.setVisibility(View.GONE);
		} else {
			holder.tv_line_foot.setVisibility(View.VISIBLE);
		}

		// A fresh listener is attached on each bind and captures this position and this holder.
		holder.btn_follow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ignore clicks from a recycled holder now bound to another row
				int tag = (Integer) holder.getTag();
				if (tag == position) {
					if (selectListener != null) {
						selectListener.onSelected(position);
					}
				}
			}
		});

	}

	private class ViewHolder {
		ImageView img_icon;
		ImageView img_type;
		TextView tv_name;
		TextView tv_content;
		Button btn_follow;
		View layout_root;
		View tv_line_foot;

		/**
		 * Position last bound to this holder, set in getView. It is kept apart from the row view's
		 * own tag, which holds the holder itself.
		 */
		private Object tag;

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

		ViewHolder(View view) {
			img_icon = (ImageView) view.findViewById(R.id.img_icon);
			img_type = (ImageView) view.findViewById(R.id.img_type);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			btn_follow = (Button) view.findViewById(R.id.btn_follow);
			layout_root = view.findViewById(R.id.layout_root);
			tv_line_foot = view.findViewById(R.id.tv_line_foot);
		}
	}
}
