/*
 * Shows a paged list of the user's earlier submitted topics, loaded through NetHelper's
 * send-history request. The first load and pull-to-refresh both request page 1 behind a progress
 * dialog. Scrolling to the end requests the page after currentPage. One callback serves both
 * paths: page 1 clears the shared dataTopic list before appending, and currentPage moves only when
 * a page succeeds, so a failed load-more asks for the same next page again.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterAroundTopicHistory;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.AroundTopic;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityAroundTopicHistory extends BaseActivity {
	private PtrFrameLayout layout_update;
	private LoadMoreListViewContainer layout_load;
	private ListView lv;
	private AdapterAroundTopicHistory adapterTopic;
	private List<AroundTopic> dataTopic;
	/**
	 * Last page that loaded successfully; starts at 1 and is overwritten only in onSuccess with
	 * the page it received.
	 */
	private int currentPage = 1; // MARK 列表分页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_topic_history);
		setTitleText("出题记录");
		setLeft1Visibility(true);

		// initView must run first because setClick and initData both use the views it finds;
		// initData then starts the first page load.
		initView();
		setClick();
		initData();
	}

	private void initView() {
		layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
		lv = (ListView) findViewById(R.id.lv);
	}

	private void setClick() {
		layout_update.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefreshTopicList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling down is allowed only when the list itself is scrolled to its top, so the
				// check is made on lv.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
			}
		});

		layout_load.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// For example, after pages 1 and 2 have loaded, currentPage is 2 and this requests
				// page 3.
				getDataTopicList(currentPage + 1);
			}
		});
	}

	private void initData() {
		dataTopic = new ArrayList<AroundTopic>();
		// The adapter is given the same list object, so adding to or clearing dataTopic and then
		// calling notifyDataSetChanged updates the rows.
		adapterTopic = new AdapterAroundTopicHistory(ActivityAroundTopicHistory.this, dataTopic);
		lv.setAdapter(adapterTopic);

		downRefreshTopicList();
	}

	private void downRefreshTopicList() {
		showProgressDialog();
		getDataTopicList(1);
	}

	private void getDataTopicList(final int pageIndex) {
		NetHelper.getInstance().getAroundTopicSendHistory(pageIndex, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// Page 1 replaces the list, as on a refresh; any other page is appended to what is
				// already shown.
				if (pageIndex == 1) {
					dataTopic.clear();
				}
				dismissProgressDialog();
				currentPage = pageIndex;

				List<AroundTopic> dataTopicTemp = responseInfo.getAroundTopicList();
				dataTopic.addAll(dataTopicTemp);
				adapterTopic.notifyDataSetChanged();

				// LoadingView
				if (dataTopic == null || dataTopic.size() == 0) {
					showNullData();
				} else {
					dismissNullData();
				}

				layout_update.refreshComplete();
				// The second argument says whether more pages may exist. It is true only when this
				// page was non-empty and held at least BaseInfo.pageAmount items; for example,
				// with a page size of 10, a page of 7 items ends paging.
				layout_load
						.loadMoreFinish(BaseUtils.isEmptyList(dataTopic),
								!BaseUtils.isEmptyList(dataTopicTemp)
										&& dataTopicTemp.size() >= BaseInfo.pageAmount);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);

				layout_update.refreshComplete();
				// On failure the list is left as it was, and more pages are still reported so the
				// user can retry by scrolling.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());

				layout_update.refreshComplete();
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}
		});
	}
}
