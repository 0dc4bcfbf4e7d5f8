/*
 * Binds a list of MFile items to grid cells of a fixed image size, optionally showing only the
 * first countView of them. Each cell shows either a thumbnail, loaded through the universal image
 * loader, or an add placeholder when the item has no URL, plus a delete control whose visibility
 * comes from the item. The last visible cell carries a caption with the size of the whole list.
 * Tapping a thumbnail hands the non-empty URLs to the hosting BaseActivity's photo viewer, and
 * delete and add taps go to the listeners held in fields.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.MFile;
import com.lannonor.app.interfaces.OnDeleteListener;
import com.lannonor.app.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理显示Adapter
 */

public class AdapterPhotoView extends BaseAdapter {

	private Context context;
	private List<MFile> data;
	/**
	 * Target size in pixels for each thumbnail; applied to the image's layout params and passed to
	 * getPhotoZoomUrl when building the image URL.
	 */
	private int width, height;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private OnDeleteListener delListener;
	private AdapterTopicSendPhoto.OnGVPhotoAddListener addListener;
	/**
	 * Upper limit on visible cells; zero or below means no limit.
	 */
	private int countView;

	public AdapterPhotoView(Context context, List<MFile> data, int width,
			int height) {
		// Passes -1 so every item in data is shown.
		this(context, data, width, height, -1);
	}

	public AdapterPhotoView(Context context, List<MFile> data, int width,
			int height, int countView) {
		super();
		this.context = context;
		this.data = data;
		this.width = width;
		this.height = height;
		this.countView = countView;
	}

	@Override
	public int getCount() {
		int count = data == null ? 0 : data.size();
		// Caps the list size at countView when it is positive: with 5 items and countView 3 this
		// returns 3, with 2 items it returns 2, and with countView -1 it returns 5. A null list
		// gives 0.
		return countView <= 0 ? count : count < countView ? count : countView;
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
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in its tag, so the layout is inflated and
		// its children looked up only for new cells.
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
		final MFile temp = getItem(position);

		// The caption sits on the last visible cell but counts every item in data, so with 5 items
		// and countView 3 the third cell reads 共5张. Other cells hide it, which also clears a
		// caption left on a reused view.
		if (position == getCount() - 1) {
			holder.tv_tips.setVisibility(View.VISIBLE);
			holder.tv_tips.setText("共" + data.size() + "张");

		} else {
			holder.tv_tips.setVisibility(View.GONE);
		}

		// An item without a URL is drawn as the add placeholder; the image is INVISIBLE rather
		// than GONE, so the cell keeps its size.
		if (TextUtils.isEmpty(temp.getUrl())) {
			holder.layout_add.setVisibility(View.VISIBLE);
			holder.img_img.setVisibility(View.INVISIBLE);

		} else {
			holder.layout_add.setVisibility(View.GONE);
			holder.img_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(
					BaseUtils.getPhotoZoomUrl(width, height, temp.getUrl()),
					holder.img_img, BaseInfo.options, null);
		}

		holder.layout_del.setVisibility(temp.isShowDel() ? View.VISIBLE
				: View.GONE);

		holder.img_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL list is built at click time from the current data, skipping empty URLs,
				// and the adapter position is passed as the start index; the context must be a
				// BaseActivity or the cast throws.
				List<String> urls = new ArrayList<String>();
				for (MFile tempm : data) {
					String url = tempm.getUrl();
					if (!TextUtils.isEmpty(url)) {
						urls.add(url);
					}
				}
				((BaseActivity) context).doViewPhoto(urls, position);
			}
		});

		holder.layout_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// temp is the item bound when this row was last drawn; the tap does nothing while
				// the listener is null.
				if (delListener != null) {
					delListener.onDeltet(temp);
				}

			}
		});

		holder.layout_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addListener != null) {
					addListener.onAddClick();
				}

			}
		});
	}

	private class ViewHolder {

		RoundedImageView img_img;
		View layout_del, layout_add;
		TextView tv_tips;

		public ViewHolder(View view) {
			this.img_img = (RoundedImageView) view.findViewById(R.id.img_img);
			this.layout_add = view.findViewById(R.id.layout_add);
			this.layout_del = view.findViewById(R.id.layout_del);
			this.tv_tips = (TextView) view.findViewById(R.id.tv_tips);

			// Runs once per inflated cell, forcing the image view to width by height before any
			// image is loaded into it.
			ViewGroup.LayoutParams imgp = img_img.getLayoutParams();
			imgp.width = width;
			imgp.height = height;
			img_img.setLayoutParams(imgp);
		}
	}

}
