/*
 * Shows a payment screen for one skill order, lets the user choose among four payment types, and
 * carries out the payment. onCreate reads the user, order and amount from the "bundle" extra,
 * binds the views, fills the labels, and then asks the server for the wallet balance, point
 * balance and exchange rate; refreshMoney uses these to enable or grey out the point and wallet
 * options. The pay button opens a confirm dialog, submits a new order first when none exists, and
 * then doOrderPay routes by payType: types 1 and 2 go through a direct server call, while types 3
 * and 4 fetch or reuse a charge object and start a payment activity with request code 19.
 * onActivityResult turns that activity's outcome into a message dialog. payType, moneyPay,
 * exchange, order and the cached charges are shared state across these steps.
 */
package com.lannonor.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Order;
import com.lannonor.app.data.Price;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

import java.util.List;

import org.json.JSONObject;

public class ActivityOrderPay extends BaseActivity {
	private static String YOUR_URL = "http://payserver.example/@api//orders/prepare";
	public static final String URL = YOUR_URL;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private User user;
	private Skill skill;
	private Order order;
	private List<Price> dataPrice;
	/**
	 * Amount from the bundle, -1 when the bundle lacks it; refreshMoney copies it into moneyPay.
	 */
	private int money;
	private int moneyPay;
	private int moneyBalance;
	private int fruitBalance;
	/**
	 * Points per one unit of money, as sent by the server; it stays 0 until getPayInfo succeeds,
	 * which keeps the point option disabled.
	 */
	private int exchange;
	/**
	 * -1 means no choice yet; 1 is points, 2 is wallet, 3 is the "wechat" channel and 4 is the
	 * "alipay" channel, and showConfirmDialog will not proceed while it is -1.
	 */
	private int payType = -1;
	
	//View
	private TextView tv_skill_name;
	private TextView tv_name;
	private TextView tv_money_pay;
	private TextView tv_fruit_title;
	private TextView tv_fruit_content;
	private TextView tv_wallet_title;
	private TextView tv_wallet_content;
	private ImageView img_avatar;
	private ImageView img_fruit_icon;
	private ImageView img_wallet_icon;
	private View layout_fruit;
	private View layout_wallet;
	private View layout_wechat;
	private View layout_alipay;
	private RadioButton rb_fruit;
	private RadioButton rb_wallet;
	private RadioButton rb_wechat;
	private RadioButton rb_alipay;
	private Button btn_pay;
	
