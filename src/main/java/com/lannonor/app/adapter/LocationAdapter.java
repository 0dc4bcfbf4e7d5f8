/*
 * Shows results of a Baidu cloud POI search as rows with a title and an address. Rows are recycled
 * through a ViewHolder, and the list passed in is shown as it is. No clicks are handled here.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.lannonor.app.R;

import java.util.List;

/**
 * Nearby places found by the cloud search: name and address.
 */
public class LocationAdapter extends BaseAdapter {

	private Context context;
	private List<CloudPoiInfo> data;

	public LocationAdapter(Context context, List<CloudPoiInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so getItem is never called on null data.
		return data == null ? 0 : data.size();
	}

	@Override
	public CloudPoiInfo getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_location, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CloudPoiInfo temp = getItem(position);
		// CloudPoiInfo exposes title and address as public fields, so they are read directly
		// without getters.
		holder.tv_title.setText(temp.title);
		holder.tv_address.setText(temp.address);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_address;

		ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
		}
	}
}
