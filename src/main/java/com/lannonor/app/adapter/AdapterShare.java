/*
 * Fills a grid of share targets, each cell showing an icon taken from a drawable resource id and a
 * title. Cells are reused through a view holder kept in the tag.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.Share;

import java.util.List;

/**
 * Share grid cells: the platform's icon and name.
 */
public class AdapterShare extends BaseAdapter {

	private Context context;
	private List<Share> data;

	public AdapterShare(Context context, List<Share> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return data == null ? 0 : data.size();
	}

	@Override
	public Share getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_share, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Share temp = getItem(position);
		// getIcon is passed to setImageResource, so it must be a drawable resource id of this app
		// rather than a URL.
		holder.img_icon.setImageResource(temp.getIcon());
		holder.tv_title.setText(temp.getTitle());
		return convertView;
	}

	/**
	 * Holds the icon and title views of one cell, found once when the cell is inflated.
	 */
	private class ViewHolder {
		ImageView img_icon;
		TextView tv_title;

		ViewHolder(View view) {
			img_icon = (ImageView) view.findViewById(R.id.img_icon);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
