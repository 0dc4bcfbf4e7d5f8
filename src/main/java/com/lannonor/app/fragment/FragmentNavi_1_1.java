/*
 * Shows a paged list of nearby team topics with pull-to-refresh and load-more. Both
 * downRefreshTopic and the load-more handler go through getDataTopic. Its callback clears the list
 * only for page 1, appends the returned page, records the page number and updates the empty-state
 * view and both loading widgets. Results from other screens insert or replace a single topic in
 * place without reloading.
 */
package com.lannonor.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterTopicDetailList;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Topic;
import com.lannonor.app.interfaces.OnSelectListener;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

// 主界面 导航 组队列表
@SuppressLint("InflateParams")
public class FragmentNavi_1_1 extends Fragment {

	/**
	 * Public; set only in the success callback and left as it was on error or failure responses.
	 */
	public boolean isNullData;

	private BaseActivity activity;

	/** 组队列表 **/
	private ListView lv_topic;
	private AdapterTopicDetailList adapterTopic;
	/**
	 * The adapter holds this same list, so after initData it is edited in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<Topic> dataTopic;

	/** 页码 **/
	private int currentPageTopic = 1;

	/** 上下拉 **/
	private PtrFrameLayout layout_update;
	private LoadMoreListViewContainer layout_load;

	private static class FragmentHolder {
		private final static FragmentNavi_1_1 instance = new FragmentNavi_1_1();
	}

	public static FragmentNavi_1_1 getInstance() {
		return FragmentHolder.instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		View view = View.inflate(activity, R.layout.fragment_navi_1_1, null);
		initView(view);
		setClick();
		initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onFragmentResume(activity, activity.getResources().getString(R.string.navightion_1_1));
		MobclickAgent.onPageStart(activity.getResources().getString(R.string.navightion_1_1));
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onFragmentPause(activity, activity.getResources().getString(R.string.navightion_1_1));
		MobclickAgent.onPageEnd(activity.getResources().getString(R.string.navightion_1_1));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1) {
			// Requires data to carry a "bundle" extra holding a Serializable under "topic".
			Bundle bundle = data.getBundleExtra("bundle");
			switch (requestCode) {
			case 21:
				// 添加新的组队
				Topic add_topic = (Topic) bundle.getSerializable("topic");
				// A newly created topic goes to the top of the list.
				dataTopic.add(0, add_topic);
				adapterTopic.notifyDataSetChanged();
				break;
			case 23:
				// 替换已有的组队
				Topic delete_topic = (Topic) bundle.getSerializable("topic");
				// Inserts the edited topic at the index of the element equal to it, then removes
				// the last equal element. For [A,B,C] with an edited B, the add gives [A,B',B,C]
				// and removing index 2 leaves [A,B',C].
				dataTopic.add(dataTopic.indexOf(delete_topic), delete_topic);
				dataTopic.remove(dataTopic.lastIndexOf(delete_topic));
				adapterTopic.notifyDataSetChanged();
				break;
			}
		}
	}

	private void initView(View view) {
		layout_update = (PtrFrameLayout) view.findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) view.findViewById(R.id.layout_load);
		lv_topic = (ListView) view.findViewById(R.id.lv_topic);

		layout_load.useDefaultHeader(); // cube-sdk 1.0.44: adds its default footer view
	}

	private void setClick() {
		// 下拉刷新组队
		layout_update.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefreshTopic();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_topic, header);
			}
		});
		// 上拉加载组队
		layout_load.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The next page is requested, and a successful response writes
				// the requested page back to currentPageTopic.
				getDataTopic(currentPageTopic + 1);
			}
		});
	}

	private void initData() {
		dataTopic = new ArrayList<Topic>();
		adapterTopic = new AdapterTopicDetailList(activity, dataTopic);
		lv_topic.setAdapter(adapterTopic);
		adapterTopic.setSelectListener(new OnSelectListener() {
			@Override
			public void onSelected(int pos) {
				doTopicDetail(pos);
			}
		});
		adapterTopic.setOnRatingClickListener(new AdapterTopicDetailList.OnRatingClickListener() {
			@Override
			public void onRatingClick(int pos) {
				doTopicDetail(pos);
			}
		});

		// The first load runs as soon as the view is built, with the progress dialog shown.
		downRefreshTopic();
	}

	/** 刷新组队 **/
	private void downRefreshTopic() {
		activity.showProgressDialog();
		getDataTopic(1);
	}

	/** 获得组队列表数据 **/
	private void getDataTopic(final int pageIndex) {
		NetHelper.getInstance().getTopicListNearby(pageIndex, new NetRequestCallBack() {
			public void onSuccess(NetRequestInfo info, NetResponseInfo responseInfo) {
				// Clearing in the callback, not before the request, keeps the old rows on screen
				// until a new first page arrives, and keeps them after an error.
				if (pageIndex == 1) {
					// 刷新
					dataTopic.clear();
				}
				activity.dismissProgressDialog();
				currentPageTopic = pageIndex;
				List<Topic> dataTopicTemp = responseInfo.getTopicList();
				dataTopic.addAll(dataTopicTemp);
				adapterTopic.notifyDataSetChanged();
				// dataTopic is never null at this point, so only the size test decides the empty
				// state.
				if (dataTopic == null || dataTopic.size() == 0) {
					isNullData = true;
					activity.showNullData();
				} else {
					isNullData = false;
					activity.dismissNullData();
				}
				layout_update.refreshComplete();
				// The first argument says whether the whole list is empty. The second allows more
				// loading only when this page was full: with a pageAmount of 10, a page of 10
				// items keeps load-more on, and a page of 7 turns it off.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), !BaseUtils.isEmptyList(dataTopicTemp) && dataTopicTemp.size() >= BaseInfo.pageAmount);
			}

			public void onError(NetRequestInfo info, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(responseInfo.getMessage());
				layout_update.refreshComplete();
				// After an error, more data is still reported as available so the user can pull up
				// to try again.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}

			public void onFailure(NetRequestInfo info, NetResponseInfo responseInfo) {
				activity.dismissProgressDialog();
				activity.showToastShort(BaseInfo.net_error_tips);
				layout_update.refreshComplete();
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}
		});
	}

	/** 组队信息详情 **/
	public void doTopicDetail(int pos) {
		// pos is an adapter row index into dataTopic, so it must be below the list size.
		activity.doTopicDetail(dataTopic.get(pos));
	}

}
