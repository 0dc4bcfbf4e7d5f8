/*
 * Shows a grid of MFile photo cells. An entry with an empty URL is drawn as an add tile, and every
 * other entry as a thumbnail loaded by URL. The cell size is computed once in the constructor and
 * applied to each newly inflated cell. Taps go to the hosting context: thumbnails open
 * BaseActivity's photo viewer, and the add tile and delete badge call their listener interfaces
 * only if the context implements them.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.MFile;
import com.lannonor.app.interfaces.OnDeleteListener;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterTopicSendPhoto extends BaseAdapter {

	private List<MFile> data;
	private Context context;
	/**
	 * Square cell side in pixels: the screen width minus 40 dp, split into four columns. If the
	 * screen is 1080 px and dpToPx(40) gives 120, the side is (1080 - 120) / 4 = 240.
	 */
	private int width;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private OnDeleteListener delListener;

	private OnGVPhotoAddListener addListener;

	public AdapterTopicSendPhoto(Context context, List<MFile> data) {
		this.context = context;
		this.data = data;
		// The context must be a BaseActivity, because this cast and the one in the thumbnail click
		// handler depend on it.
		this.width = (((BaseActivity) context).getScreenWidth() - SizeUtils
				.dpToPx(40)) / 4;
		if (context instanceof OnGVPhotoAddListener) {
			this.addListener = (OnGVPhotoAddListener) context;
		}
		if (context instanceof OnDeleteListener) {
			this.delListener = (OnDeleteListener) context;
		}
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes the entry only; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void remove(int position) {
		data.remove(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_user_info_gv_photo, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setView(position, holder);
		return convertView;
	}

	private void setView(final int position, ViewHolder holder) {
		final MFile temp = (MFile) getItem(position);
		// An empty URL marks the add tile. Its thumbnail is made INVISIBLE, not GONE, so the cell
		// keeps its size.
		if (TextUtils.isEmpty(temp.getUrl())) {
			holder.layout_add.setVisibility(View.VISIBLE);
			holder.img_img.setVisibility(View.INVISIBLE);
		} else {
			holder.layout_add.setVisibility(View.GONE);
			holder.img_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(
					BaseUtils.getPhotoZoomUrl240(temp.getUrl()), holder.img_img,
					BaseInfo.options, null);

		}
		// The delete badge follows the entry's own showDel flag, whether or not the entry is an
		// add tile.
		holder.layout_del.setVisibility(temp.isShowDel() ? View.VISIBLE
				: View.GONE);

		holder.img_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every non-empty URL is collected at click time, so add tiles are left out and
				// later edits to the list are picked up.
				List<String> urls = new ArrayList<String>();
				for (MFile file : data) {
					String url = file.getUrl();
					if (!TextUtils.isEmpty(url))
						urls.add(url);
				}
				((BaseActivity) context).doViewPhoto(urls, position);
			}
		});

		holder.layout_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (delListener != null) {
					// Passes the MFile itself rather than its position, so the listener decides
					// what to remove.
					delListener.onDeltet(temp);
				}
			}
		});

		holder.layout_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (addListener != null)
					addListener.onAddClick();
			}
		});

	}

	private class ViewHolder {
		RoundedImageView img_img;
		View layout_add;
		View layout_del;
		View layout_root;

		ViewHolder(View view) {
			img_img = (RoundedImageView) view.findViewById(R.id.img_img);

			layout_add = view.findViewById(R.id.layout_add);
			layout_del = view.findViewById(R.id.layout_del);
			layout_root = view.findViewById(R.id.layout_root);

			// AbsListView.LayoutParams is used because the cell is a direct child of the grid; the
			// same side for width and height makes the cells square.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					width, width);
			layout_root.setLayoutParams(params);

		}
	}

	public interface OnGVPhotoAddListener {
		void onAddClick();
	}

}
