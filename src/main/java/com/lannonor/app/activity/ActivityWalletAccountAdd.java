/*
 * Collects a new withdrawal account, Alipay when account_type is 1 or a UnionPay card when it is
 * 2, with each value typed twice. Text watchers cache the four field values and enable the submit
 * button only when all are non-empty. For cards, every change to either account field queries bank
 * details for the first account field and shows them. Submit validates the cached values, then
 * opens the verification-code screen with request code 17; a RESULT_OK reply shows a success toast
 * and passes RESULT_OK back to the caller.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Bank;

/**
 * 提现账户添加
 */
public class ActivityWalletAccountAdd extends BaseActivity {
	
	/**
	 * True only between a submit tap and the next account edit; getBankInfo uses it to decide
	 * whether a lookup result should continue to the code screen.
	 */
	private boolean isClick = false;
	private String type;
	private String title;
	private String account_tips;
	private String account_tips_2;
	private String name_tips;
	private EditText edt_account;
	private EditText edt_account_2;
	private EditText edt_name;
	private EditText edt_name_2;
	private TextView tv_account;
	private TextView tv_account_2;
	private TextView tv_name;
	private Button btn_submit;
	private String account;
	private String account_2;
	private String name;
	private String name_2;
	private String phone;
	/**
	 * Read from the launching Intent, -1 when absent; initData and the submit handler act only on
	 * 1 and 2.
	 */
	private int account_type;
	private View layout_bank;
	private TextView tv_bank;
	private TextView tv_bank_line;
	/**
	 * Set only by a successful bank lookup; it stays null for Alipay, and doJump forwards it
	 * either way.
	 */
	private Bank bank;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_account_add);
		setLeft1Visibility(true);
		account_type = getIntent().getIntExtra("account_type", -1);
		initView();
		setClick();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 初始化个人信息
		phone = PreferencesHelper.getStringAttr(this, "phone_default", null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			switch (requestCode){
			// 17 is the request code from doJump.
			case 17:
				Toast.makeText(ActivityWalletAccountAdd.this, type+"添加成功!", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
	
	private void initView(){
		edt_account = (EditText) findViewById(R.id.edt_account);
		edt_account_2 = (EditText) findViewById(R.id.edt_account_2);
		edt_name =  (EditText) findViewById(R.id.edt_name);
		edt_name_2 = (EditText) findViewById(R.id.edt_name_2);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account_2 = (TextView) findViewById(R.id.tv_account_2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		layout_bank = findViewById(R.id.layout_bank);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bank_line = (TextView) findViewById(R.id.tv_bank_line);
	}
	
	private void setClick() {
		TextWatcher watcherAccount = new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any account edit cancels a pending submit, so a lookup finishing after the edit
				// does not jump with stale data.
				isClick = false;
				// refreshBtn must run before getBankInfo because it refreshes the cached account
				// that the lookup sends.
				refreshBtn();
				// 当银行卡的账户有变动时，用新的账户去查询银行信息
				if (account_type==2){
					// Editing the confirmation field also triggers a lookup, but always with the
					// first field's value.
					getBankInfo();
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		TextWatcher watcherName = new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshBtn();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edt_account.addTextChangedListener(watcherAccount);
		// One watcher is shared by both account fields, and one by both name fields.
		edt_account_2.addTextChangedListener(watcherAccount);
		
		edt_name.addTextChangedListener(watcherName);
		edt_name_2.addTextChangedListener(watcherName);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClick = true;
				if (checkData()){
					switch (account_type) {
					case 1:
						doJump();
						break;
					case 2:
						showProgressDialog(false);
						// For cards, the jump happens in the lookup's onSuccess, so doJump always
						// sees the bank for the current account.
						getBankInfo();
						break;
					default:
						break;
					}
				}
			}
		});
	}
	
	private void initData(){
		switch (account_type){
		case 1:
			type = "支付宝";
			title = "添加"+type;
			account_tips = type+"账号";
			account_tips_2 = "确认账号";
			name_tips = "收款人";
			edt_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			edt_account_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 2:
			type = "银联卡";
			title = "添加"+type;
			account_tips = "银联卡号";
			account_tips_2 = "确认卡号";
			name_tips = "持卡人";
			layout_bank.setVisibility(View.VISIBLE);
			tv_bank_line.setVisibility(View.VISIBLE);
			edt_account.setInputType(InputType.TYPE_CLASS_NUMBER);
			edt_account_2.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		}
		setTitleText(title);
		tv_account.setText(account_tips);
		tv_account_2.setText(account_tips_2);
		tv_name.setText(name_tips);
	}
	
	/**
	 * Caches the four field texts; checkData reads these cached values, not the EditTexts.
	 */
	private void refreshBtn() {
		account = edt_account.getText().toString();
		account_2 = edt_account_2.getText().toString();
		name = edt_name.getText().toString();
		name_2 = edt_name_2.getText().toString();
		if ((!TextUtils.isEmpty(account))
				&& (!TextUtils.isEmpty(account_2))
				&& (!TextUtils.isEmpty(name))
				&& (!TextUtils.isEmpty(name_2))){
			btn_submit.setEnabled(true);
		}else{
			btn_submit.setEnabled(false);
		}
	}
	
	private void refreshBank() {
		tv_bank.setText(bank.getDetail());
	}
	
	private boolean checkData() {
		if ((!TextUtils.isEmpty(account))
				&& (!TextUtils.isEmpty(account_2))
				&& (!TextUtils.isEmpty(name))
				&& (!TextUtils.isEmpty(name_2))){
			if (!account.equals(account_2)){
				showDialogOneButtonDefault(this, "两次填写的账户不相同!", true);
				return false;
			}else if (!name.equals(name_2)){
				showDialogOneButtonDefault(this, "两次填写的姓名不相同!", true);
				return false;
			}else if (TextUtils.isEmpty(phone)||"null".equals(phone)){
				return false;
			}
		}else{
			showDialogOneButtonDefault(this, "还有空行没有填写哟~", true);
			return false;
		}
		return true;
	}
	
	private void doJump(){
		Intent intent = new Intent(this, ActivityWalletAccountCode.class);
		intent.putExtra("account_type", account_type);
		// For Alipay bank is still null, so a null extra is sent.
		intent.putExtra("bank", bank);
		intent.putExtra("name", name);
		intent.putExtra("account", account);
		startActivityForResult(intent, 17);
	}
	
	private void getBankInfo() {
		NetHelper.getInstance().getBankInfo(account, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				bank = responseInfo.getBank();
				refreshBank();
				if (isClick){
					isClick = false;
					doJump();
				}
			}
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// The code is parsed as an int. A 503 message is always shown, for example when
				// typing; any other error message is shown only after a submit tap. The bank label
				// is cleared in every case.
				int code = Integer.parseInt(responseInfo.getCode());
				if (code==503){
					showToastShort(responseInfo.getMessage());
				}
				if (isClick&&(code!=503)){
					showToastShort(responseInfo.getMessage());
				}
				tv_bank.setText("");
			}
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// Network failure shows the generic tip and leaves the bank label and isClick
				// unchanged.
				showToastShort(BaseInfo.net_error_tips);
			}
		});
	}
}
