/*
 * Shows the user's orders as a paged list, filtered by a type chosen with two radio buttons.
 * Resuming, a new intent, changing the type and pulling down each call getData(1), which replaces
 * the list, while scrolling to the end asks for the page after currentPage. getData's callback
 * fills the shared dataOrder list behind adapterOrder, toggles the empty-data view and ends the
 * loading state of both the pull-to-refresh and load-more containers.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterOrder;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Order;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityOrderList extends BaseActivity {

	private TextView right1;
	private RadioGroup rg_type;

	private PtrFrameLayout layout_update;
	private LoadMoreListViewContainer layout_load;
	private ListView lv_order;

	private AdapterOrder adapterOrder;
	private List<Order> dataOrder;

	/**
	 * Filter sent with every order request. It starts from the intent (default 0), and the radio
	 * group sets it to 0 for rb_1 or 1 for rb_2.
	 */
	private int type;
	private int currentPage = 1; // 当前页码
	/**
	 * When true, onCreate opens the rating list once on top of this screen and passes user along.
	 */
	private boolean shoudJumpRating;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		
		setTitleText("我的订单");
		setLeft1Visibility(true);
		setRight1Visibility(true);

		type = getIntent().getIntExtra("type", 0);
		shoudJumpRating = getIntent().getBooleanExtra("shoudJumpRating", false);
		user = (User) getIntent().getSerializableExtra("user");
		
		PreferencesHelper.setBooleanAttr(this, "is_point_order_visible", false);
		BaseInfo.setPointFragment4Visible(this);

		// setClick and initData both use views that initView looks up, so initView must run first.
		initView();
		setClick();
		initData();

		if (shoudJumpRating) {
			Intent intent = new Intent(this, ActivityRatingList.class);
			intent.putExtra("user", user);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs after onCreate and again whenever the screen returns, for example back from
		// ActivityRatingList, so page one is always reloaded.
		downRefresh();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		downRefresh();
	}

	private void initView() {
		// titlebar
		right1 = (TextView) getRight1();

		// ui
		rg_type = (RadioGroup) findViewById(R.id.rg_type);

		layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
		lv_order = (ListView) findViewById(R.id.lv_order);
	}

	private void setClick() {
		right1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> explainList = new ArrayList<String>();
				for (int i = 0; i < BaseInfo.icon_order_explain_list.length; i++) {
					explainList.add("drawable://" + BaseInfo.icon_order_explain_list[i]);
				}

				doViewPhoto(explainList, 0);
			}
		});

		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves type unchanged but still reloads page one.
				switch (checkedId) {
				case R.id.rb_1:
					type = 0;
					break;
				case R.id.rb_2:
					type = 1;
					break;
				}

				downRefresh();
			}
		});

		layout_update.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down only starts when lv_order is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_order, header);
			}
		});

		layout_load.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The next page is requested; currentPage only advances once that page loads.
				// getData(1) from a refresh later resets it.
				getData(currentPage + 1);
			}
		});
	}

	private void initData() {
		right1.setText("说明");

		dataOrder = new ArrayList<Order>();
		adapterOrder = new AdapterOrder(this, dataOrder);
		lv_order.setAdapter(adapterOrder);

		BaseUtils.setRadioGroupChecked(rg_type, type);
	}

	private void downRefresh() {
		getData(1);
	}

	/**
	 * Asks before dialing the service number: the right button closes the dialog and calls, the
	 * left only closes it.
	 */
	private void doFeedback() {
		showDialogTwoButton(this, "投诉电话：" + BaseInfo.phone_service, "取消", "立即拨打", true, true, new OnDialogButtonClickListener() {

			@Override
			public void OnRightButtonClick(View v) {
				dismissDialog();
				doCallPhone(BaseInfo.phone_service);
			}

			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
			}

			@Override
			public void OnCenterButtonClick(View v) {
			}
		});
	}

	/**
	 * A pageIndex of 1 replaces the list and higher values append to it. Every callback closes the
	 * progress dialog and finishes both containers so neither stays stuck in loading mode.
	 */
	private void getData(final int pageIndex) {
		showProgressDialog(false, false);
		NetHelper.getInstance().getOrderList(type, pageIndex, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// Only a successful response confirms the page. onLoadMore requests
				// currentPage + 1 without changing currentPage.
				currentPage = pageIndex;

				// The list is cleared only after success, so a failed refresh keeps the old rows
				// on screen.
				if (pageIndex == 1)
					dataOrder.clear();

				// This page is kept apart from the total because hasMore depends on its size
				// alone. For example, if pageAmount were 10, a page of 10 rows keeps load-more on
				// and a page of 7 turns it off.
				List<Order> dataOrderTemp = responseInfo.getOrderList();

				if (dataOrderTemp != null)
					dataOrder.addAll(dataOrderTemp);
				adapterOrder.notifyDataSetChanged();

				if (dataOrder == null || dataOrder.size() == 0)
					showNullData();
				else
					dismissNullData();
				
				layout_update.refreshComplete();
				// more pages only when a full page came back
				layout_load
						.loadMoreFinish(BaseUtils.isEmptyList(dataOrder), !BaseUtils.isEmptyList(dataOrderTemp) && dataOrderTemp.size() >= BaseInfo.pageAmount);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
				
				layout_update.refreshComplete();
				// Rows are kept and hasMore stays true, so scrolling down again retries the same
				// page, because currentPage did not move.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataOrder), true);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// Unlike onError, this shows the fixed network tip rather than a message from the
				// response.
				showToastShort(BaseInfo.net_error_tips);
				
				layout_update.refreshComplete();
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataOrder), true);
			}
		});
	}
}
