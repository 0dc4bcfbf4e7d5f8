/*
 * Builds and drives the user's profile tab, shared through a lazily created single instance. Its
 * pull-to-zoom scroll view holds a header (avatar, name, fruit, wallet), a zoom background and a
 * content area (orders, skills, posts, service phone, adverts). onCreateView finds the views,
 * wires clicks, attaches the advert adapter and requests adverts. A successful advert request
 * chains the user request when logged in. onResume refreshes the red dots and either shows the
 * logged-out placeholder or reloads the user. The user field filled there feeds the skill editor
 * and the share panel, and data_skill is replaced in place by the editor's result.
 */
package com.lannonor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityFruit;
import com.lannonor.app.activity.ActivityReport;
import com.lannonor.app.activity.ActivitySetting;
import com.lannonor.app.activity.ActivitySkillManager;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.activity.ActivityWallet;
import com.lannonor.app.adapter.AdapterAdvert;
import com.lannonor.app.adapter.AdapterShare;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Advert;
import com.lannonor.app.data.Share;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.User;
import com.lannonor.app.sharesdk.share.ShareHelper;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.DraggableGridViewPager;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavi_4 extends Fragment {

	/**
	 * Set from getActivity() in onCreateView; every helper and callback goes through it, so no
	 * method here works before the view has been created.
	 */
	private BaseActivity activity;
	/**
	 * Popup built by the host activity; showMorePopWindow swaps the share panel in as its content
	 * before showing it.
	 */
	private PopupWindow pop;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private PullToZoomScrollViewEx sv;
	private View headView;
	private View zoomView;
	private View contentView;

	private View layout_share;
	private View layout_setting;

	/** Head **/
	private View layout_user;
	private ImageView img_avatar;
	private TextView tv_name;
	private View layout_fruit;
	private View img_fruit_point;
	private View layout_wallet;
	/** Content **/
	private View layout_order;
	private View img_order_point;
	private View layout_skill_manager;
	private View layout_news_mine;
	private View img_news_mine_point;
	private View layout_service_phone;
	private TextView tv_service_phone;
	private ListView lv_advert;
	/**
	 * Advert list backing adapter; requests clear and refill this same instance so the adapter
	 * keeps seeing it.
	 */
	private List<Advert> data;
	private AdapterAdvert adapter;

	/** popwindow **/
	private View view_pop_more;

	/**
	 * Stays null until the first getUserData success; the skill manager click checks it before
	 * opening the editor.
	 */
	private User user;
	/**
	 * Points at the user's own product list after setData; onActivityResult replaces its contents
	 * rather than the reference.
	 */
	private List<Skill> data_skill;

	/**
	 * Nested holder class defers creating the single instance until getInstance first touches it,
	 * and class initialization creates it once.
	 */
	private static class FragmentHolder {
		private static final FragmentNavi_4 instance = new FragmentNavi_4();
	}

	public static FragmentNavi_4 getInstance() {
		return FragmentHolder.instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must come first because setClick and initData use the views it finds; getData
		// comes last since its callback fills the adapter made in initData.
		activity = (BaseActivity) getActivity();
		View view = View.inflate(activity, R.layout.fragment_navi_4, null);
		initView(view);
		setClick();
		initData();
		getData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onFragmentResume(activity, activity.getResources()
				.getString(R.string.navightion_4));
		MobclickAgent.onPageStart(activity.getResources().getString(
				R.string.navightion_4));
		// Runs on every return to the tab, so red dots and service phone reflect flags and values
		// changed while the tab was away.
		refreshView();
		if (!BaseInfo.isLogin(activity)) {
			img_avatar.setImageResource(R.drawable.icon_avatar_default);
			tv_name.setText("立即登录");
		} else {
			getUserData();
		}
		// Each resume shows the page from its top.
		scrollToTop();
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onFragmentPause(activity, activity.getResources()
				.getString(R.string.navightion_4));
		MobclickAgent.onPageEnd(activity.getResources().getString(
				R.string.navightion_4));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 6 matches the request sent by the skill manager click; for 13 the activity's left
		// button is shown or hidden to follow the current login state.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 6:
				// The editor returns the skills as JSON under "data_skill" inside a "bundle"
				// extra, the same shape the click handler sends; clear plus addAll keeps the list
				// object shared with the user.
				List<Skill> data_skill_temp = JSON.parseArray(
						data.getBundleExtra("bundle").getString("data_skill"),
						Skill.class);
				this.data_skill.clear();
				this.data_skill.addAll(data_skill_temp);
				break;
			case 13:
				activity.setLeft1Visibility(BaseInfo.isLogin(activity));
				break;
			}
		}
	}

	private void initView(View view) {
		// Head, zoom and content views are inflated apart and handed to sv further down.
		headView = View.inflate(activity, R.layout.layout_fragment_navi_4_head,
				null);
		zoomView = View.inflate(activity, R.layout.layout_fragment_navi_4_zoom,
				null);
		contentView = View.inflate(activity,
				R.layout.layout_fragment_navi_4_content, null);
		// Share and Setting
		layout_share = view.findViewById(R.id.layout_share);
		layout_setting = view.findViewById(R.id.layout_setting);
		sv = (PullToZoomScrollViewEx) view.findViewById(R.id.sv);
		
		// 按状态栏高度下移按钮
		FrameLayout.LayoutParams shareParams = (FrameLayout.LayoutParams) layout_share.getLayoutParams();
		// Both overlay buttons get the status bar height added to their top margins so they sit
		// below it; the params come from a freshly inflated layout, so the height is added once
		// per view creation.
		shareParams.topMargin += BaseInfo.statusBarHeight;
		layout_share.setLayoutParams(shareParams);

		FrameLayout.LayoutParams settingParams = (FrameLayout.LayoutParams) layout_setting
				.getLayoutParams();
		settingParams.topMargin += BaseInfo.statusBarHeight;
		layout_setting.setLayoutParams(settingParams);

		// Head
		layout_user = headView.findViewById(R.id.layout_user);
		img_avatar = (ImageView) headView.findViewById(R.id.img_avatar);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);

		layout_fruit = headView.findViewById(R.id.layout_fruit);
		layout_wallet = headView.findViewById(R.id.layout_wallet);
		img_fruit_point = headView.findViewById(R.id.img_fruit_point);

		// Content
		layout_order = contentView.findViewById(R.id.layout_order);
		layout_skill_manager = (View) contentView
				.findViewById(R.id.layout_skill_manager);
		layout_news_mine = (View) contentView
				.findViewById(R.id.layout_news_mine);
		img_order_point = contentView.findViewById(R.id.img_order_point);
		img_news_mine_point = (View) contentView
				.findViewById(R.id.img_news_mine_point);
		tv_service_phone = (TextView) contentView
				.findViewById(R.id.tv_service_phone);
		layout_service_phone = (View) contentView
				.findViewById(R.id.layout_service_phone);
		lv_advert = (ListView) contentView.findViewById(R.id.lv_advert);

		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;

		// measure(0, 0) passes UNSPECIFIED for both sides, so the measured height is the header's
		// natural content height; the header is then set to full screen width by that height.
		headView.measure(0, 0);
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
				mScreenWidth, headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(headLayoutParams);
		sv.setParallax(false);

		pop = activity.buildPopWindow(true);

		buildMorePopWindow();
	}

	private void setClick() {
		// Head
		layout_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Header and content entries guarded by BaseInfo.checkLogin open their screen only
				// when it returns true.
				if (BaseInfo.checkLogin(activity)) {
					Intent intent = new Intent(activity,
							ActivityUserInfo.class);
					startActivity(intent);
				}
			}
		});
		layout_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMorePopWindow();
			}
		});
		layout_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSetting();
			}
		});
		layout_fruit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseInfo.checkLogin(activity)) {
					Intent intent = new Intent(activity, ActivityFruit.class);
					startActivity(intent);
				}
			}
		});
		layout_wallet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseInfo.checkLogin(activity)) {
					Intent intent = new Intent(activity, ActivityWallet.class);
					startActivity(intent);
				}
			}
		});
		// Content
		layout_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseInfo.checkLogin(activity)) {
					activity.doViewOrderList();
				}
			}
		});
		layout_skill_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseInfo.checkLogin(activity)) {
					// user is null until the first user request succeeds, so a tap before then
					// shows a wait toast instead of opening the editor without skills.
					if (user != null) {
						Intent intent = new Intent(activity,
								ActivitySkillManager.class);
						Bundle bundle = new Bundle();
						bundle.putString("data_skill",
								JSON.toJSONString(data_skill));
						intent.putExtra("bundle", bundle);
						startActivityForResult(intent, 6);
					} else {
						activity.showToastShort("请稍等,正在获取数据...");
					}
				}
			}
		});
		layout_news_mine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BaseInfo.checkLogin(activity)) {
					activity.doTopicListPerson(null);
				}
			}
		});
		layout_service_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.doCallPhone(BaseInfo.phone_service);
			}
		});
		lv_advert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Advert advert = (Advert) parent.getAdapter().getItem(position);
				// Only target type 1 is handled: after the login check it opens the advert's URL
				// in a web view titled with the advert title; other types do nothing.
				switch (advert.getTarget().getType()) {
				case 1:
					if (BaseInfo.checkLogin(activity)) {
						activity.doWebView(advert.getTitle(), advert.getTarget().getParams().getUrl());
					}
					break;
				}
			}
		});
	}

	private void initData() {
		data = new ArrayList<Advert>();
		adapter = new AdapterAdvert(activity, data);
		lv_advert.setAdapter(adapter);
		imageLoader.displayImage("drawable://" + R.drawable.icon_mine_bg, (ImageView) zoomView,
				BaseInfo.options);
	}

	private void refreshView() {
		tv_service_phone.setText(BaseInfo.phone_service);

		refreshPointVisibility();
	}

	private void getData() {
		getAdvertData();
	}

	/** 逻辑处理 **/

	private void getAdvertData() {
		activity.showProgressDialog();
		// On success the advert list is replaced; when logged in getUserData follows and ends the
		// progress dialog itself, otherwise the dialog is dismissed here. Error shows the server's
		// message, failure the generic network tip.
		NetHelper.getInstance().getAdvert("1", new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				data.clear();
				data.addAll(responseInfo.getAdvertList());
				adapter.notifyDataSetChanged();
				if (BaseInfo.isLogin(activity)) {
					getUserData();
				} else {
					activity.dismissProgressDialog();
				}
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(responseInfo.getMessage());
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(BaseInfo.net_error_tips);
			}
		});
	}

	private void getUserData() {
		activity.showProgressDialog();
		NetHelper.getInstance().getUserInfo(null, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				// The user is kept both in this field and through BaseInfo.setMe before setData
				// fills the header.
				user = responseInfo.getUser();
				BaseInfo.setMe(activity, user);
				setData();
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(responseInfo.getMessage());
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(BaseInfo.net_error_tips);
			}
		});
	}

	private void setData() {
		data_skill = user.getProducts();

		tv_name.setText(user.getName());
		// The avatar is loaded from the URL that BaseUtils.getPhotoZoomUrl240 derives from the
		// user's avatar value.
		imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(user.getAvatar()),
				img_avatar, BaseInfo.options);
	}
	
	public void scrollToTop() {
		// Skipped when called before onCreateView; otherwise the scroll runs 200 ms later on a
		// Handler bound to the calling thread's looper.
		if (sv != null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					sv.scrollTo(0, 0);
				}
			}, 200);
		}
	}

	public void doSetting() {
		Intent intent = new Intent(activity, ActivitySetting.class);
		startActivity(intent);
	}

	/** more popwindow **/
	private void buildMorePopWindow() {
		view_pop_more = View.inflate(activity, R.layout.layout_pop_more, null);
		final DraggableGridViewPager gv_share = (DraggableGridViewPager) view_pop_more
				.findViewById(R.id.gv_share);
		final RadioGroup rg_share = (RadioGroup) view_pop_more
				.findViewById(R.id.rg_share);
		Button btn_report = (Button) view_pop_more
				.findViewById(R.id.btn_report);
		Button btn_cancel = (Button) view_pop_more
				.findViewById(R.id.btn_cancel);
		// The report button is hidden, so its listener below cannot be reached from this panel.
		btn_report.setVisibility(View.GONE);

		final AdapterShare adapterShare = new AdapterShare(activity, BaseInfo.list_share);
		gv_share.setColCount(4);
		gv_share.setRowCount(1);
		// Four columns share the screen width minus five 8dp gaps; at 1080px wide and 8dp = 24px,
		// each item is (1080 - 120) / 4 = 240px and the grid is 240 + 48 = 288px high.
		int gv_item_size = (activity.getScreenWidth() - SizeUtils.dpToPx(8) * 5) / 4;
		int height = gv_item_size + SizeUtils.dpToPx(8) * 2;
		ViewGroup.LayoutParams params = gv_share.getLayoutParams();
		params.height = height;
		gv_share.setLayoutParams(params);
		gv_share.setAdapter(adapterShare);
		// 设置分页指示
		for (int i = 0; i < gv_share.getPageCount(); i++) {
			activity.addRoundIndex(activity, rg_share);
		}
		BaseUtils.setRadioGroupChecked(rg_share, 0);
		gv_share
				.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						BaseUtils.setRadioGroupChecked(rg_share, position);
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

				});
		gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Share share = (Share) adapterShare.getItem(position);
				// Shares the profile held in user to the platform of the tapped share item.
				ShareHelper.doShareUser(activity, user, share.getPlatform());
			}
		});
		btn_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ActivityReport.class);
				intent.putExtra("target", "user:" + user.getId());
				startActivity(intent);
				activity.dismissPopWindow();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.dismissPopWindow();
			}
		});
	}

	public void showMorePopWindow() {
		// Content is set on every show because the popup belongs to the activity; the dimmed
		// background is turned on and the panel anchored at the bottom of sv.
		pop.setContentView(view_pop_more);
		activity.setBgTranVisibility(true);
		activity.showPopWindow(sv, Gravity.BOTTOM, 0, 0);
	}
	
	/** 消息红点 **/
	private void setPointOrderVisibility(boolean isVisibility) {
		img_order_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	private void setPointTopicVisibility(boolean isVisibility) {
		img_news_mine_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}
	
	private void setPointFruitVisibility(boolean isVisibility) {
		img_fruit_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each red dot follows its preference flag, and a missing key reads as false, which hides the
	 * dot.
	 */
	public void refreshPointVisibility() {
		setPointOrderVisibility(PreferencesHelper.getBooleanAttr(activity, "is_point_order_visible", false));
		setPointTopicVisibility(PreferencesHelper.getBooleanAttr(activity, "is_point_topic_visible", false));
		setPointFruitVisibility(PreferencesHelper.getBooleanAttr(activity, "is_point_fruit_visible", false));
	}
}
