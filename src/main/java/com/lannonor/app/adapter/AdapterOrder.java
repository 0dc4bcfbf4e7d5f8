/*
 * Binds Order rows to a list item that shows who the other party is, the skill category, the
 * amount, the avatar and a set of state-driven buttons. The integer states 1 to 6 decide which
 * buttons are enabled and the label, colour and enabled flag of btn_action, and doAction sends a
 * btn_action click to the handler that the same state selects. Confirm and finish go through
 * NetHelper. On success they change the Order's state in place and call notifyDataSetChanged,
 * while pay and rating open other activities. Each ViewHolder stores the position it was last
 * bound to, and every click handler ignores the click when that no longer matches the position it
 * captured. The Context is cast to BaseActivity for dialogs, toasts, chat and calls.
 */
package com.lannonor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityOrderPay;
import com.lannonor.app.activity.ActivityOrderRating;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Order;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.expandabletextview.ExpandableTextView;

import java.util.List;

public class AdapterOrder extends BaseAdapter {

	private Context context;
	private List<Order> data;

	/**
	 * Text colours are resolved from resources once, at construction.
	 */
	private int colorMain;
	private int colorRed;

	/**
	 * These hold drawable resource ids that are passed to setBackgroundResource, not loaded
	 * drawables.
	 */
	private int bgMain;
	private int bgRed;
	private int bgYellow;
	private int bgBlue;

	public AdapterOrder(Context context, List<Order> list) {
		super();
		this.context = context;
		this.data = list;
		mCollapsedStatus = new SparseBooleanArray();
		colorMain = context.getResources().getColor(R.color.main);
		colorRed = context.getResources().getColor(R.color.main_red);

		bgMain = R.drawable.selector_enable_corners_bg_main;
		bgRed = R.drawable.selector_enable_corners_bg_red;
		bgYellow = R.drawable.selector_enable_corners_bg_yellow;
		bgBlue = R.drawable.selector_enable_corners_bg_blue;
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

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Records which position this holder now shows, so click handlers from an earlier bind of
		// a recycled view can tell they are stale.
		holder.setTag(position);

		setView(position, holder);

		return convertView;
	}

	/**
	 * Shared with tv_summary.setText together with the row position, so the expandable text is
	 * given a per-position state across recycled views.
	 */
	private final SparseBooleanArray mCollapsedStatus;

