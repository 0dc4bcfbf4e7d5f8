/*
 * Shows a pull-to-zoom header whose five digit views count up from 0 to countTotal and opens
 * ActivityVentSend from the submit button. startNumChange increments countNow, redraws the digits
 * and schedules the next Handler message, so the count rises by one every TIME_NUM_CHANGE
 * milliseconds until it reaches countTotal.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

public class ActivityVent extends BaseActivity {

	private static final int HANDLER_NUM_CHANGE = 1;
	/**
	 * Delay in milliseconds between steps; at 10 ms, counting to 5215 takes at least about 52
	 * seconds.
	 */
	private static long TIME_NUM_CHANGE = 10;// 数字变化的时间间隔
	private PullToZoomScrollViewEx sv;
	private View headView;
	private View zoomView;
	private View contentView;

	private View layout_back;
	private View layout_help;
	private Button btn_submit;
	private int countTotal = 5215;// 总数
	private int countNow;// 当前数
	private TextView tv_num_1;
	private TextView tv_num_2;
	private TextView tv_num_3;
	private TextView tv_num_4;
	private TextView tv_num_5;

	/**
	 * Each message runs exactly one counting step, and onDestroy stops the chain.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_NUM_CHANGE:
					startNumChange();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vent);

		setTitleText("发泄车");
		setTitleBarVisibility(false);

		initView();
		setClick();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending messages ends the chain, so startNumChange never updates views after
		// the activity is destroyed.
		handler.removeMessages(HANDLER_NUM_CHANGE);
		super.onDestroy();
	}

	private void initView() {
		headView = View.inflate(this, R.layout.layout_activity_vent_head, null);
		zoomView = View.inflate(this, R.layout.layout_activity_vent_zoom, null);
		contentView = View.inflate(this, R.layout.layout_activity_vent_content, null);
		tv_num_1 = (TextView) headView.findViewById(R.id.tv_num_1);
		tv_num_2 = (TextView) headView.findViewById(R.id.tv_num_2);
		tv_num_3 = (TextView) headView.findViewById(R.id.tv_num_3);
		tv_num_4 = (TextView) headView.findViewById(R.id.tv_num_4);
		tv_num_5 = (TextView) headView.findViewById(R.id.tv_num_5);
		btn_submit = (Button) headView.findViewById(R.id.btn_submit);
		sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
		layout_back = findViewById(R.id.layout_back);
		layout_help = findViewById(R.id.layout_help);

		// 为状态栏留出顶部间距
		FrameLayout.LayoutParams layoutParams;
		// The title bar is hidden, so the back and help buttons are pushed down by the status bar
		// height; the casts require both views to sit in FrameLayouts.
		layoutParams = (FrameLayout.LayoutParams) layout_back.getLayoutParams();
		layoutParams.topMargin += statusBarHeight;
		layout_back.setLayoutParams(layoutParams);

		layoutParams = (FrameLayout.LayoutParams) layout_help.getLayoutParams();
		layoutParams.topMargin += statusBarHeight;
		layout_help.setLayoutParams(layoutParams);

		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);
		// measure(0, 0) uses UNSPECIFIED specs and gives the header's natural height, which the
		// layout params pair with the full screen width.
		headView.measure(0, 0);
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(getScreenWidth(),
				headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(headLayoutParams);
		sv.setParallax(false);
	}

	private void setClick() {
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToastShort("帮助");
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}

	private void initData() {
		startNumChange();
	}

	private void doSubmit() {
		Intent intent = new Intent(this, ActivityVentSend.class);
		startActivity(intent);
	}

	private void refreshNum(int num) {
		// Splits num into five decimal digits, e.g. 5215 gives 0,5,2,1,5; values of 100000 or more
		// show only their last five digits.
		int num_5 = num % 10;
		int num_4 = num / 10 % 10;
		int num_3 = num / 100 % 10;
		int num_2 = num / 1000 % 10;
		int num_1 = num / 10000 % 10;
		tv_num_1.setText(num_1 + "");
		tv_num_2.setText(num_2 + "");
		tv_num_3.setText(num_3 + "");
		tv_num_4.setText(num_4 + "");
		tv_num_5.setText(num_5 + "");
	}

	private void startNumChange() {
		// Once countNow equals countTotal no message is sent, so the counter stops.
		if (countNow < countTotal) {
			countNow++;
			refreshNum(countNow);
			handler.sendEmptyMessageDelayed(HANDLER_NUM_CHANGE, TIME_NUM_CHANGE);
		}
	}
}
