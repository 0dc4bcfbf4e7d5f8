/*
 * Shows a skill's photos as image cells. Each file's URL goes through
 * BaseUtils.getPhotoZoomUrl240, and the shared image loader then fetches the image and displays it
 * with the app-wide options.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.MFile;

import java.util.List;

/**
 * Photo cells of a skill; the screen opens the viewer on item click.
 */
public class AdapterSkillDetailPhoto extends BaseAdapter {

	private Context context;
	private List<MFile> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterSkillDetailPhoto(Context context, List<MFile> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list yields no cells, so getItem is not reached.
		return data == null ? 0 : data.size();
	}

	@Override
	public MFile getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img_img;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_photo_view, null);
			img_img = (ImageView) convertView.findViewById(R.id.img_img);
			// The ImageView itself is the tag, because it is the only view the cell updates.
			convertView.setTag(img_img);
		} else {
			img_img = (ImageView) convertView.getTag();
		}
		// A recycled cell gets a fresh displayImage call for its current position, so it is loaded
		// with that position's photo.
		imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(getItem(position).getUrl()), img_img, BaseInfo.options);
		return convertView;
	}
}
