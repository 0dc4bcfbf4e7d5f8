/*
 * Provides a form for submitting a new topic with two options, sent by the title bar's right
 * button, which initData relabels as the submit button. The three text fields sit in a separately
 * inflated content view, placed inside a PullToZoomScrollViewEx together with its header and zoom
 * views. checkData copies the field text into the topic and option fields that doSubmit then
 * sends, so validation must run before each submit. After a successful submit, a two-button dialog
 * lets the user leave or clear the form and write another topic.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

public class ActivityAroundTopicSend extends BaseActivity {
	private TextView right_1;
	private View headView;
	private View zoomView;
	private View contentView;
	private PullToZoomScrollViewEx sv;
	private EditText edt_topic;
	private EditText edt_option_1;
	private EditText edt_option_2;
	private String topic;
	private String option_1;
	private String option_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_topic_send);
		setTitleText("我要出题");
		setLeft1Visibility(true);
		setRight1Visibility(true);

		initView();
		setClick();
		initData();
	}

	private void initView() {
		right_1 = (TextView) getRight1();
		// The head, zoom and content layouts are inflated without a parent and then handed to sv,
		// so the edit fields are found on contentView, the view that holds them.
		headView = View.inflate(this, R.layout.layout_activity_around_topic_send_head, null);
		zoomView = View.inflate(this, R.layout.layout_activity_around_topic_send_zoom, null);
		contentView = View.inflate(this, R.layout.layout_activity_around_topic_send_content, null);

		// content
		edt_topic = (EditText) contentView.findViewById(R.id.edt_topic);
		edt_option_1 = (EditText) contentView.findViewById(R.id.edt_option_1);
		edt_option_2 = (EditText) contentView.findViewById(R.id.edt_option_2);

		sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);
		// measure(0, 0) is an unspecified measure, which gives the header's natural height before
		// layout; that height and the screen width become the header's layout size.
		headView.measure(0, 0);
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(getScreenWidth(),
				headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(headLayoutParams);
		sv.setParallax(false);
	}

	private void setClick() {
		right_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only when checkData finds all three fields filled; otherwise checkData
				// has already shown a prompt.
				if (checkData()) {
					doSubmit();
				}
			}
		});
	}

	private void initData() {
		right_1.setText("提交");
	}

	// 点击继续出题
	private void returnCreatState() {
		// 清空数据
		edt_topic.setText(null);
		edt_option_1.setText(null);
		edt_option_2.setText(null);
		edt_topic.requestFocus();
	}

	private boolean checkData() {
		boolean valid = false;
		topic = edt_topic.getText().toString();
		option_1 = edt_option_1.getText().toString();
		option_2 = edt_option_2.getText().toString();

		// The first empty field wins. For example, with a topic but no option A, only the option A
		// prompt appears. Text of spaces only passes, because isEmpty checks length alone.
		if (TextUtils.isEmpty(topic)) {
			showDialogOneButton("请填写题目", false);
		} else if (TextUtils.isEmpty(option_1)) {
			showDialogOneButton("请填写选项A", false);
		} else if (TextUtils.isEmpty(option_2)) {
			showDialogOneButton("请填写选项B", false);
		} else {
			valid = true;
		}
		return valid;
	}

	private void doSubmit() {
		// Each of the three callbacks below dismisses this dialog before showing its result.
		showProgressDialog(false, false);
		NetHelper.getInstance().doAroundTopicSend(topic, option_1, option_2, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogResult("提交成功，请耐心等待审核通过");
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButton(BaseInfo.net_error_tips, false);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButton(responseInfo.getMessage(), false);
			}
		});
	}

	/**
	 * Only OnLeftButtonClick acts. It dismisses the dialog and, when isNeedFinish is true, also
	 * closes the activity. Every caller in this class passes false, so the form stays open for
	 * corrections.
	 */
	private void showDialogOneButton(String content, final boolean isNeedFinish) {
		showDialogOneButton(ActivityAroundTopicSend.this, content, "确定", false, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {
			}

			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
				if (isNeedFinish) {
					finish();
				}
			}

			@Override
			public void OnCenterButtonClick(View v) {
			}
		});
	}

	private void showDialogResult(String content) {
		// The left button closes the screen, while the right button clears the form for another
		// topic.
		showDialogTwoButton(ActivityAroundTopicSend.this, content, "离开", "继续出题", true, false,
				new OnDialogButtonClickListener() {
					@Override
					public void OnRightButtonClick(View v) {
						dismissDialog();
						returnCreatState();
					}

					@Override
					public void OnLeftButtonClick(View v) {
						dismissDialog();
						finish();
					}

					@Override
					public void OnCenterButtonClick(View v) {
					}
				});
	}
}
