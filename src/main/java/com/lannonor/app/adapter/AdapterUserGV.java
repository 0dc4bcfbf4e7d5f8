/*
 * Shows users in a grid, each with a 120-size avatar thumbnail and a name. Every bind sets the
 * row's enabled state and alpha from the user's isEnable, so recycled cells never keep another
 * user's state. A click is forwarded as a position only for enabled users, and only when the
 * context implements OnSelectListener.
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
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.List;

/**
 * 抢水果 targets: avatar and name. Only an enabled user can be tapped; the tap reports its
 * position to a context that is an OnSelectListener. Disabled users are dimmed.
 */
public class AdapterUserGV extends BaseAdapter {

	private Context context;
	private List<User> data;
	private OnSelectListener selectListener;
	/**
	 * Uses the ImageLoader singleton, so loading and caching are shared with the rest of the app.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterUserGV(Context context, List<User> data) {
		this.context = context;
		this.data = data;
		if (context instanceof OnSelectListener) {
			selectListener = (OnSelectListener) context;
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public User getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_user_gv, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User temp = getItem(position);
		holder.tv_name.setText(temp.getName());
		// getPhotoZoomUrl120 appends the thumbnail parameters only to http URLs; other paths are
		// passed through unchanged.
		imageLoader.displayImage(BaseUtils.getPhotoZoomUrl120(temp.getAvatar()), holder.img_avatar, BaseInfo.options);
		// Alpha 0.4 dims a disabled user, and 1 restores full opacity for a recycled cell.
		convertView.setEnabled(temp.isEnable());
		convertView.setAlpha(temp.isEnable() ? 1f : 0.4f);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isEnable is checked again in the handler, so the rule holds whatever the view's
				// enabled state does to click delivery.
				if (temp.isEnable() && selectListener != null) {
					selectListener.onSelected(position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img_avatar;
		TextView tv_name;

		ViewHolder(View view) {
			img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}
	}
}
