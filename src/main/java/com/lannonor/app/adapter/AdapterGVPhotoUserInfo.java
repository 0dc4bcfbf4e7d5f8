/*
 * Shows a list of MFile entries as grid cells, one cell per entry. An entry with an empty URL
 * becomes a dimmed "add" tile, and any other entry loads a 240-size thumbnail through the shared
 * ImageLoader. The constructor checks whether the Context implements OnGVPhotoAddListener or
 * OnDeleteListener, and if so forwards taps on the add tile or the delete badge to it. Tapping a
 * photo casts the Context to BaseActivity and passes it every non-empty URL in the list, plus the
 * URL that was tapped.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

public class AdapterGVPhotoUserInfo extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list by reference, without copying, so later changes to that list show up
	 * in the grid after the next refresh.
	 */
	private List<MFile> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private OnDeleteListener delListener;
	private OnGVPhotoAddListener addListener;

	public interface OnGVPhotoAddListener {
		public void onAddClick();
	}

	public AdapterGVPhotoUserInfo(Context context, List<MFile> files) {
		super();
		this.context = context;
		this.data = files;

		// Listeners are read from the Context once, here; if the Context implements neither
		// interface, add and delete taps do nothing.
		if (context instanceof OnGVPhotoAddListener) {
			addListener = (OnGVPhotoAddListener) context;
		}

		if (context instanceof OnDeleteListener) {
			delListener = (OnDeleteListener) context;
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getItem and setView are never called with it.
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

	/**
	 * Changes the shared list directly and does not refresh the grid itself.
	 */
	public void remove(int index) {
		data.remove(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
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

	private void setView(final int position, final ViewHolder holder) {

		final MFile temp = (MFile) getItem(position);

		// An entry with an empty URL is treated as the add placeholder: its photo is hidden and
		// the whole cell is dimmed to 0.6 alpha.
		if (TextUtils.isEmpty(temp.getUrl())) {
			holder.layout_add.setVisibility(View.VISIBLE);
			holder.img_img.setVisibility(View.GONE);
			holder.layout_root.setAlpha(0.6f);
		} else {
			holder.layout_add.setVisibility(View.GONE);
			holder.img_img.setVisibility(View.VISIBLE);
			// Any exception from loading the image is printed and swallowed, so the cell still
			// becomes fully opaque.
			try {
				imageLoader.displayImage(
						BaseUtils.getPhotoZoomUrl240(temp.getUrl()),
						holder.img_img, BaseInfo.options, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.layout_root.setAlpha(1f);
		}

		// The delete badge shows only when isShowDel() is true and the URL is non-empty, so the
		// add placeholder never shows it.
		holder.layout_del
				.setVisibility(!temp.isShowDel()
						|| TextUtils.isEmpty(temp.getUrl()) ? View.GONE
						: View.VISIBLE);

		// Listeners are set again on every bind because a recycled cell may now show a different
		// entry; each one captures this bind's temp.
		holder.img_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The URL list is built at click time, so it reflects the list as it is now and
				// leaves out placeholder entries.
				List<String> urls = new ArrayList<String>();
				for (MFile file : data) {
					String url = file.getUrl();
					if (!TextUtils.isEmpty(url)) {
						urls.add(url);
					}
				}

				((BaseActivity) context).doViewPhoto(urls, temp.getUrl());
			}
		});

		holder.layout_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (delListener != null) {
					delListener.onDeltet(temp);
				}
			}
		});

		holder.layout_add.setOnClickListener(new OnClickListener() {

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
		View layout_root;
		View layout_add;
		View layout_del;

		ViewHolder(View view) {
			img_img = (RoundedImageView) view.findViewById(R.id.img_img);
			layout_root = view.findViewById(R.id.layout_root);
			layout_add = view.findViewById(R.id.layout_add);
			layout_del = view.findViewById(R.id.layout_del);
		}

	}

}
