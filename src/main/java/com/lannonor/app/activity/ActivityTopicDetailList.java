/*
 * Shows a paged list of topics posted by one user: the user passed in the intent bundle or, when
 * none is given, the own list, which also gets a send button and a message button. onCreate reads
 * the user, then runs initView, setClick and initData in that order, because the handlers and the
 * adapter need the views found first. The first load and pull-to-refresh fetch page 1 and replace
 * the list, while scrolling to the end fetches the next page and appends it. dataTopic is the one
 * list shared by the adapter, the network callbacks and onActivityResult, and each change to it is
 * followed by notifyDataSetChanged.
 */
package com.lannonor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterTopicDetailList;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnSelectListener;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicDetailList extends BaseActivity{

	private TextView right_1;
	/**
	 * Null selects the own list, which the server is asked for with the id "0".
	 */
	private User user;
	private Button btn_topic_send;
	
	private PtrFrameLayout layout_update;
	private LoadMoreListViewContainer layout_load;
	private ListView lv_topic;
	private AdapterTopicDetailList adapterTopic;
	private List<Topic>dataTopic;
	/**
	 * Last page that loaded successfully; it starts at 1 and is written only in onSuccess.
	 */
	private int currentPageTopic = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_list_mine);
		setLeft1Visibility(true);
		Bundle b = getIntent().getBundleExtra("bundle");
		if(b != null){
			user = (User) b.getSerializable("user");
		}
		initView();
		setClick();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The marker is re-read on every resume, so a flag changed on another screen shows up when
		// returning here; it never appears on another user's list.
		setRight1PointVisibility(user == null && PreferencesHelper.getBooleanAttr(
				this, "is_point_topic_visible", false));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled child screen, leaves the list as it is.
		if(resultCode == Activity.RESULT_OK){
			Bundle b = data.getBundleExtra("bundle");
			switch(requestCode){
			case 21:
				{
					Topic topic = (Topic) b.getSerializable("topic");
					// A newly sent topic goes to the top without a reload from the server.
					dataTopic.add(0, topic);
					adapterTopic.notifyDataSetChanged();
					break;
				}
			case 23:
				{
					// replace the existing entry with the returned topic
					Topic topic = (Topic) b.getSerializable("topic");
					// Equality comes from Topic.equals: with one match at index 4, the returned
					// copy is inserted at 4, the old entry shifts to 5, and lastIndexOf then
					// removes it.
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
		right_1 = (TextView) getRight1();
		layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
		lv_topic = (ListView) findViewById(R.id.lv_topic);
		btn_topic_send = (Button) findViewById(R.id.btn_topic_send);
	}

	private void setClick(){
		right_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTopicMessage();
			}
		});
		layout_update.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				downRefreshTopic();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_topic, header);
			}
		});
		layout_load.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The next page is requested without moving the counter. onSuccess sets it to
				// the page that actually arrived.
				getDataTopic(currentPageTopic + 1);
			}
		});
		btn_topic_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSendTopic();
			}
		});
	}
	
	private void initData(){
		String titleText = "我的动态";
		if(user != null){
			titleText = user.getName()+"的动态";
		}
		setTitleText(titleText);
		// The send and message buttons appear only on the own list.
		btn_topic_send.setVisibility(user == null?View.VISIBLE:View.GONE);
		setRight1Visibility(user == null);
		right_1.setText("消息");
		
		dataTopic = new ArrayList<>();
		adapterTopic = new AdapterTopicDetailList(ActivityTopicDetailList.this, dataTopic);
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
		NetHelper.getInstance().getTopicListPerson(pageIndex,user == null?"0":user.getId(), new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo,NetResponseInfo responseInfo){
				// Old items are cleared only once page 1 has arrived, so a failed refresh keeps
				// the list on screen.
				if(pageIndex == 1){
					dataTopic.clear();
				}
				dismissProgressDialog();
				// With page 2 shown, load-more asks for 3 and success sets the counter to 3; an
				// error leaves it at 2, so the next attempt asks for 3 again.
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
				// The second argument is true only when this page had at least BaseInfo.pageAmount
				// items, so a short or empty page ends load-more.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataTopic), !BaseUtils.isEmptyList(dataTopicTemp)&&dataTopicTemp.size()>=BaseInfo.pageAmount);
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo,NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
				layout_update.refreshComplete();
				// On error more data is still reported, so load-more stays available for another
				// try.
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
