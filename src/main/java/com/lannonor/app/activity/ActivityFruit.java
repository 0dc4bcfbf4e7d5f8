/*
 * Shows the user's fruit balance in a pull-to-zoom header and links to the fruit mall, exchange,
 * detail report and an explanation web page. initView inflates three separate layouts (zoom,
 * header, content) and attaches them to the PullToZoomScrollViewEx. Each onResume refreshes the
 * red-dot indicator from preferences and fetches the fruit info again from the server. All four
 * entries are disabled during that request and re-enabled only on success. The exchange screen
 * receives the balance, wallet and exchange values parsed from the latest successful response.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Fruit;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import org.json.JSONObject;

/**
 * 水果
 */
public class ActivityFruit extends BaseActivity{
	private PullToZoomScrollViewEx sv;
	private View contentView;
	private View headView;
	private View zoomView;
	private View layout_fruit_mall;
	private View layout_fruit_exchange;
	private TextView tv_fruit;
	private View layout_fruit_detail;
	private View layout_fruit_explain;
	private View img_fruit_point;

	private Fruit fruit;
	/**
	 * These three values come from the server response and are forwarded unchanged to the exchange
	 * screen.
	 */
	private int fruit_balance;
	private int wallet_balance;
	private int exchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit);
		
		setTitleText("水果");
		setLeft1Visibility(true);
		
		initView();
		setClick();
	    initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dot is hidden when the preference has never been written, since the default is
		// false.
		setPointFruitVisibility(PreferencesHelper.getBooleanAttr(this, "is_point_fruit_visible", false));
		
		getFruitInfo();
	}

	/**
	 * 初始化组件关联
	 */
	private void initView() {
		sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
		zoomView = View.inflate(this, R.layout.layout_activity_fruit_zoom, null);
		headView = View.inflate(this, R.layout.layout_activity_fruit_head, null);
		contentView = View.inflate(this, R.layout.layout_activity_fruit_content, null);
		
		layout_fruit_mall = headView.findViewById(R.id.layout_fruit_mall);
		layout_fruit_exchange = headView.findViewById(R.id.layout_fruit_exchange);
		tv_fruit = (TextView) headView.findViewById(R.id.tv_fruit);
		
		layout_fruit_detail = contentView.findViewById(R.id.layout_fruit_detail);
		layout_fruit_explain = contentView.findViewById(R.id.layout_fruit_explain);
		img_fruit_point = contentView.findViewById(R.id.img_fruit_point);

		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;
		// A MeasureSpec of 0 means UNSPECIFIED, so the header is measured at its natural height.
		// That height, together with the full screen width, sizes the header area.
		headView.measure(0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(layoutParams);
		sv.setParallax(true);
	}

	/**
	 * 设置按钮事件监听关联
	 */
	private void setClick() {
		layout_fruit_mall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the mall entry requires a login check. The other three open without one.
				if(BaseInfo.checkLogin(ActivityFruit.this)) {
					doViewFruitMall();
				}
			}
		});
		layout_fruit_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFruitExchange();
			}
		});
		layout_fruit_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFruitReport();
			}
		});
		layout_fruit_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFruitExplain();
			}
		});
	}
	
	/**
	 * 设置按钮是否可用
	 */
	private void setEnable(boolean isEnable) {
		layout_fruit_mall.setEnabled(isEnable);
		layout_fruit_exchange.setEnabled(isEnable);
		layout_fruit_detail.setEnabled(isEnable);
		layout_fruit_explain.setEnabled(isEnable);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

	}
	
	/**
	 * 从服务器获取水果信息
	 */
	private void getFruitInfo() {
		// Entries stay disabled until a response succeeds, so the exchange screen never opens
		// before the three values are filled. After an error or failure they remain disabled until
		// the next onResume.
		setEnable(false);
		showProgressDialog();
		NetHelper.getInstance().getFruitInfo(new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				JSONObject dataObj = responseInfo.getDataObj();
				
				// optInt yields 0 for a missing or non-numeric key.
				fruit_balance = dataObj.optInt("total");
				wallet_balance = dataObj.optInt("money");
				exchange = dataObj.optInt("exchange");
				
				// The displayed total comes from this parsed Fruit object, not from fruit_balance,
				// so setData needs it to be non-null.
				fruit = responseInfo.getFruit();
				setData();
				setEnable(true);
			}
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
			}
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
			}
		});
	}
	
	/**
	 * 设置页面数据
	 * */
	private void setData() {
		tv_fruit.setText(fruit.getTotal() + "");
	}
	
	/**
	 * 查看水果明细
	 */
	private void doFruitReport() {
		Intent intent = new Intent(ActivityFruit.this, ActivityReportDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("report_type", "fruit");
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	/**
	 * 水果兑换
	 */
	private void doFruitExchange() {
		Intent intent = new Intent(ActivityFruit.this, ActivityFruitExchange.class);
		Bundle bundle = new Bundle();
		// Reads under the same "bundle" key and these three names are expected by
		// ActivityFruitExchange.
		bundle.putInt("fruit_balance", fruit_balance);
		bundle.putInt("wallet_balance", wallet_balance);
		bundle.putInt("exchange", exchange);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 查看水果规则说明（网页）
	 */
	private void doFruitExplain() {
		doWebView("水果获得说明", "http://app-host.example/app/explain/index.html");
	}
	
	/**
	 * 水果小红点显示/隐藏
	 * @param isVisibility true:显示; false:隐藏
	 */
	private void setPointFruitVisibility(boolean isVisibility) {
		// GONE rather than INVISIBLE, so the hidden dot takes no layout space.
		img_fruit_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}
}
