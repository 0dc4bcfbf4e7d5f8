/*
 * Lets the user buy fruit with wallet money at a fixed rate that the caller passes in. The typed
 * count drives a live price label and the submit button. Submitting sends the count to the server,
 * and its reply sets target wallet and fruit values. After the result dialog is closed, a
 * self-rescheduling Handler message steps the shown balances toward those targets every 20 ms.
 * wallet_balance and fruit_balance hold what is on screen, and the _new fields hold the targets.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONObject;

/***
 * 兑换水果
 *
 */
public class ActivityFruitExchange extends BaseActivity{

	/** 钱包余额变化刷新时间毫秒数 **/
	private static final long  TIME_NUM_CHANGE = 20;
	/** 钱包余额变化刷新Handler消息 **/
	private static final int  HANDLER_NUM_CHANGE = 0x0001;
	
	private PullToZoomScrollViewEx sv;
	
	private View zoomView;
	private View headView;
	private View contentView;
	/** 钱包余额 **/
	private TextView tv_money;
	/** 个人积分 **/
	private TextView tv_fruit;
	/** 兑换比例 **/
	private TextView tv_exchange;
	/** 钱包充值 **/
	private TextView tv_wallet_recharge;
	/** 兑换金额 **/
	private TextView tv_content;
	/** 兑换数量 **/
	private EditText edt_content;
	/** 提交 **/
	private Button btn_submit;
	
	/** 初始余额 **/
	private int wallet_balance;
	/** 初始积分 **/
	private int fruit_balance;
	/** 余额 **/
	private int wallet_balance_new;
	/** 积分 **/
	private int fruit_balance_new;
	
	/** 兑换比例-一元兑换多少水果 **/
	private int exchange;
	
	/**
	 * Fruit count typed in edt_content, 0 when the field is empty; both the price label and the
	 * purchase request use it.
	 */
	private int countFruit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_exchange);
		
		setTitleText("兑换水果");
		setLeft1Visibility(true);
		
		// The caller passes balances and rate in a Bundle under "bundle", and without it every
		// value stays 0. Shown and target values start equal, so no count animation runs until a
		// purchase reply changes the targets.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle != null)
		{
			fruit_balance = bundle.getInt("fruit_balance");
			fruit_balance_new = fruit_balance;
			wallet_balance = bundle.getInt("wallet_balance");
			wallet_balance_new = wallet_balance;
			exchange = bundle.getInt("exchange");
		}
		
		// Order matters, because setClick and initData use the views that initView looks up.
		initView();
		setClick();
		initData();
	}

	private void initView()
	{
		sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
		
		zoomView = View.inflate(this, R.layout.layout_activity_fruit_exchange_zoom, null);
		headView = View.inflate(this, R.layout.layout_activity_fruit_exchange_head, null);
		contentView = View.inflate(this, R.layout.layout_activity_fruit_exchange_content, null);
		
		tv_money = (TextView)headView.findViewById(R.id.tv_money);
		tv_fruit = (TextView)headView.findViewById(R.id.tv_fruit);
		tv_exchange = (TextView)headView.findViewById(R.id.tv_exchange);
		tv_wallet_recharge = (TextView)headView.findViewById(R.id.tv_wallet_recharge);
		tv_content = (TextView)contentView.findViewById(R.id.tv_content);
		edt_content = (EditText)contentView.findViewById(R.id.edt_content);
		btn_submit = (Button)contentView.findViewById(R.id.btn_submit);

		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenWidth = metrics.widthPixels;

		// Measuring with 0 specs (unspecified mode) gives the header's natural height, which
		// together with the full screen width sizes the header area of the zoom scroll view.
		headView.measure(0, 0);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, headView.getMeasuredHeight());

		sv.setHeaderLayoutParams(headerParams);

		sv.setParallax(false);
	}
	
	private void setClick()
	{
		// 钱包充值
		tv_wallet_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWalletRechange();
			}
		});
		edt_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Empty text counts as 0, which also disables the submit button through
				// refreshViewData.
				if (s.length() > 0)
					countFruit = Integer.parseInt(s.toString());
				else
					countFruit = 0;
				
				refreshViewData();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}
	
	private void initData()
	{
		refreshBalanceData();
		
		tv_exchange.setText(exchange + "个水果/1元");
		
		refreshViewData();
	}
	
	private void refreshBalanceData()
	{
		tv_money.setText(wallet_balance + "");
		tv_fruit.setText(fruit_balance + "");
		
		
	}
	
	/** 余额和水果动画 **/
	
	private void startNumChange()
	{
		// Each call moves fruit up by 1 and wallet down by 1 toward their targets, then
		// reschedules itself after TIME_NUM_CHANGE ms, and it stops once neither condition holds.
		// Example: wallet 100 to target 90 takes 10 ticks, about 200 ms, while fruit climbs during
		// the same ticks.
		if(fruit_balance < fruit_balance_new || wallet_balance > wallet_balance_new)
		{
			if(fruit_balance < fruit_balance_new)
				fruit_balance ++;
			
			if(wallet_balance > wallet_balance_new)
				wallet_balance --;
			
			refreshBalanceData();
			
			handler.sendEmptyMessageDelayed(HANDLER_NUM_CHANGE, TIME_NUM_CHANGE);
		}
	}
	
	/**
	 * Messages are handled on the thread that created the activity. Each HANDLER_NUM_CHANGE
	 * message runs one animation step, so the chain continues only while startNumChange keeps
	 * posting.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case HANDLER_NUM_CHANGE:
					startNumChange();
					break;
			}
		};
	};
	
	private void refreshViewData()
	{
		// The price is the count divided by fruit-per-yuan as a float, so 25 fruit at a rate of 10
		// shows ¥2.5.
		btn_submit.setEnabled(countFruit != 0);
		tv_content.setText("¥" + countFruit/(float)exchange);
	}
	
	/***
	 * 钱包充值
	 */
	private void doWalletRechange()
	{
		Intent intent = new Intent(this, ActivityWalletRecharge.class);
		startActivity(intent);
	}
	
	private void doSubmit()
	{
		showProgressDialog(false, false);
		NetHelper.getInstance().doBuyFruit(countFruit, new NetRequestCallBack(){

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				dismissProgressDialog();
				
				JSONObject dataObj = responseInfo.getDataObj();
				
				// The server's totals after the purchase become the animation targets, and missing
				// keys read as 0 through optInt.
				wallet_balance_new = dataObj.optInt("money");
				fruit_balance_new = dataObj.optInt("points");
				
				showDialog("兑换成功");
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				dismissProgressDialog();
				showDialog(responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
			}});
	}

    private void showDialog(String content)
    {
        showDialogOneButton(this, content, "确定", false, new OnDialogButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {}

            @Override
            public void OnLeftButtonClick(View v) {

                dismissDialog();

                // The animation begins only when the user closes the dialog. Error dialogs share
                // this path, but with the targets unchanged the step loop exits at once.
                startNumChange();
            }

            @Override
            public void OnCenterButtonClick(View v) {}
        });
    }
}
