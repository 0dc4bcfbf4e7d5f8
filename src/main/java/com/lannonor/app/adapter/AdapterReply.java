/*
 * Binds replies to rows through a view holder, with the row layout fixed for each adapter
 * instance. Each row shows the replier's name and avatar, the reply body and its time. When the
 * layout has a tv_topic view, the row also shows the body of the post being replied to. The public
 * constructor uses item_reply, while the package-private one lets a subclass supply another
 * layout.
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
import com.lannonor.app.data.Reply;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;

import java.util.List;

/**
 * Replies under a post: who replied, what and when. A tap on the row (handled by the screen)
 * answers that replier. AdapterReplyList shows them in item_reply_list, which adds the post
 * replied to (tv_topic).
 */
public class AdapterReply extends BaseAdapter {

	private Context context;
	private List<Reply> data;
	/**
	 * Every row of one adapter uses this layout, so a recycled view always carries a holder built
	 * for the same layout.
	 */
	private int layout;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterReply(Context context, List<Reply> data) {
		this(context, data, R.layout.item_reply);
	}

	/**
	 * Package-private, so only classes in this package, such as subclasses, can choose a different
	 * layout.
	 */
	AdapterReply(Context context, List<Reply> data, int layout) {
		this.context = context;
		this.data = data;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Reply getItem(int position) {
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
			convertView = View.inflate(context, layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reply temp = getItem(position);
		User user = temp.getFromuser();
		holder.tv_name.setText(user == null ? "" : user.getName());
		holder.tv_content.setText(temp.getBody());
		holder.tv_time.setText(temp.getDatetime());
		// tv_topic is null when the layout has no such view, and the topic text is then skipped; a
		// reply with no feed shows an empty string.
		if (holder.tv_topic != null) {
			Topic feed = temp.getFeed();
			holder.tv_topic.setText(feed == null ? "" : feed.getBody());
		}
		// Avatars use the 120 zoom helper, where the rating rows use the 240 one; with no user,
		// null is passed as the URI.
		imageLoader.displayImage(user == null ? null : BaseUtils.getPhotoZoomUrl120(user.getAvatar()), holder.img_avatar, BaseInfo.options);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_avatar;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		/** only in item_reply_list */
		TextView tv_topic;

		ViewHolder(View view) {
			img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			// For a layout without tv_topic this stores null, which getView checks before use.
			tv_topic = (TextView) view.findViewById(R.id.tv_topic);
		}
	}
}
