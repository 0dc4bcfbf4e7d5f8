/*
 * Verifies a wallet action with an SMS code before sending it to the server. The launching intent
 * picks the action through account_type (1 adds an Alipay account, 2 adds a bank account, 3
 * withdraws money) and supplies the fields that action sends. The user first taps the get-code
 * button. A successful response stores mobile_token and starts a 60-second countdown on that
 * button, while the typed code is kept in mobile_code as it changes. Submitting sends both values
 * with the action's fields and, on success, finishes with RESULT_OK so the caller can react.
 */
package com.lannonor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.MyCountDownTimer;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Bank;

import org.json.JSONObject;

public class ActivityWalletAccountCode extends BaseActivity {
	private TextView tv_content;
	private EditText edt_code;
	private Button btn_get_code, btn_submit;
	private MyCountDownTimer countDownTimer;
	/**
	 * mobile_token is set only by a successful getCode response and mobile_code only by the text
	 * watcher; every submit request sends both, so the code must be requested before submitting.
	 */
	private String phone, mobile_token, mobile_code;
	/**
	 * Defaults to -1 when the intent carries no account_type extra.
	 */
	private int account_type;
	private String name, account, account_id, money;
	private Bank bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_account_code);

		setLeft1Visibility(true);

		account_type = getIntent().getIntExtra("account_type", -1);
		name = getIntent().getStringExtra("name");
		account = getIntent().getStringExtra("account");
		bank = (Bank) getIntent().getSerializableExtra("bank");
		account_id = getIntent().getStringExtra("account_id");
		money = getIntent().getStringExtra("money");

		initView();
		setClick();
	}

	@Override
	protected void onDestroy() {
		// Cancels any running countdown before the activity is torn down.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the title and masked number are set again each time the screen
		// returns to the front.
		initData();
	}

	// Hides the soft keyboard when touching outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Events other than ACTION_DOWN take the same route as the default Activity dispatch: the
		// window first, then onTouchEvent if nothing consumed them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. The bounds are exclusive, so a tap exactly on an edge counts as outside; with left
	 * 20 and width 300, x must be strictly between 20 and 320 to keep the keyboard.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		// Runs for 60 seconds with one-second ticks and is bound to the get-code button; it is
		// started only after the code request succeeds.
		countDownTimer = new MyCountDownTimer(60000L, 1000L, btn_get_code);
	}

	private void setClick() {
		edt_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mobile_code = s.toString();
				// Four or more characters enable submit, so "123" leaves it disabled and "1234"
				// enables it; deleting back below four disables it again.
				if (s.length() >= 4) {
					btn_submit.setEnabled(true);
				} else {
					btn_submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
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
		phone = PreferencesHelper.getStringAttr(this, "phone_default", null);
		setTitleText("短信验证");
		// Mask the middle four digits of the phone number
		phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
		tv_content.setText("请输入手机" + phone + "收到的验证码");
	}

	private void getCode() {
		showProgressDialog(false);
		NetHelper.getInstance().getWalletCode(new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// Only a successful request starts the countdown; errors and network failures just
				// show a toast.
				countDownTimer.onStart();
				
				JSONObject obj = responseInfo.getDataObj();
				// Kept for whichever submit request follows, paired with the code the user types.
				mobile_token = obj.optString("token");

				showToastShort("验证码已发送,请注意查收!");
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
	 * Values other than 1, 2 or 3, including the default -1, send nothing.
	 */
	private void doSubmit() {
		switch (account_type) {
		case 1:
			doAddAlipay();
			break;
		case 2:
			doAddBank();
			break;
		case 3:
			doWithdraw();
			break;
		}
	}

	private void doAddAlipay() {
		showProgressDialog(false);
		NetHelper.getInstance().doAddAccountAlipay(mobile_token, mobile_code, name, account, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// RESULT_OK lets the launching screen know the action succeeded; the bank and
				// withdraw callbacks finish the same way.
				setResult(RESULT_OK);
				finish();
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

	private void doAddBank() {
		showProgressDialog(false);
		// For this type the intent must carry a Bank; its id is sent along with name and account.
		NetHelper.getInstance().doAddAccountBank(mobile_token, mobile_code, name, account, bank.getId(), new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				setResult(RESULT_OK);
				finish();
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

	private void doWithdraw() {
		showProgressDialog(false);
		// Sends money and account_id from the intent instead of name and account.
		NetHelper.getInstance().doWithdraw(mobile_token, mobile_code, money, account_id, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				setResult(RESULT_OK);
				finish();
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
}
