/*
 * Binds ratings to list rows: the rater's name and avatar, the rated skill's category name, the
 * stars, the text and the time. The context must be a BaseActivity, because both the star views
 * and their filling come from its helpers. getRatingProgress collects a row's star images once
 * when the row is inflated, and setRatingStar fills them for each rating bound. A missing user,
 * skill or category leaves the matching text empty instead of failing.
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
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.Rating;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.User;

import java.util.List;

/**
 * 评价: rater, rated skill, stars, text and time, laid out like the first rating on the profile.
 */
public class AdapterRating extends BaseAdapter {

	private Context context;
	private List<Rating> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterRating(Context context, List<Rating> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Rating getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_rating, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Rating temp = getItem(position);
		User user = temp.getUser();
		Skill skill = temp.getProduct();
		holder.tv_name.setText(user == null ? "" : user.getName());
		// Each link of the chain is null-checked, so a rating with no skill, or whose skill has no
		// category, shows an empty skill name.
		holder.tv_skill_name.setText(skill == null || skill.getCategory() == null ? "" : skill.getCategory().getName());
		holder.tv_content.setText(temp.getDescription());
		holder.tv_time.setText(temp.getDatetime());
		((BaseActivity) context).setRatingStar(holder.stars, temp.getStar());
		// With no user, null is passed as the image URI, so getAvatar is never called on a null
		// user.
		imageLoader.displayImage(user == null ? null : BaseUtils.getPhotoZoomUrl240(user.getAvatar()), holder.img_avatar, BaseInfo.options);
		return convertView;
	}

	private class ViewHolder {
		ImageView img_avatar;
		TextView tv_name;
		TextView tv_skill_name;
		TextView tv_content;
		TextView tv_time;
		/**
		 * The star images of this row, kept in the order getRatingProgress returns them.
		 */
		List<ImageView> stars;

		ViewHolder(View view) {
			img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_skill_name = (TextView) view.findViewById(R.id.tv_skill_name);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			// The star list is built once per inflated row and reused for every rating the row
			// later shows. The cast throws ClassCastException if the adapter was given a context
			// that is not a BaseActivity.
			stars = ((BaseActivity) context).getRatingProgress(view);
		}
	}
}
