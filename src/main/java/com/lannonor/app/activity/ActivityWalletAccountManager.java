/*
 * Lists the wallet's bound withdrawal accounts and lets the user add or unbind them. The wallet
 * passed in the intent seeds the list. refreshView copies its accounts into the list the adapter
 * shares and hides each add entry whose account type is already bound. Adding opens
 * ActivityWalletAccountAdd with request code 15, and either a RESULT_OK return or a successful
 * unbind refetches the wallet from the server and redraws. Unbinding starts from onSelected, which
 * asks for confirmation first.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterAccount;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Account;
import com.lannonor.app.data.Wallet;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityWalletAccountManager extends BaseActivity implements OnSelectListener {
	private ListView lv;
	private View layout_add_alipay, layout_add_bank;
	private Wallet wallet;

	private AdapterAccount adapter;
	/**
	 * Same list instance the adapter was built with, so refreshView edits it in place rather than
	 * replacing it.
	 */
	private List<Account> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_account_manager);

		setTitleText("管理提现账户");
		setLeft1Visibility(true);

		wallet = (Wallet) getIntent().getSerializableExtra("wallet");
		initView();
		setClick();
		// initData must run before refreshView, which fills the list and adapter that initData
		// creates.
		initData();
		refreshView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Matches the request code passed in doAddAccount; other codes, or a result other than
			// RESULT_OK, leave the screen unchanged.
			case 15:
				getWalletInfo();
				break;

			default:
				break;
			}
		}
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		layout_add_alipay = findViewById(R.id.layout_add_alipay);
		layout_add_bank = findViewById(R.id.layout_add_bank);
	}

	private void setClick() {
		layout_add_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAddAccount(1);
			}
		});
		layout_add_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doAddAccount(2);
			}
		});
	}

	private void initData() {
		data = new ArrayList<Account>();
		adapter = new AdapterAccount(this, data);
		lv.setAdapter(adapter);
	}

	private void refreshView() {
		data.clear();
		data.addAll(wallet.getAccounts());
		adapter.notifyDataSetChanged();

		// Only one account of each type can be bound; hide the add entry once present
		layout_add_alipay.setVisibility(View.VISIBLE);
		layout_add_bank.setVisibility(View.VISIBLE);
		// For example, accounts of types 1 and 3 hide only the Alipay entry; types other than 1
		// and 2 hide nothing.
		for (Account temp : data) {
			if (temp.getType_id() == 1) {
				layout_add_alipay.setVisibility(View.GONE);
			}
			if (temp.getType_id() == 2) {
				layout_add_bank.setVisibility(View.GONE);
			}
		}
	}

	private void getWalletInfo() {
		showProgressDialog(false);
		NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// Replaces the wallet so this and later refreshes use the server's current account
				// list.
				wallet = responseInfo.getWallet();
				refreshView();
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

	private void doRemoveAccount(final Account account) {
		showProgressDialog(false);
		NetHelper.getInstance().doRemoveWalletAccount(account.getId(), new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// The progress dialog is not dismissed here; getWalletInfo's callbacks dismiss it
				// after the refetch.
				showToastShort(account.getAccount() + "解绑成功");
				getWalletInfo();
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
	 * account_type 1 or 2 is forwarded as the extra the add screen reads, and code 15 routes its
	 * result to getWalletInfo.
	 */
	private void doAddAccount(int account_type) {
		Intent intent = new Intent(this, ActivityWalletAccountAdd.class);
		intent.putExtra("account_type", account_type);
		startActivityForResult(intent, 15);
	}

	@Override
	public void onSelected(final int position) {
		showDialogTwoButton(this, "确认删除账户", "取消", "确定", true, true, new OnDialogButtonClickListener() {

			@Override
			public void OnRightButtonClick(View v) {
				dismissDialog();

				// The position is looked up in the adapter only when the user confirms, not when
				// the dialog opens.
				final Account account = (Account) adapter.getItem(position);
				doRemoveAccount(account);
			}

			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
			}

			@Override
			public void OnCenterButtonClick(View v) {

			}
		});
	}
}
