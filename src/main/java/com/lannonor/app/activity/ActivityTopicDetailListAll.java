/*
 * Shows a paged list of the posts under one topic, taken from the intent bundle, with a button
 * that opens the send screen for that topic. onCreate reads the topic, then initView, setClick and
 * initData run in that order, because the handlers and the adapter need the views found first. The
 * first load and pull-to-refresh fetch page 1 and replace dataTopic, while load-more fetches the
 * next page and appends it. That one list is shared by the adapter, the network callbacks and
 * onActivityResult, and each change is followed by notifyDataSetChanged.
 */
package com.lannonor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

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

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicDetailListAll extends BaseActivity{

	private Button btn_topic_send;
	
	private PtrFrameLayout layout_update;
	private LoadMoreListViewContainer layout_load;
	private ListView lv_topic;
	private AdapterTopicDetailList adapterTopic;
	private List<Topic>dataTopic;
	/**
	 * Its id selects which posts the server returns, and the same object is handed to the send
	 * screen.
	 */
	private Topic topic;
	
	/**
	 * Last page that loaded successfully; only onSuccess moves it.
	 */
	private int currentPageTopic = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_list_all);
		setTitleText("话题动态");
		setLeft1Visibility(true);
		Bundle b = getIntent().getBundleExtra("bundle");
		if(b != null){
			topic = (Topic) b.getSerializable("topic");
		}
		initView();
		setClick();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the list unchanged.
		if(resultCode == Activity.RESULT_OK){
			Bundle b = data.getBundleExtra("bundle");
			switch(requestCode){
			case 21:
				{
					Topic topic = (Topic) b.getSerializable("topic");
					// A new post is shown first without reloading from the server.
					dataTopic.add(0, topic);
					adapterTopic.notifyDataSetChanged();
					break;
				}
			case 23:
				{
					// replace the existing entry with the returned topic
					Topic topic = (Topic) b.getSerializable("topic");
					// Matching uses Topic.equals: the returned copy is inserted at the first
					// match's index, pushing the old entry one place down, where lastIndexOf finds
					// and removes it.
					dataTopic.add(dataTopic.indexOf(topic), topic);
					dataTopic.remove(dataTopic.lastIndexOf(topic));
					adapterTopic.notifyDataSetChanged();
					break;
				}
			default:
				break;
			}
		}
	}

	private void initView(){
		layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
		lv_topic = (ListView) findViewById(R.id.lv_topic);
		btn_topic_send = (Button) findViewById(R.id.btn_topic_send);
	}

	private void setClick(){
		layout_update.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefreshTopic();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh starts only when the list is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_topic, header);
			}
		});
		layout_load.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The counter advances only in onSuccess, to the page that actually loaded.
				getDataTopic(currentPageTopic + 1);
			}
		});
		btn_topic_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSendTopic(topic);
			}
		});
	}
	
	private void initData(){
		dataTopic = new ArrayList<>();
		adapterTopic = new AdapterTopicDetailList(this, dataTopic);
		lv_topic.setAdapter(adapterTopic);
		adapterTopic.setSelectListener(new OnSelectListener() {	
			@Override
			public void onSelected(int position) {
				doTopicDetail(dataTopic.get(position));
			}
		});
		downRefreshTopic();
	}
	
	private void downRefreshTopic(){
		showProgressDialog();
		getDataTopic(1);
	}
	
	private void getDataTopic(final int pageIndex){
		NetHelper.getInstance().getTopicListNearby(pageIndex,topic.getId(), new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo,NetResponseInfo responseInfo){
				// The list is cleared only after page 1 has arrived, so a failed refresh keeps the
				// old posts.
				if(pageIndex == 1){
					dataTopic.clear();
				}
				dismissProgressDialog();
				// From page 3, success on a load-more request sets 4; on error it stays 3, so the
				// next attempt asks for 4 again.
				currentPageTopic = pageIndex;
				List<Topic> dataTopicTemp = responseInfo.getTopicList();
				dataTopic.addAll(dataTopicTemp);
				adapterTopic.notifyDataSetChanged();
				if(dataTopic == null || dataTopic.size() == 0){
					showNullData();
				}else{
					dismissNullData();
				}
				layout_update.refreshComplete();
				// More pages are reported only when this page held at least BaseInfo.pageAmount
				// items.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), !BaseUtils.isEmptyList(dataTopicTemp)&&dataTopicTemp.size()>=BaseInfo.pageAmount);
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo,NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
				layout_update.refreshComplete();
				// On error more data is still reported, so load-more can be tried again.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo,NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
				layout_update.refreshComplete();
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), true);
			}
		});
	}
}