	/**
	 * Charge objects cached per channel; doPayOther reuses one while its "order_no" still matches
	 * the current order code.
	 */
	private JSONObject chargeWechat,chargeAlipay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		
		setTitleText("确认支付");
		setLeft1Visibility(true);
		// Without the bundle, user and order stay null, and initData dereferences user when order
		// is null, so callers must pass at least one of them.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle != null){
			this.user = (User) bundle.getSerializable("user");
			this.order = (Order) bundle.getSerializable("order");
			this.money = bundle.getInt("money", -1);
		}
		
		// Views must be bound before setClick and initData touch them; getPayInfo runs last
		// because its callback calls refreshMoney, which reads those views.
		initView();
		setClick();
		initData();
		getPayInfo();
	}
	
	/* 支付页面返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Re-enables every layout first, then refreshMoney re-applies the balance rules, so an
		// option the balance cannot cover goes grey again.
		setEnable(true);
		refreshMoney();
		//支付页面返回处理
		if (requestCode == 19) {
			if (resultCode == RESULT_OK) {
				dismissProgressDialog();
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - 支付成功
				 * "fail"    - 支付失败
				 * "cancel"  - 取消支付
				 * "invalid" - 发生未知错误
				 */
				String errorMsg = data.getExtras().getString("error_msg"); 
				String extraMsg = data.getExtras().getString("extra_msg");
				
				String content = null;
				boolean isNeedFinish = false;
				// Maps the outcome to a message; only "success" makes the dialog close the
				// activity.
				switch(result){
				case "success":
					content = "支付成功";
					isNeedFinish = true;
					break;
				case "fail":
					content = "支付失败";
					break;
				case "cancel":
					content = "已取消支付";
					break;
				case "invalid":
					content = "发生未知错误";
					// For "invalid", a specific error_msg swaps the generic message for one asking
					// the user to check that the payment app is installed.
					if("wx_app_not_installed".equals(errorMsg)) {
						content = "请检查微信是否已正确安装";
					}
					break;
				}
				Log.e("errorMsg", errorMsg + "");
				Log.e("extraMsg", extraMsg + "");
				showResultDialog(content,isNeedFinish);
			}
		}
	}

	private void initView() {
		tv_skill_name = (TextView) findViewById(R.id.tv_skill_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money_pay = (TextView) findViewById(R.id.tv_money_pay);
		tv_fruit_title = (TextView) findViewById(R.id.tv_fruit_title);
		tv_fruit_content = (TextView) findViewById(R.id.tv_fruit_content);
		tv_wallet_title = (TextView) findViewById(R.id.tv_wallet_title);
		tv_wallet_content = (TextView) findViewById(R.id.tv_wallet_content);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		img_fruit_icon = (ImageView) findViewById(R.id.img_fruit_icon);
		img_wallet_icon = (ImageView) findViewById(R.id.img_wallet_icon);
		layout_fruit = findViewById(R.id.layout_fruit);
		layout_wallet = findViewById(R.id.layout_wallet);
		layout_wechat = findViewById(R.id.layout_wechat);
		layout_alipay = findViewById(R.id.layout_alipay);
		rb_fruit = (RadioButton) findViewById(R.id.rb_fruit);
		rb_wallet = (RadioButton) findViewById(R.id.rb_wallet);
		rb_wechat = (RadioButton) findViewById(R.id.rb_wechat);
		rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}
	
	private void setClick() {
		// One listener shared by the four rows; it unchecks every radio button and then checks
		// only the one for the clicked view, so at most one payment type appears selected.
		View.OnClickListener payListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rb_fruit.setChecked(false);
				rb_wallet.setChecked(false);
				rb_wechat.setChecked(false);
				rb_alipay.setChecked(false);
				switch (v.getId()) {
				case R.id.rb_fruit:
				case R.id.layout_fruit:
					payType = 1;
					rb_fruit.setChecked(true);
					break;
				case R.id.rb_wallet:
				case R.id.layout_wallet:
					payType = 2;
					rb_wallet.setChecked(true);
					break;
				case R.id.rb_wechat:
				case R.id.layout_wechat:
					payType = 3;
					rb_wechat.setChecked(true);
					break;
				case R.id.rb_alipay:
				case R.id.layout_alipay:
					payType = 4;
					rb_alipay.setChecked(true);
					break;
				}
			}
		};
		layout_fruit.setOnClickListener(payListener);
		layout_wallet.setOnClickListener(payListener);
		layout_wechat.setOnClickListener(payListener);
		layout_alipay.setOnClickListener(payListener);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//支付
				showConfirmDialog();
			}
		});
	}
	
	/**
	 * Toggles only the clickable rows, not their texts or icons.
	 */
	private void setEnable(boolean isEnable){
		layout_fruit.setEnabled(isEnable);
		layout_wallet.setEnabled(isEnable);
		layout_wechat.setEnabled(isEnable);
		layout_alipay.setEnabled(isEnable);
	}
	
	private void initData() {
		// An existing order supplies user, product and prices; otherwise this is a new purchase of
		// the user's own product and its price list.
		if(order != null){
			user = order.getUser();
			skill = order.getProduct();
			dataPrice = order.getPrices();
		} else {
			skill = user.getProduct();
			dataPrice = skill.getPrices();
		}
		SkillCate skillCate = skill.getCategory();
		
		//余额和积分
		refreshMoney();
		
		tv_skill_name.setText(skillCate.getName());
		tv_name.setText("勤劳的服务者：" + user.getName());
		imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(user.getAvatar()), img_avatar, BaseInfo.options);
	}
	
	/** 刷新支付金额及可用的支付方式 */
	private void refreshMoney(){
		// Worked example: money 30 and exchange 10 need 300 points, so a point balance of 250
		// leaves the point option disabled.
		moneyPay = money;
		tv_money_pay.setText("¥" + moneyPay);
		// The exchange check keeps points disabled before the server reply, when a rate of 0 would
		// make any balance pass.
		boolean fruitEnable = ((exchange != 0) && (fruitBalance >= (moneyPay * exchange)));
		layout_fruit.setEnabled(fruitEnable);
		tv_fruit_title.setEnabled(fruitEnable);
		tv_fruit_content.setEnabled(fruitEnable);
		img_fruit_icon.setImageResource(fruitEnable ? R.drawable.icon_fruit_pay : R.drawable.icon_fruit_pay_enable);
		if(!fruitEnable){
			rb_fruit.setBackgroundResource(R.drawable.icon_untick_round_gray);
		}else{
			rb_fruit.setBackgroundResource(R.drawable.selector_tick_round);
		}
		
		// Worked example: a wallet balance of 25 against moneyPay 30 disables the wallet option.
		boolean walletEnable = (moneyBalance >= moneyPay);
		layout_wallet.setEnabled(walletEnable);
		tv_wallet_title.setEnabled(walletEnable);
		tv_wallet_content.setEnabled(walletEnable);
		img_wallet_icon.setImageResource(walletEnable ? R.drawable.icon_wallet_pay : R.drawable.icon_wallet_pay_enable);
		if(!walletEnable){
			rb_wallet.setBackgroundResource(R.drawable.icon_untick_round_gray);
		}else{
			rb_wallet.setBackgroundResource(R.drawable.selector_tick_round);
		}
	}

	private void getPayInfo() {
		showProgressDialog(false);
		// Sends the price list, and the reply's data object carries the balances; optInt yields 0
		// for a missing key, which leaves that option disabled.
		NetHelper.getInstance().doOrderPayReady(dataPrice, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				JSONObject obj = responseInfo.getDataObj();
				moneyBalance = obj.optInt("money");
				fruitBalance = obj.optInt("points");
				exchange = obj.optInt("exchange");
				
				tv_fruit_content.setText("可用水果 " + fruitBalance + " 个");
				tv_wallet_content.setText("可用余额 ¥" + moneyBalance);
				
				// Re-evaluates the options now that the real balances are known; before this,
				// every balance is still 0.
				refreshMoney();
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
	
	private void showConfirmDialog() {
		// The default text is the money amount; the point case replaces it with the point count
		// and rate, e.g. moneyPay 30 and exchange 10 give "300 (1元=10水果)".
		String content = "¥" + moneyPay;
		String title;
		switch(payType){
		case 1:
			title = "水果支付";
			content = (moneyPay * exchange) + " (1元=" + exchange + "水果)";
			break;
		case 2:
			title = "钱包支付";
			break;
		case 3:
			title = "微信支付";
			break;
		case 4:
			title = "支付宝支付";
			break;
		default:
			// Returns without the confirm dialog, so nothing is sent until a payment type is
			// picked.
			showDialogOneButtonDefault(this, "请先选择支付方式！", true);
			return;
		}
		showDialogTwoButton(this, title, content, "取消", "确定", true, false, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {
				dismissDialog();
				// A null order means nothing exists on the server yet; doOrderSubmit stores the
				// returned order and calls doOrderPay from its success callback, so
				// order.getCode() is available there.
				if(order == null){
					doOrderSubmit();
				} else {
					doOrderPay();
				}
			}
			
			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
			}
			
			@Override
			public void OnCenterButtonClick(View v) {}
		});
	}
	
	private void doOrderSubmit() {
		showProgressDialog(false,false);
		NetHelper.getInstance().doOrderSubmit(dataPrice, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				order = responseInfo.getOrder();
				doOrderPay();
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

	private void doOrderPay() {
		switch(payType){
		case 1:
		case 2:
			doPay();
			break;
		case 3:
			doPayOther("wechat");
			break;
		case 4:
			doPayOther("alipay");
			break;
		}
	}
	
	private void doPay() {
		// Only one of the two amounts is non-zero: points pay moneyPay * exchange points, the
		// wallet pays moneyPay money.
		int point=0,money=0;
		if(payType == 1){
			point = moneyPay * exchange;
		}else{
			money = moneyPay;
		}
		
		showProgressDialog(false,false);
		NetHelper.getInstance().doOrderPay(order.getCode(), money, point, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				int pay_amount = responseInfo.getDataObj().optInt("pay_amount");
				// A pay_amount of 0 shows the success dialog, and its button (delivered through
				// OnLeftButtonClick) sets RESULT_OK and finishes.
				if(pay_amount == 0){
					showDialogOneButton(ActivityOrderPay.this, "支付成功", "确定", false, new OnDialogButtonClickListener() {
						@Override
						public void OnRightButtonClick(View v) {}
						
						@Override
						public void OnLeftButtonClick(View v) {
							dismissDialog();
							setResult(RESULT_OK);
							finish();
						}
						
						@Override
						public void OnCenterButtonClick(View v) {}
					});
				}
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
	
	private void doPayOther(final String channel) {
		// The progress dialog stays up across the charge request and the launch; onActivityResult
		// dismisses it on RESULT_OK.
		showProgressDialog(false,false);
		if(isNeedGetNewCharge(channel)){
			NetHelper.getInstance().doOrderPayOther(order.getCode(), channel, new NetRequestCallBack() {
				@Override
				public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					JSONObject obj = responseInfo.getDataObj();
					// Caches the charge under its channel so a retry for the same order skips the
					// server request.
					switch(channel){
					case "wechat":
						chargeWechat = obj;
						break;
					case "alipay":
						chargeAlipay = obj;
						break;
					}
					
					doSendCharge(obj);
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
		} else {
			switch(channel){
			case "wechat":
				doSendCharge(chargeWechat);
				break;
			case "alipay":
				doSendCharge(chargeAlipay);
				break;
			}
		}
		
	}
	
	/**
	 * A new charge is needed when none is cached for the channel or the cached "order_no" differs
	 * from the current order code, e.g. a cached "A1" against order "A2" triggers a fetch; any
	 * other channel always returns true.
	 */
	private boolean isNeedGetNewCharge(String channel) {
		boolean isNeed = false;
		switch(channel){
		case "wechat":
			if(chargeWechat == null || !chargeWechat.optString("order_no").equals(order.getCode())){
				isNeed = true;
			}
			break;
		case "alipay":
			if(chargeAlipay == null || !chargeAlipay.optString("order_no").equals(order.getCode())){
				isNeed = true;
			}
			break;
		default:
			isNeed = true;
		}
		return isNeed;
	}

	private void doSendCharge(JSONObject chargeObj){
		Intent intent = new Intent();
		String packageName = this.getPackageName();
		// Builds an explicit component from this app's own package name plus a fixed class suffix,
		// so the intent resolves inside this app.
		ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		// The charge goes as its JSON string under a fixed extra key.
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeObj.toString());
		// The result comes back through onActivityResult with the same code 19.
		startActivityForResult(intent, 19);
	}
	
	/**
	 * isNeedFinish is true only for a "success" outcome; the activity then reports RESULT_OK to
	 * its caller and closes after the user confirms.
	 */
	private void showResultDialog(String content,final boolean isNeedFinish) {
		showDialogOneButton(this, content, "确定", false, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {}
			
			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
				if(isNeedFinish){
					setResult(RESULT_OK);
					finish();
				}
			}
			
			@Override
			public void OnCenterButtonClick(View v) {}
		});
	}
}
