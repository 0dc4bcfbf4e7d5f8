/*
 * Binds advert items to list rows through a reused view holder. Each row shows the title and the
 * cover, which the shared image loader loads using the app's display options. Clicks are not
 * handled here.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.data.Advert;

import java.util.List;

/**
 * 我的页广告: cover image and title; the fragment opens the advert's target on item click.
 */
public class AdapterAdvert extends BaseAdapter {

	private Context context;
	private List<Advert> data;
	/**
	 * This is the library's process-wide singleton, the same instance the other image adapters
	 * obtain.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterAdvert(Context context, List<Advert> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Advert getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is offered; the holder kept in the tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_advert, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Advert temp = getItem(position);
		holder.tv_title.setText(temp.getTitle());
		// The cover URL is passed as stored, unlike the photo adapters that first route it through
		// BaseUtils.
		imageLoader.displayImage(temp.getCover(), holder.img_cover, BaseInfo.options);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_cover;
		TextView tv_title;

		ViewHolder(View view) {
			img_cover = (ImageView) view.findViewById(R.id.img_cover);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
