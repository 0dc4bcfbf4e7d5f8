/*
 * Shows two topic lists on one screen: a header list filled from getTopicListHot and a paged main
 * list filled from getTopicList, each bound to an AdapterTopicList over this activity's own
 * ArrayLists. getData feeds both lists: page 1 replaces the main list, later pages append to it,
 * and every reply replaces the header list. A follow tap moves a topic from the main list to the
 * header list and an unfollow tap moves it back, changing its count locally before the request
 * runs, and restoreFollow undoes the move if the request fails. Tapping a topic either returns it
 * to the caller or opens its detail list, depending on isChooseTopic.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterTopicList;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Topic;
import com.lannonor.app.interfaces.OnSelectListener;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * title: 话题
 */
public class ActivityTopicList extends BaseActivity {

	/**
	 * Read from the "bundle" extra in onCreate and left false when no bundle is passed, so a tap
	 * then opens the detail screen instead of returning a result.
	 */
	private boolean isChooseTopic;// 是否是选择话题功能

	private PtrFrameLayout layout_update;
	private LoadMoreListViewContainer layout_load;
	private ListView lv_topic;
	/**
	 * Header of lv_topic that holds lv_topic_hot, so the header list scrolls together with the
	 * main list.
	 */
	private View headView;
	private ListView lv_topic_hot;

