/*
 * Shows read-only skill rows from a list of Skill, reusing recycled rows through a ViewHolder.
 * Each bind fills the category name, the price text and the description of the item at that
 * position. Nothing is clickable and no listener is taken.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;

import java.util.List;

/**
 * Skills on a profile: category, lowest price per unit and description.
 */
public class AdapterSkillUserInfo extends BaseAdapter {

	private Context context;
	private List<Skill> data;

	public AdapterSkillUserInfo(Context context, List<Skill> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never reached with null data.
		return data == null ? 0 : data.size();
	}

	@Override
	public Skill getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_skill_user_info, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Skill temp = getItem(position);
		SkillCate skillCate = temp.getCategory();
		// A skill without a category shows a blank name rather than failing.
		holder.tv_skill_name.setText(skillCate == null ? "" : skillCate.getName());
		// The price is built as price, "元/" and unit, for example "30元/次"; which price the Skill
		// returns is decided inside Skill.
		holder.tv_price.setText(temp.getPrice() + "元/" + temp.getUnit());
		holder.tv_content.setText(temp.getDescription());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_skill_name;
		TextView tv_price;
		TextView tv_content;

		ViewHolder(View view) {
			tv_skill_name = (TextView) view.findViewById(R.id.tv_skill_name);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
	}
}
