/*
 * Supplies a sticky-header grid of second-level skill categories from two lists: dataChildHeader
 * for the section titles and dataChildContent for the grid cells. getNumHeaders and
 * getCountForHeader tell the grid how many cells fall under each header, using each header's own
 * sub list, while getView draws cells by their position in the flat content list. Headers show a
 * name; cells show a name and an icon loaded through xUtils BitmapUtils.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lannonor.app.R;
import com.lannonor.app.base.utils.BitmapHelper;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.view.stickygridview.StickyGridHeadersBaseAdapter;

import java.util.List;

/**
 * 技能二级分类 Adapter
 */

public class AdapterSkillChild extends BaseAdapter implements
		StickyGridHeadersBaseAdapter {

	private Context context;
	private List<SkillCate> dataChildHeader;
	private List<SkillCate> dataChildContent;

	/**
	 * Shared loader from BitmapHelper, fetched once in the constructor and used for every cell
	 * icon.
	 */
	private BitmapUtils bitmapUtils;

	public AdapterSkillChild(Context context,
			List<SkillCate> dataChildHeader, List<SkillCate> dataChildContent) {
		super();
		this.context = context;
		this.dataChildHeader = dataChildHeader;
		this.dataChildContent = dataChildContent;

		bitmapUtils = BitmapHelper.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null content list gives an empty grid.
		return dataChildContent == null ? 0 : dataChildContent
				.size();
	}

	@Override
	public Object getItem(int position) {
		return dataChildContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCountForHeader(int header) {
		// The grid assigns consecutive content positions to headers using these counts, so
		// dataChildContent needs to list the sub items in header order for cells to land under the
		// right title. A header whose sub list is null counts as having no cells.
		List<SkillCate> temps = dataChildHeader.get(
				header).getSub();
		return temps == null ? 0 : temps.size();
	}

	@Override
	public int getNumHeaders() {
		// A null header list gives no sections at all.
		return dataChildHeader == null ? 0 : dataChildHeader
				.size();
	}

	@Override
	public View getHeaderView(int position, View convertView, 
			ViewGroup parent) {
		ViewHolderHeader holder;
		// Headers and cells use separate layouts and holders, each stored in its view's tag so
		// reuse skips the lookups.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_skill_child_header, null);

			holder = new ViewHolderHeader(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderHeader) convertView.getTag();
		}

		setView(position, holder);

		return convertView;
	}

	private void setView(int position, ViewHolderHeader holder) {
		// Header position indexes dataChildHeader directly, not the content list.
		SkillCate temp = dataChildHeader.get(position);
		holder.tv_name.setText(temp.getName());
	}

	@Override
	public View getView(int position, View convertView, 
			ViewGroup parent) {
		ViewHolderContent holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_skill_child_content, null);

			holder = new ViewHolderContent(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderContent) convertView.getTag();
		}

		setView(position, holder);

		return convertView;
	}

	private void setView(int position, ViewHolderContent holder) {
		// Cell position indexes the flat content list, the same list getCount measures.
		SkillCate temp = dataChildContent.get(position);

		holder.tv_name.setText(temp.getName());

		// Loads the icon from getIcon into the cell's image view.
		bitmapUtils.display(holder.img_icon, temp.getIcon());
	}

	private class ViewHolderHeader {

		TextView tv_name;

		public ViewHolderHeader(View view) {
			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
		}
	}

	private class ViewHolderContent {

		ImageView img_icon;
		TextView tv_name;

		public ViewHolderContent(View view) {
			this.img_icon = (ImageView) view.findViewById(R.id.img_icon);
			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
		}
	}

}