	private List<Topic> dataTopicHot;
	private List<Topic> dataTopic;
	private AdapterTopicList adapterTopicHot;
	private AdapterTopicList adapterTopic;
	/**
	 * Page of the last successful reply; a pull-down refresh moves it back to 1 only when its
	 * reply arrives.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);

		setTitleText("话题");
		setLeft1Visibility(true);
		// The caller must put the flag inside a Bundle stored under "bundle", not as a direct
		// extra.
		Bundle b = getIntent().getBundleExtra("bundle");
		if (b != null) {
			isChooseTopic = b.getBoolean("isChooseTopic", false);
		}

		initView();
		setClick();
		initData();
	}

	private void initView() {
		layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
		lv_topic = (ListView) findViewById(R.id.lv_topic);
		headView = View.inflate(this, R.layout.layout_activity_topic_list_head, null);
		lv_topic_hot = (ListView) headView.findViewById(R.id.lv_topic_hot);
		// addHeaderView runs before initData calls setAdapter, which older Android versions
		// require.
		lv_topic.addHeaderView(headView);
	}

	private void setClick() {
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading through parent.getAdapter() handles the header offset: in lv_topic the
				// header row at position 0 has null data, fails the instanceof test, and the tap
				// is ignored.
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof Topic) {
					Topic topic = (Topic) item;
					// 起止时间相同或当前处于话题的时间段内，才可以选择该话题
					String timeFrom = topic.getDate_from();
					String timeTo = topic.getDate_to();
					boolean timeRespons = timeFrom.equals(timeTo)
							|| BaseUtils.isBetweenTime(timeFrom, timeTo);
					if (timeRespons) {
						// Both paths pass the Topic as a Serializable inside a Bundle under the
						// "bundle" extra, the same key this screen reads in onCreate.
						Bundle b = new Bundle();
						b.putSerializable("topic", topic);
						if (isChooseTopic) {
							Intent intent = new Intent();
							intent.putExtra("bundle", b);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Intent intent = new Intent(ActivityTopicList.this,
									ActivityTopicDetailListAll.class);
							intent.putExtra("bundle", b);
							startActivity(intent);
						}
					} else {
						Log.e("Topic Select", "can not select");
						showDialogOneButtonDefault(ActivityTopicList.this, "当前时间段无法选择此话题哟~",
								true);
					}

				}
			}
		};
		// One listener serves both lists, so a tap on either goes through the same time check.
		lv_topic_hot.setOnItemClickListener(itemListener);
		lv_topic.setOnItemClickListener(itemListener);

		layout_update.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Checks lv_topic instead of the content view, so pull-to-refresh starts only when
				// the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_topic,
						header);
			}
		});

		layout_load.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The next page is requested. Only a successful reply sets currentPage to the page
				// it answered.
				getData(currentPage + 1);
			}
		});
	}

	private void initData() {
		// 设置数据源
		dataTopicHot = new ArrayList<Topic>();
		adapterTopicHot = new AdapterTopicList(this, dataTopicHot);
		adapterTopicHot.setNeedShowType(true);
		lv_topic_hot.setAdapter(adapterTopicHot);

		dataTopic = new ArrayList<Topic>();
		adapterTopic = new AdapterTopicList(this, dataTopic);
		lv_topic.setAdapter(adapterTopic);

		// The first load goes through downRefresh, so it shows the progress dialog and asks for
		// page 1.
		downRefresh();

		// 设置关注和取消关注
		adapterTopicHot.setSelectListener(new OnSelectListener() {

			@Override
			public void onSelected(int position) {
				// The header list's toggle unfollows and the main list's toggle follows, and
				// position indexes the list behind that adapter.
				Topic topic = dataTopicHot.get(position);
				doUnFollow(topic);
			}
		});

		adapterTopic.setSelectListener(new OnSelectListener() {

			@Override
			public void onSelected(int position) {
				Topic topic = dataTopic.get(position);
				doFollow(topic);
			}
		});
	}

	private void downRefresh() {
		showProgressDialog();
		getData(1);
	}

	private void refreshListData() {
		// Only the main list is re-sorted; the header list keeps the reply's order, with followed
		// topics appended at its end.
		Collections.sort(dataTopic, new CountFollowComparator());
		adapterTopicHot.notifyDataSetChanged();
		adapterTopic.notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 * 
	 * @param pageIndex
	 */
	private void getData(final int pageIndex) {
		NetHelper.getInstance().getTopicList(pageIndex, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// Set before the lists change, so the next load-more continues from this page.
				currentPage = pageIndex;
				if (pageIndex == 1) {
					dataTopic.clear();
				}

				// The header list is replaced with whatever each reply holds, including replies to
				// load-more pages.
				dataTopicHot.clear();
				List<Topic> dataTopicHotTemp = responseInfo.getTopicListHot();
				dataTopicHot.addAll(dataTopicHotTemp);

				List<Topic> dataTopicTemp = responseInfo.getTopicList();
				dataTopic.addAll(dataTopicTemp);

				refreshListData();

				layout_update.refreshComplete();
				// The first argument tells the footer the main list is empty; the second offers
				// more pages only when this reply held a full page, so a reply with fewer than
				// pageAmount items ends paging.
				layout_load.loadMoreFinish(
						BaseUtils.isEmptyList(dataTopic),
						!BaseUtils.isEmptyList(dataTopicTemp)
								&& dataTopicTemp.size() >= BaseInfo.pageAmount);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
				layout_update.refreshComplete();
				// hasMore is true here so load-more can run again as a retry, while currentPage
				// stays unchanged.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
				layout_update.refreshComplete();
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}
		});
	}

	/**
	 * 关注话题
	 * 
	 * @param topic
	 */
	private void doFollow(final Topic topic) {
		// 本地数据
		topic.setIs_followed(true);
		// The lists change locally first and the request runs afterwards. If the request fails,
		// the local state is put back and a message is shown.
		topic.setCount_follows(topic.getCount_follows() + 1);
		// remove matches by Topic's equals, and the topic is appended at the end of the header
		// list.
		dataTopic.remove(topic);
		dataTopicHot.add(topic);
		refreshListData();

		// 远程数据
		NetHelper.getInstance().doFollowTopic(topic.getId(), new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// TODO 目前不做任何处理
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				restoreFollow(topic, false, responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				restoreFollow(topic, false, BaseInfo.net_error_tips);
			}
		});
	}

	/**
	 * 取消关注话题
	 * 
	 * @param topic
	 */
	private void doUnFollow(final Topic topic) {
		// 本地数据
		topic.setIs_followed(false);
		// Example: 10 follows becomes 9 here; if the request fails, restoreFollow adds 1 back to
		// give 10.
		topic.setCount_follows(topic.getCount_follows() - 1);
		dataTopicHot.remove(topic);
		dataTopic.add(topic);
		refreshListData();

		// 远程数据
		NetHelper.getInstance().doUnFollowTopic(topic.getId(), new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// TODO 目前不做任何处理
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				restoreFollow(topic, true, responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				restoreFollow(topic, true, BaseInfo.net_error_tips);
			}
		});
	}

	/**
	 * followed is the state to restore: true moves the topic from the main list back to the header
	 * list and adds one follow, false does the reverse and subtracts one.
	 */
	private void restoreFollow(Topic topic, boolean followed, String message) {
		List<Topic> from = followed ? dataTopic : dataTopicHot;
		List<Topic> to = followed ? dataTopicHot : dataTopic;
		// If a refresh removed the topic in the meantime, as judged by equals, nothing is moved or
		// recounted, but the message is still shown.
		if (from.remove(topic)) {
			topic.setIs_followed(followed);
			topic.setCount_follows(topic.getCount_follows() + (followed ? 1 : -1));
			to.add(topic);
			refreshListData();
		}
		showToastShort(message);
	}

	/**
	 * Orders by follow count descending, then feed count descending, then by name in reverse
	 * natural order, because data2 is compared to data1; getName must not return null.
	 */
	private class CountFollowComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			Topic data1 = (Topic) lhs;
			Topic data2 = (Topic) rhs;
			// 按照关注数从多到少排序
			int flag = Integer.compare(data2.getCount_follows(), data1.getCount_follows());
			if (flag == 0) {
				// 关注数相同时，按照文章数从多到少排序
				flag = Integer.compare(data2.getCount_feeds(), data1.getCount_feeds());
			}
			if (flag == 0) {
				// 文章数也相同时，按照名字排序
				flag = data2.getName().compareTo(data1.getName());
			}
			return flag;
		}
	}
}
