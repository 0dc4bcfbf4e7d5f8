/*
 * Binds AuditSet rows, each showing the avatar of the set's first user, all user names joined
 * together, and the set's like count. getView builds the name text and picks the avatar from the
 * set's user list on every bind. Avatar images load through the shared ImageLoader with the app's
 * default options.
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
import com.lannonor.app.data.AuditSet;
import com.lannonor.app.data.User;

import java.util.List;

/**
 * Finished audio sets of a book: the readers of the set (first one's avatar, all names) and the
 * likes the set has.
 */
public class AuditSetAdapter extends BaseAdapter {

	private Context context;
	private List<AuditSet> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AuditSetAdapter(Context context, List<AuditSet> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public AuditSet getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_audit_set, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AuditSet temp = getItem(position);
		// A null user list is treated like an empty one: blank names and no avatar URL.
		List<User> users = temp.getUserlist();
		StringBuilder names = new StringBuilder();
		String avatar = null;
		if (users != null) {
			for (User user : users) {
				// The separator goes only between names: users A and B give "A、B", and a single
				// user gives just "A".
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(user.getName());
			}
			if (!users.isEmpty()) {
				// Only the first user's avatar is shown, and only when the list is not empty.
				avatar = users.get(0).getAvatar();
			}
		}
		holder.tv_name.setText(names.toString());
		// Concatenating with "" makes the int count into text, because setText with a bare int
		// would be read as a resource id.
		holder.tv_count_praise.setText("" + temp.getSum_likes());
		// A missing avatar is passed as null instead of being sent through getPhotoZoomUrl120.
		imageLoader.displayImage(avatar == null ? null : BaseUtils.getPhotoZoomUrl120(avatar), holder.img_avatar, BaseInfo.options);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_avatar;
		TextView tv_name;
		TextView tv_count_praise;

		ViewHolder(View view) {
			img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_count_praise = (TextView) view.findViewById(R.id.tv_count_praise);
		}
	}
}
