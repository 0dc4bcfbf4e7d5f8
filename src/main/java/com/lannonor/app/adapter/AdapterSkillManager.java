/*
 * Lists the user's skills with per-row controls to take a skill online, take it offline or delete
 * it. Each control calls NetHelper with the skill id while a progress dialog is shown; on success
 * the Skill's state is changed in place (3 after going online, 1 after going offline, 2 plus
 * removal from the list after deletion), and notifyDataSetChanged redraws the rows from that
 * state. Errors show the server's message and failures a generic network tip. Deletion first asks
 * for confirmation in a two-button dialog. The context must be a BaseActivity, since every dialog
 * and toast goes through casts to it.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

import java.util.List;

public class AdapterSkillManager extends BaseAdapter {

	private Context context;
	private List<Skill> data;

	/**
	 * Text colors resolved once here so rows need no lookup on each bind; the first two color an
	 * online skill's name and price, the last colors both on an offline one.
	 */
	private int colorOnlineTextColor_1;
	private int colorOnlineTextColor_2;
	private int colorOfflineTextColor;

	public AdapterSkillManager(Context context, List<Skill> data) {
		super();
		this.context = context;
		this.data = data;

		colorOnlineTextColor_1 = context.getResources().getColor(
				R.color.words_main);
		colorOnlineTextColor_2 = context.getResources().getColor(
				R.color.words_gray_2);
		colorOfflineTextColor = context.getResources()
				.getColor(R.color.words_gray_1);
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_skill_manager, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setView(position, holder);

		return convertView;
	}

	private void setView(int position, ViewHolder holder) {
		final Skill temp = (Skill) getItem(position);
		SkillCate skillCate = temp.getCategory();
		// Name comes from the skill's category, so that category must not be null.
		holder.tv_name.setText(skillCate.getName());

		// Price line reads price, 元/, then unit, e.g. 50元/小时 for price 50 and unit 小时.
		holder.tv_content.setText(temp.getPrice() + "元/" + temp.getUnit());

		// State 1 is offline: the online button shows and the text is grayed. State 3 is online:
		// the offline button shows and normal colors apply. These are the values doSkillOffline
		// and doSkillOnline set on success.
		switch (temp.getState()) {
		case 1:
			holder.layout_online.setVisibility(View.VISIBLE);
			holder.layout_offline.setVisibility(View.GONE);

			holder.tv_name.setTextColor(colorOfflineTextColor);
			holder.tv_content.setTextColor(colorOfflineTextColor);
			break;
		case 3:
			holder.layout_online.setVisibility(View.GONE);
			holder.layout_offline.setVisibility(View.VISIBLE);

			holder.tv_name.setTextColor(colorOnlineTextColor_1);
			holder.tv_content.setTextColor(colorOnlineTextColor_2);
			break;
		}

		// Listeners are reattached on every bind so a reused row acts on the skill it now shows.
		holder.layout_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDelDialog(temp);
			}
		});

		holder.layout_online.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSkillOnline(temp);
			}
		});

		holder.layout_offline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSkillOffline(temp);
			}
		});
	}

	/**
	 * 技能上架
	 */
	private void doSkillOnline(final Skill skill) {
		((BaseActivity) context).showProgressDialog(false);
		// Every callback dismisses the progress dialog first, so it closes however the request
		// ends; onError shows the response message and onFailure the shared network tip.
		NetHelper.getInstance().doSkillOnline(skill.getId(),
				new NetRequestCallBack() {

					@Override
					public void onSuccess(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();

						// Marking the skill online and redrawing swaps this row to the offline
						// button and normal text colors.
						skill.setState(3);
						AdapterSkillManager.this.notifyDataSetChanged();
						((BaseActivity) context).showToastShort("上架成功");
					}

					@Override
					public void onError(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();
						((BaseActivity) context).showToastShort(responseInfo
								.getMessage());
					}

					@Override
					public void onFailure(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();
						((BaseActivity) context)
								.showToastShort(BaseInfo.net_error_tips);
					}
				});
	}

	/**
	 * 技能下架
	 */
	private void doSkillOffline(final Skill skill) {
		((BaseActivity) context).showProgressDialog(false);
		// Same flow as doSkillOnline; success sets state 1, which brings back the online button
		// and gray text.
		NetHelper.getInstance().doSkillOffline(skill.getId(),
				new NetRequestCallBack() {

					@Override
					public void onSuccess(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();

						skill.setState(1);
						AdapterSkillManager.this.notifyDataSetChanged();
						((BaseActivity) context).showToastShort("下架成功");
					}

					@Override
					public void onError(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();
						((BaseActivity) context).showToastShort(responseInfo
								.getMessage());
					}

					@Override
					public void onFailure(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();
						((BaseActivity) context)
								.showToastShort(BaseInfo.net_error_tips);
					}
				});
	}

	/**
	 * 删除技能
	 */
	private void doSkillDelete(final Skill skill) {
		((BaseActivity) context).showProgressDialog(false);
		NetHelper.getInstance().doSkillDelete(skill.getId(),
				new NetRequestCallBack() {

					@Override
					public void onSuccess(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();

						// The skill is marked 2 and the same object is removed from data, which
						// shortens getCount before the redraw; no toast is shown on success.
						skill.setState(2);
						data.remove(skill);
						AdapterSkillManager.this.notifyDataSetChanged();

					}

					@Override
					public void onError(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();
						((BaseActivity) context).showToastShort(responseInfo
								.getMessage());
					}

					@Override
					public void onFailure(NetRequestInfo requestInfo,
							NetResponseInfo responseInfo) {
						((BaseActivity) context).dismissProgressDialog();
						((BaseActivity) context)
								.showToastShort(BaseInfo.net_error_tips);
					}
				});
	}

	/**
	 * Uses the category name as the dialog message; only the right button (确定) starts the delete,
	 * the left (取消) just closes, and the center callback does nothing.
	 */
	private void showDelDialog(final Skill skill) {
		((BaseActivity) context).showDialogTwoButton(context, "确认删除?",
				skill.getCategory().getName(), "取消", "确定", true, true,
				new OnDialogButtonClickListener() {

					@Override
					public void OnRightButtonClick(View v) {
						((BaseActivity) context).dismissDialog();
						doSkillDelete(skill);
					}

					@Override
					public void OnLeftButtonClick(View v) {
						((BaseActivity) context).dismissDialog();
					}

					@Override
					public void OnCenterButtonClick(View v) {

					}
				});

	}

	private class ViewHolder {

		/**
		 * Row views are looked up once per inflated row and reused through the tag.
		 */
		View layout_del, layout_online, layout_offline;
		TextView tv_name, tv_content;

		public ViewHolder(View view) {
			this.layout_del = view.findViewById(R.id.layout_del);
			this.layout_online = view.findViewById(R.id.layout_online);
			this.layout_offline = view.findViewById(R.id.layout_offline);

			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
			this.tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
	}

}