	private void setView(final int position, final ViewHolder holder) {

		final Order temp = (Order) getItem(position);

		final User user = temp.getUser();
		// The order's product and its category must be non-null here, or binding throws.
		SkillCate skillCate = temp.getProduct().getCategory();

		// is_mine chooses the title, the corner icon and the amount colour (red when true, the
		// main colour otherwise).
		final boolean is_mine = temp.isIs_mine();

		holder.tv_title.setText(is_mine ? "勤劳的服务者" : "可爱的用户");
		holder.img_type
				.setImageResource(is_mine ? R.drawable.icon_corner_top_left_shop
						: R.drawable.icon_corner_top_left_customer);

		holder.tv_time.setText(temp.getDatetime());

		holder.tv_name.setText(user.getName());

		holder.tv_skill_name.setText(skillCate.getName());

		holder.tv_money.setText("¥" + temp.getAmount());
		holder.tv_money.setTextColor(is_mine ? colorRed : colorMain);

		holder.tv_summary.setText("AAAAAA/nBBBBB/nCCCCC/nDDDDD/nEEEEE/n"
				+ "FFFFF/nGGGGG/nHHHHH/nIIIII/nJJJJJ/n"
				+ "KKKKK/nLLLLL/nMMMMM/nNNNNN" + "",
				mCollapsedStatus, position);

		// The summary gets its text and collapse state but is then hidden for every row.
		holder.tv_summary.setVisibility(View.GONE);

		imageLoader.displayImage(
				BaseUtils.getPhotoZoomUrl240(user.getAvatar()),
				holder.img_avatar, BaseInfo.options);

		// Captured as final so the phone handler can check it later, when clicked.
		final int state = temp.getState();

		// Each state enables exactly one of btn_pay, btn_start, btn_finish and btn_rating, except
		// states 4 and 6. For example, state 3 with is_mine true gives a yellow btn_action that is
		// enabled, while with is_mine false it is yellow and disabled.
		switch (state) {
		case 1:// 待支付

			holder.layout_action.setVisibility(View.GONE);
			holder.layout_pay.setVisibility(View.VISIBLE);

			holder.btn_pay.setEnabled(true);
			holder.btn_start.setEnabled(false);
			holder.btn_finish.setEnabled(false);
			holder.btn_rating.setEnabled(false);

			holder.btn_action.setBackgroundResource(bgRed);

			if (is_mine) {
				holder.btn_action.setText("支付");
			} else {
				holder.btn_action.setText("未支付");
			}

			// Only the is_mine side can act on an unpaid order.
			holder.btn_action.setEnabled(is_mine);

			break;
		case 2:// 待确认

			holder.layout_action.setVisibility(View.VISIBLE);
			holder.layout_pay.setVisibility(View.GONE);

			holder.btn_pay.setEnabled(false);
			holder.btn_start.setEnabled(true);
			holder.btn_finish.setEnabled(false);
			holder.btn_rating.setEnabled(false);

			holder.btn_action.setBackgroundResource(bgBlue);

			if (is_mine) {
				holder.btn_action.setText("等待服务");
			} else {
				holder.btn_action.setText("开始");
			}

			// State 2 is the reverse: only the side where is_mine is false can press btn_action,
			// which leads to showOrderConfirmDialog through doAction.
			holder.btn_action.setEnabled(!is_mine);

			break;
		case 3:// 服务中

			holder.layout_action.setVisibility(View.VISIBLE);
			holder.layout_pay.setVisibility(View.GONE);

			holder.btn_pay.setEnabled(false);
			holder.btn_start.setEnabled(false);
			holder.btn_finish.setEnabled(true);
			holder.btn_rating.setEnabled(false);

			holder.btn_action.setBackgroundResource(bgYellow);

			if (is_mine) {
				holder.btn_action.setText("完成");
			} else {
				holder.btn_action.setText("服务中");
			}
			holder.btn_action.setEnabled(is_mine);

			break;
		// State 4 is bound like state 3, except that btn_finish is enabled only when is_mine is
		// true.
		case 4:

			holder.layout_action.setVisibility(View.VISIBLE);
			holder.layout_pay.setVisibility(View.GONE);

			holder.btn_pay.setEnabled(false);
			holder.btn_start.setEnabled(false);
			holder.btn_finish.setEnabled(is_mine);
			holder.btn_rating.setEnabled(false);

			holder.btn_action.setBackgroundResource(bgYellow);

			if (is_mine) {
				holder.btn_action.setText("完成");
			} else {
				holder.btn_action.setText("服务中");

			}

			holder.btn_action.setEnabled(is_mine);

			break;
		case 5:

			holder.layout_action.setVisibility(View.VISIBLE);
			holder.layout_pay.setVisibility(View.GONE);

			holder.btn_pay.setEnabled(false);
			holder.btn_start.setEnabled(false);
			holder.btn_finish.setEnabled(false);
			holder.btn_rating.setEnabled(true);

			holder.btn_action.setBackgroundResource(bgMain);

			if (is_mine) {
				holder.btn_action.setText("评价");
			} else {
				holder.btn_action.setText("未评价");
			}

			holder.btn_action.setEnabled(is_mine);

			break;
		case 6:// 完成

			holder.layout_action.setVisibility(View.VISIBLE);
			holder.layout_pay.setVisibility(View.GONE);

			holder.btn_pay.setEnabled(false);
			holder.btn_start.setEnabled(false);
			holder.btn_finish.setEnabled(false);
			holder.btn_rating.setEnabled(false);

			holder.btn_action.setBackgroundResource(bgMain);
			holder.btn_action.setText("已完成");
			// State 6 disables every button, including btn_action.
			holder.btn_action.setEnabled(false);

			break;
		// Any other state changes no button here, so the buttons keep whatever a recycled view
		// last showed.
		default:
			break;
		}

		// Runs after the switch, so both button rows end up hidden for every state.
		holder.layout_action.setVisibility(View.GONE);
		holder.layout_pay.setVisibility(View.GONE);

		holder.layout_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unboxes the Integer stored by holder.setTag; a mismatch means this view was
				// rebound to another row since the listener was made.
				int tag = (Integer) holder.getTag();

				if (tag == position) {
					Intent intent = new Intent(context, ActivityUserInfo.class);
					intent.putExtra("user_id", user.getId());
					context.startActivity(intent);
				}

			}
		});

		holder.layout_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int tag = (Integer) holder.getTag();
				if (tag == position) {
					((BaseActivity) context).openChatUser(user);
				}
			}
		});

		holder.layout_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int tag = (Integer) holder.getTag();
				if (tag == position) {
					// In state 1 the call is refused with a toast instead of dialling.
					if (state == 1) {
						((BaseActivity) context)
								.showToastShort("支付之后才能拨打对方电话哟~");
						return;
					}
					((BaseActivity) context).doCallPhone("" + user.getTel());
				}

			}
		});

		holder.btn_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) holder.getTag();
				if (tag == position) {
					doAction(temp, holder);
				}
			}
		});

		holder.btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) holder.getTag();
				if (tag == position) {
					doOrderPay(temp);
				}
			}
		});

		holder.btn_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) holder.getTag();
				if (tag == position) {
					showOrderConfirmDialog(temp, holder);
				}
			}
		});

		holder.btn_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) holder.getTag();
				if (tag == position) {
					showOrderFinishDialog(temp, holder);
				}
			}
		});

		holder.btn_rating.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) holder.getTag();
				if (tag == position) {
					// When is_mine is false, a two-button dialog is shown whose right button opens
					// a chat with the user. When it is true, the rating screen opens.
					if (!is_mine) {
						((BaseActivity) context).showDialogTwoButton(
								context, "TA还未对您做出评价", "耐心等待", "催TA一下", true, true,
								new OnDialogButtonClickListener() {

									@Override
									public void OnRightButtonClick(View v) {
										((BaseActivity) context).dismissDialog();
										((BaseActivity) context).openChatUser(user);
									}

									@Override
									public void OnLeftButtonClick(View v) {
										((BaseActivity) context).dismissDialog();
									}

									@Override
									public void OnCenterButtonClick(View v) {

									}
								});
					} else {
						doOrderRating(temp);
					}
				}
			}
		});
	}

	/**
	 * Follows the same rules as the enabled flags in setView. States 3 and 4 both open the finish
	 * dialog for is_mine, and state 6 or an unknown state does nothing.
	 */
	private void doAction(final Order order, final ViewHolder holder) {

		int state = order.getState();
		boolean is_mine = order.isIs_mine();

		switch (state) {
		case 1:// 待支付
			if (is_mine) {
				doOrderPay(order);
			}
			break;
		case 2:// 待确认
			if (!is_mine) {// B点击确认开启服务
				showOrderConfirmDialog(order, holder);
			}
			break;
		case 3:// 服务中
			if (is_mine) {// A点击完成服务
				showOrderFinishDialog(order, holder);
			}
			break;
		case 4:
			if (is_mine) {// A点击完成服务
				showOrderFinishDialog(order, holder);
			}
			break;
		case 5:
			if (is_mine) {
				doOrderRating(order);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The order and its amount are put in a nested Bundle under the key "bundle", not as direct
	 * extras.
	 */
	private void doOrderPay(Order order) {
		Intent intent = new Intent(context, ActivityOrderPay.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		bundle.putInt("money", order.getAmount());
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	private void showOrderConfirmDialog(final Order order,
			final ViewHolder holder) {

		// The non-mine side gets a two-button dialog whose right button starts doOrderConfirm. The
		// mine side gets a one-button notice, and because is_mine is true in that branch its left
		// button only dismisses.
		final boolean is_mine = order.isIs_mine();
		final User user = order.getUser();

		if (!is_mine) {// B点击确认开启服务
			String tips = "确定开始对\"" + user.getName() + "\"的服务？";
			((BaseActivity) context).showDialogTwoButton(context, tips, "稍后", "确定",
					true, false, new OnDialogButtonClickListener() {

						@Override
						public void OnRightButtonClick(View v) {
							((BaseActivity) context).dismissDialog();

							if (!is_mine) {// B点击确认开启服务
								doOrderConfirm(order, holder);
							}
						}

						@Override
						public void OnLeftButtonClick(View v) {
							((BaseActivity) context).dismissDialog();
						}

						@Override
						public void OnCenterButtonClick(View v) {

						}
					});
		} else {
			String tips = "\"" + user.getName() + "\"已准备好为您服务，请耐心等候";
			((BaseActivity) context).showDialogOneButton(context, tips, "确定",
					false, new OnDialogButtonClickListener() {

						@Override
						public void OnRightButtonClick(View v) {

						}

						@Override
						public void OnLeftButtonClick(View v) {
							((BaseActivity) context).dismissDialog();

							if (!is_mine) {// B点击确认开启服务
								doOrderConfirm(order, holder);
							}
						}

						@Override
						public void OnCenterButtonClick(View v) {

						}
					});
		}
	}

	/**
	 * The progress dialog is dismissed on every outcome. onError shows the server's message, and
	 * onFailure shows the shared network error text.
	 */
	private void doOrderConfirm(final Order order, final ViewHolder holder) {
		((BaseActivity) context).showProgressDialog();
		NetHelper.getInstance().doOrderConfirm(order, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				((BaseActivity) context).dismissProgressDialog();

				// 更新本地数据列表
				holder.btn_start.setEnabled(false);
				holder.btn_finish.setEnabled(true);
				holder.btn_rating.setEnabled(false);

				// Moving the Order to state 3 and calling notifyDataSetChanged makes setView
				// rebind every row from its state. The button changes above are then replaced by
				// the state-3 bindings.
				order.setState(3);

				notifyDataSetChanged();
			}

			@Override
			public void onError(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				((BaseActivity) context).dismissProgressDialog();
				((BaseActivity) context)
						.showToastShort(responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				((BaseActivity) context).dismissProgressDialog();
				((BaseActivity) context).showToastShort(BaseInfo.net_error_tips);
			}
		});
	}

	/**
	 * Both sides get the same two-button dialog and only the message differs. The right button
	 * runs doOrderFinish.
	 */
	private void showOrderFinishDialog(final Order order,
			final ViewHolder holder) {
		final boolean is_mine = order.isIs_mine();

		String tips = "";
		final User user = order.getUser();

		if (!is_mine) {
			tips = "确定完成对\"" + user.getName() + "\"的服务";
		} else {
			tips = "确认后\"" + user.getName() + "\"将收到服务费";
		}
		((BaseActivity) context).showDialogTwoButton(context, tips, "取消", "确定",
				true, true, new OnDialogButtonClickListener() {

					@Override
					public void OnRightButtonClick(View v) {
						((BaseActivity) context).dismissDialog();

						doOrderFinish(order, holder);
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

	private void doOrderFinish(final Order order, final ViewHolder holder) {
		((BaseActivity) context).showProgressDialog();
		NetHelper.getInstance().doOrderFinish(order, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				((BaseActivity) context).dismissProgressDialog();

				// 更新本地数据列表
				holder.btn_start.setEnabled(false);
				holder.btn_finish.setEnabled(false);
				holder.btn_rating.setEnabled(order.isIs_mine());

				// An is_mine order moves to state 5, where rating is enabled; any other moves to
				// state 4. For example, if is_mine is false and the order was in state 3, it
				// becomes 4 and btn_rating stays disabled.
				order.setState(order.isIs_mine() ? 5 : 4);

				notifyDataSetChanged();
			}

			@Override
			public void onError(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				((BaseActivity) context).dismissProgressDialog();
				((BaseActivity) context)
						.showToastShort(responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				((BaseActivity) context).dismissProgressDialog();
				((BaseActivity) context).showToastShort(BaseInfo.net_error_tips);
			}
		});

	}

	/**
	 * The Order goes straight in as an intent extra, which works because it is Serializable
	 * (doOrderPay stores it with putSerializable).
	 */
	private void doOrderRating(Order order) {
		Intent intent = new Intent(context, ActivityOrderRating.class);
		intent.putExtra("order", order);
		context.startActivity(intent);

	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_name;
		TextView tv_skill_name;
		TextView tv_money;
		ExpandableTextView tv_summary;

		ImageView img_type;
		ImageView img_avatar;

		Button btn_action;
		Button btn_start;
		Button btn_finish;
		Button btn_rating;
		Button btn_pay;
		
		View layout_chat;
		View layout_phone;
		View layout_user;
		View layout_action;
		View layout_pay;

		ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_skill_name = (TextView) view.findViewById(R.id.tv_skill_name);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_summary = (ExpandableTextView) view
					.findViewById(R.id.tv_summary);

			img_type = (ImageView) view.findViewById(R.id.img_type);
			img_avatar = (ImageView) view.findViewById(R.id.img_avatar);

			btn_action = (Button) view.findViewById(R.id.btn_action);
			btn_start = (Button) view.findViewById(R.id.btn_start);
			btn_finish = (Button) view.findViewById(R.id.btn_finish);
			btn_rating = (Button) view.findViewById(R.id.btn_rating);
			btn_pay = (Button) view.findViewById(R.id.btn_pay);

			layout_chat = view.findViewById(R.id.layout_chat);
			layout_phone = view.findViewById(R.id.layout_phone);
			layout_user = view.findViewById(R.id.layout_user);
			layout_action = view.findViewById(R.id.layout_action);
			layout_pay = view.findViewById(R.id.layout_pay);

		}

		/**
		 * A separate field from the row View's own tag, which already holds this holder; it
		 * carries the bound position only.
		 */
		private Object tag;

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}

	}

}
