/*
 * Shows the user's wallet: it loads balances from the server on every resume, fills a pull-to-zoom
 * header and content area, and routes taps to recharge, fruit exchange, statement, withdrawal and
 * account-management screens. getData() disables every entry, fetches wallet info, caches the
 * three balances and the Wallet object, then setData() fills the labels and setEnable(true)
 * unlocks the entries. Withdrawal first requires the statement screen to return RESULT_OK (request
 * code 14) unless BaseInfo.isAcceptStatement is already set. It also needs at least one withdrawal
 * account; otherwise it opens account management.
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
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Wallet;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import org.json.JSONObject;

/**
 * 钱包
 */
public class ActivityWallet extends BaseActivity {
	
	private View zoomView = null;
	private View headView = null;
	private View contentView = null;
	private PullToZoomScrollViewEx sv;
	private View layout_wallet_recharge;
	private View layout_fruit_exchange;
	private View layout_wallet_detail;
	private View layout_withdrawals;
	private View layout_withdrawals_manager;
	private View layout_pwd;
	private TextView tv_money;
	private TextView tv_pwd_title;
	// 水果数量
	private int fruit_balance;
	// 现金：可用余额
	private int wallet_balance;
	// 水果兑换RMB
	private int exchange;
	/**
	 * Filled only by a successful getData(); setData, doWithdrawals and doWithdrawalsManager read
	 * it, and the entries stay disabled until it is set.
	 */
	private Wallet wallet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		setTitleText("钱包");
		setLeft1Visibility(true);
		initView();
		setClick();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so balances changed in the screens opened from here show up on
		// return.
		getData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			switch (requestCode){
			// 阅读提现协议
			case 14:
				doWithdrawals();
				break;
			}
		}
	}
	
	private void initView() {
		sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
		zoomView = View.inflate(this, R.layout.layout_activity_wallet_zoom, null);
		headView = View.inflate(this, R.layout.layout_activity_wallet_head, null);
		contentView = View.inflate(this, R.layout.layout_activity_wallet_content, null);
		layout_wallet_recharge = headView.findViewById(R.id.layout_wallet_recharge);
		layout_fruit_exchange = headView.findViewById(R.id.layout_fruit_exchange);
		tv_money = (TextView) headView.findViewById(R.id.tv_money);
		layout_wallet_detail = contentView.findViewById(R.id.layout_wallet_detail);
		layout_withdrawals = contentView.findViewById(R.id.layout_withdrawals);
		layout_withdrawals_manager = contentView.findViewById(R.id.layout_withdrawals_manager);
		layout_pwd = contentView.findViewById(R.id.layout_pwd);
		tv_pwd_title = (TextView) contentView.findViewById(R.id.tv_pwd_title);
		// The zoom, head and content views are inflated without a parent and handed to the scroll
		// view, which places them itself.
		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height; the
		// header is then sized to full screen width by that height.
		headView.measure(0, 0);
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(headLayoutParams);
		sv.setParallax(true);
	}
	
	private void setClick() {
		// 钱包充值
		layout_wallet_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWalletRechange();
			}
		});
		// 水果兑换
		layout_fruit_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFruitExchange();
			}
		});
		// 钱包明细
		layout_wallet_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWalletReport();
			}
		});
		// 提现
		layout_withdrawals.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否已经阅读过提现协议
				if (BaseInfo.isAcceptStatement){
					doWithdrawals();
				} else {
					doWithdrawalsStatement();
				}
			}
		});
		// 提现账户管理
		layout_withdrawals_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doWithdrawalsManager();
			}
		});
		// 支付密码
		layout_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a toast; no screen is opened for the payment password yet.
				showToastShort("密码");
			}
		});
	}
	
	/**
	 * Toggles all six entries together so no action can run while wallet is still null or being
	 * reloaded.
	 */
	private void setEnable(boolean isEnable){
		layout_wallet_recharge.setEnabled(isEnable);
		layout_fruit_exchange.setEnabled(isEnable);
		layout_wallet_detail.setEnabled(isEnable);
		layout_withdrawals.setEnabled(isEnable);
		layout_withdrawals_manager.setEnabled(isEnable);
		layout_pwd.setEnabled(isEnable);
	}
	
	private void initData(){
	}
	
	private void getData(){
		// Entries are re-enabled only in onSuccess; after an error or network failure they stay
		// disabled until the next resume retries.
		setEnable(false);
		showProgressDialog(false);
		NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				JSONObject dataObj = responseInfo.getDataObj();
				fruit_balance = dataObj.optInt("points");
				wallet_balance = dataObj.optInt("available");
				exchange = dataObj.optInt("exchange");
				// The Wallet comes from the parsed response, separate from the raw dataObj fields
				// read above.
				wallet = responseInfo.getWallet();
				setData();
				setEnable(true);
			}
			@Override
			public void onError(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
			}
			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
			}
		});
	}
	
	private void setData(){
		// Shows the Wallet's available amount after a yen/yuan sign, not the cached wallet_balance
		// int.
		tv_money.setText("\u00a5"+wallet.getAvailable());
		// The label reads "修改" (change) when a password exists and "设置" (set) otherwise.
		tv_pwd_title.setText((wallet.isHas_password()? "修改":"设置")+"支付密码");
	}
	
	private void doWalletRechange(){
		Intent intent = new Intent(this, ActivityWalletRecharge.class);
		startActivity(intent);
	}
	
	/**
	 * Hands the cached balances and exchange value to the exchange screen in a nested Bundle under
	 * the key "bundle".
	 */
	private void doFruitExchange(){
		Intent intent = new Intent(this, ActivityFruitExchange.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fruit_balance", fruit_balance);
		bundle.putInt("wallet_balance", wallet_balance);
		bundle.putInt("exchange", exchange);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	private void doWalletReport() {
		Intent intent = new Intent(this, ActivityReportDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("report_type", "wallet");
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	private void doWithdrawals() {
		// A null or empty account list counts as no account; the user is told to add one and sent
		// to account management instead.
		if (wallet.getAccounts() == null || wallet.getAccounts().size()==0){
			showToastShort("请先添加提现账户");
			doWithdrawalsManager();
		} else {
			Intent intent = new Intent(this, ActivityWalletWithdrawals.class);
			intent.putExtra("wallet", wallet);
			startActivity(intent);
		}
	}
	
	private void doWithdrawalsStatement() {
		Intent intent = new Intent(this, ActivityWalletWithdrawalsStatement.class);
		startActivityForResult(intent, 14);
	}
	
	private void doWithdrawalsManager(){
		Intent intent = new Intent(this, ActivityWalletAccountManager.class);
		intent.putExtra("wallet", wallet);
		startActivity(intent);
	}

}
