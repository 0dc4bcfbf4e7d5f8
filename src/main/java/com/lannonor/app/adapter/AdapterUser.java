/*
 * Binds User objects to list rows that show the name, age, counters, distance, the offered skill
 * and its price, a gender icon, identity and single markers, and an avatar. Rows are recycled
 * through a ViewHolder kept in the view's tag, and setView resets every field on each bind so no
 * value carries over from a previous user. An optional DATA_OTHERS_TYPE decides what fills the
 * extra label. It is read only while a row is being bound, so a change shows as rows rebind.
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
import com.lannonor.app.data.School;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.User;

import java.util.List;

public class AdapterUser extends BaseAdapter {

	private List<User> data;
	private Context context;

	/**
	 * Gender drawables are resolved once in the constructor, then picked by gender code in
	 * setView.
	 */
	private int genderManImgRes;
	private int genderWomanImgRes;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AdapterUser(Context context, List<User> data) {
		this.context = context;
		this.data = data;
		this.genderManImgRes = R.drawable.icon_gender_man;
		this.genderWomanImgRes = R.drawable.icon_gender_woman;
	}

	/**
	 * Null hides the extra label on every row; MATCH shows the match percentage.
	 */
	private DATA_OTHERS_TYPE data_others_type;

	public DATA_OTHERS_TYPE getData_others_type() {
		return data_others_type;
	}

	public void setData_others_type(DATA_OTHERS_TYPE data_others_type) {
		this.data_others_type = data_others_type;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_user, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setView(position, holder);
		return convertView;
	}

	private void setView(int position, ViewHolder holder) {
		User temp = (User) getItem(position);

		temp.getProducts();
		Skill skill = temp.getProduct();
		SkillCate skillCate = skill == null ? null : skill.getCategory();
		School school = temp.getSchool();

		holder.tv_name.setText(temp.getName());
		// Numbers are appended to "" so that setText receives text; a bare int would be taken as a
		// string resource id.
		holder.tv_age.setText(temp.getAge() + "");
		holder.tv_school.setText(school.getName());
		// The school text is filled in, but the view is then hidden on every row.
		holder.tv_school.setVisibility(View.GONE);
		holder.tv_count_praise.setText(temp.getCount_likes() + "");
		holder.tv_count_order.setText(temp.getCount_orders() + "");
		holder.tv_count_fruit.setText(temp.getCount_points() + "");
		holder.tv_count_view.setText(temp.getCount_views() + "");
		// The prefix is followed by the raw getDistance_km value, with no unit added here.
		holder.tv_distance.setText("相距 " + temp.getDistance_km());

		if (data_others_type == null) {
			holder.tv_others.setVisibility(View.GONE);
		} else {
			holder.tv_others.setVisibility(View.VISIBLE);

			// Only MATCH has a case; a match count of 85 gives a label ending in "85%".
			switch (data_others_type) {
			case MATCH:
				holder.tv_others.setText("匹配度：" + temp.getCount_match() + "%");
				break;
			default:
				break;
			}
		}

		// The skill and its category must both be present, otherwise the label is set to empty so
		// a recycled row does not keep another user's skill. A category "X" with price 50 and unit
		// "hour" gives "X 50元/hour".
		String skillName = "";
		if (skill != null && skillCate != null) {
			skillName = skillCate.getName() + " " + skill.getPrice() + "元/"
					+ skill.getUnit();
		}
		holder.tv_skill.setText(skillName);

		// Gender 1 picks the man icon and 2 the woman icon; any other value passes 0 to
		// setImageResource.
		int gender = 0;
		switch (temp.getGender()) {
		case 1:
			gender = genderManImgRes;
			break;
		case 2:
			gender = genderWomanImgRes;
			break;
		}
		holder.img_gender.setImageResource(gender);

		if (temp.isIs_identified()) {
			holder.layout_iden_true.setVisibility(View.VISIBLE);
		} else {
			holder.layout_iden_true.setVisibility(View.GONE);
		}

		if (temp.isIs_single()) {
			holder.layout_single.setVisibility(View.VISIBLE);
		} else {
			holder.layout_single.setVisibility(View.GONE);
		}

		// The avatar URL goes through getPhotoZoomUrl240 before the image is loaded.
		imageLoader.displayImage(
				BaseUtils.getPhotoZoomUrl240(temp.getAvatar()), holder.img_avatar,
				BaseInfo.options);
	}

	private class ViewHolder {
		ImageView img_avatar;
		ImageView img_gender;
		TextView tv_name;
		TextView tv_age;
		TextView tv_school;
		TextView tv_count_praise;
		TextView tv_count_order;
		TextView tv_count_fruit;
		TextView tv_count_view;
		TextView tv_skill;
		TextView tv_others;
		TextView tv_distance;

		View layout_iden_true;

		View layout_single;

		ViewHolder(View view) {
			layout_iden_true = view.findViewById(R.id.layout_iden_true);
			layout_single = view.findViewById(R.id.layout_single);
			img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
			img_gender = (ImageView) view.findViewById(R.id.img_gender);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_age = (TextView) view.findViewById(R.id.tv_age);
			tv_school = (TextView) view.findViewById(R.id.tv_school);

			tv_count_praise = (TextView) view.findViewById(R.id.tv_count_praise);
			tv_count_order = (TextView) view.findViewById(R.id.tv_count_order);
			tv_count_fruit = (TextView) view.findViewById(R.id.tv_count_fruit);
			tv_count_view = (TextView) view.findViewById(R.id.tv_count_view);
			tv_skill = (TextView) view.findViewById(R.id.tv_skill);
			tv_others = (TextView) view.findViewById(R.id.tv_others);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		}
	}

	/**
	 * Kinds of extra data a row's extra label can show; MATCH is the only one.
	 */
	public enum DATA_OTHERS_TYPE {
		MATCH
	};
}
