/*
 * Shows one topic above its replies and lets the user reply to the topic or to a reply's author.
 * The topic arrives as a Serializable under "topic" and is shown as a one-item list inside the
 * header of the reply list. Each getData call, on open and on pull-to-refresh, replaces both the
 * topic and the replies. Tapping a reply aims the next reply at its author, and the topic
 * adapter's select callback aims it back at the topic. Back and the left title button both go
 * through doFinish, which returns the latest topic.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterReply;
import com.lannonor.app.adapter.AdapterTopicDetailList;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Reply;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicDetail extends BaseActivity {

	private SwipeRefreshLayout srl_content;
	private ListView lv_reply;
	private View headView;
	private ListView lv_topic;

	private EditText edt_content;
	private Button btn_submit;

	private List<Topic> dataTopic;
	private List<Reply> dataReply;

	private AdapterTopicDetailList adapterTopic;
	private AdapterReply adapterReply;

	private String content;
	/**
	 * The user the next reply addresses; null means the topic itself.
	 */
	private User toUser;

	/**
	 * Starts as the passed-in topic and is replaced by each successful fetch; getData needs its
	 * id.
	 */
	private Topic topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		setTitleText("动态详情");
		setLeft1Visibility(true);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			topic = (Topic) bundle.getSerializable("topic");
		}
		initView();
		setClick();
		initData();
	}

	@Override
	public void onBackPressed() {
		doFinish();
	}

	private void initView() {
		srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
		lv_reply = (ListView) findViewById(R.id.lv_reply);
		edt_content = (EditText) findViewById(R.id.edt_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		headView = View.inflate(this, R.layout.layout_activity_topic_detail_head, null);
		lv_topic = (ListView) headView.findViewById(R.id.lv_topic);
		// Makes the topic header position 0 of lv_reply, so replies start at position 1.
		lv_reply.addHeaderView(headView);
		srl_content.setColorSchemeResources(R.color.main);
	}

	private void setClick() {
		getLeft1().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();

			}
		});
		srl_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getData();
			}
		});
		lv_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header was added without data, so tapping it yields null and leaves the
				// reply target as it is.
				Reply reply = (Reply) parent.getAdapter().getItem(position);
				if (reply == null) {
					return;
				}
				setToUser(reply.getFromuser());
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only when BaseInfo.checkLogin returns true, and sends to whichever target
				// was set last.
				if (BaseInfo.checkLogin(ActivityTopicDetail.this)) {
					doTopicReply(toUser);
				}
			}
		});
	}

	private void initData() {
		dataTopic = new ArrayList<Topic>();
		dataTopic.add(topic);
		adapterTopic = new AdapterTopicDetailList(this, dataTopic);
		lv_topic.setAdapter(adapterTopic);
		adapterTopic.setSelectListener(new OnSelectListener() {

			@Override
			public void onSelected(int position) {
				setToUser(null);
			}
		});
		adapterTopic.setOnRatingClickListener(new AdapterTopicDetailList.OnRatingClickListener() {

			@Override
			public void onRatingClick(int position) {
				// Position 1 is the first reply, just below the topic header.
				lv_reply.smoothScrollToPositionFromTop(1, 0);
			}
		});
		adapterTopic.setOnDeleteClickListener(new AdapterTopicDetailList.onDeleteClickListener() {

			@Override
			public void onDeleteClick(int position) {
				// Calls finish directly rather than doFinish, so no topic result is set.
				finish();
			}
		});
		adapterTopic.setCanDel(false);
		dataReply = new ArrayList<Reply>();
		adapterReply = new AdapterReply(this, dataReply);
		lv_reply.setAdapter(adapterReply);
		getData();
	}

	private void setToUser(User toUser) {
		this.toUser = toUser;
		// The hint shows who the reply goes to, and focus plus keyboard let the user type at once.
		String hint = toUser == null ? "请输入你的回复内容" : "回复 " + toUser.getName() + " ：";
		edt_content.setHint(hint);
		edt_content.requestFocus();
		showKeyboard();
	}

	// 获取数据
	private void getData() {
		showProgressDialog();
		NetHelper.getInstance().getTopicDetail(topic.getId(), new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				srl_content.setRefreshing(false);
				dataTopic.clear();
				topic = responseInfo.getTopic();
				dataTopic.add(topic);
				adapterTopic.notifyDataSetChanged();

				dataReply.clear();
				// Replies with an empty body are dropped, so lv_reply can show fewer replies than
				// the topic holds.
				for (Reply reply : topic.getReplies()) {
					if (!TextUtils.isEmpty(reply.getBody())) {
						dataReply.add(reply);
					}
				}
				adapterReply.notifyDataSetChanged();
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				srl_content.setRefreshing(false);
				showToastShort(responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				srl_content.setRefreshing(false);
				showToastShort(BaseInfo.net_error_tips);
			}
		});
	}

	private void doTopicReply(User toUser) {
		// An empty input sends nothing and gives no message.
		content = edt_content.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			// The field is cleared before the request, so the text stays only in the content
			// field.
			edt_content.setText(null);
			// "0" replies to the topic itself rather than to a user
			String fuid = toUser == null ? "0" : toUser.getId();
			showProgressDialog(false, false);
			NetHelper.getInstance().doTopicReply(topic.getId(), fuid, content, new NetRequestCallBack() {

				@Override
				public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					dismissProgressDialog();
					// The reply the server returns is appended at the end without fetching the
					// list again.
					dataReply.add(responseInfo.getReply());
					adapterReply.notifyDataSetChanged();
				}

				@Override
				public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					dismissProgressDialog();
					srl_content.setRefreshing(false);
					showToastShort(responseInfo.getMessage());
				}

				@Override
				public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					dismissProgressDialog();
					srl_content.setRefreshing(false);
					showToastShort(BaseInfo.net_error_tips);
				}
			});
		}
	}

	/**
	 * Returns the topic as a Serializable under "topic" inside a "bundle" extra, with RESULT_OK.
	 */
	private void doFinish() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		intent.putExtra("bundle", bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
