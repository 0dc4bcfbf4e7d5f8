/*
 * Shows the available balance and the withdrawal accounts from a wallet passed in as the
 * serialized "wallet" extra. The user picks one account and types an amount, and the amount is
 * validated before the flow moves on to ActivityWalletAccountCode with request code 17. A
 * RESULT_OK return opens a success dialog, which sets RESULT_OK and closes this screen. The fields
 * wallet, account and money carry state between refreshViewData, the list click, checkData and
 * doSubmit. checkData must run before doSubmit because it fills money.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.lannonor.app.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */
public class ActivityWalletWithdrawals extends BaseActivity {

    private TextView right_1;
    private Button btn_submit;
    private ListView lv_content;
    private TextView tv_money;
    private EditText edt_money;

    private List<Account> data;
    private AdapterAccount adapter;

    /**
     * Comes from the intent extra, and refreshViewData reads it right away. getWalletInfo can
     * replace it with fresh server data.
     */
    private Wallet wallet;
    /**
     * The selected account. refreshViewData presets it to the first account, and a list tap
     * replaces it.
     */
    private Account account;

    /**
     * Raw amount text captured by checkData and passed on unchanged as a string.
     */
    private String money;
    private final int MIN_MONEY = 1; // 设置最小提现金额 元
    private final int MAX_MONEY = 50000; // 最大提现金额 元

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdrawals);
        setTitleText("提现");
        setLeft1Visibility(true);
        setRight1Visibility(true);
        // Must be present: refreshViewData, called at the end of onCreate, reads it.
        wallet = (Wallet) getIntent().getSerializableExtra("wallet");
        initView();
        setClick();
        initData();
        refreshViewData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 17 matches doSubmit's request code. RESULT_OK shows the success dialog,
            // RESULT_CANCELED shows a failure toast, and any other result code is ignored.
            case 17:
                if (resultCode == RESULT_OK) {
                    showWithDialog();
                } else if (resultCode == RESULT_CANCELED) {
                    showToastShort("提现申请失败");
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        right_1 = (TextView) getRight1();

        btn_submit = (Button) findViewById(R.id.btn_submit);
        lv_content = (ListView) findViewById(R.id.lv_content);
        tv_money = (TextView) findViewById(R.id.tv_money);
        edt_money = (EditText) findViewById(R.id.edt_money);
        right_1 = (TextView) getRight1();

        // 设置文字左侧图片
        Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_help);
        // setCompoundDrawables draws with the bounds as set, so the icon is given an explicit 16dp
        // square first.
        leftDrawable.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
        right_1.setCompoundDrawables(leftDrawable, null, null, null);
    }

    private void setClick() {
        right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help text opens the withdrawal statement page; no result is expected back.
                Intent intent = new Intent(ActivityWalletWithdrawals.this, ActivityWalletWithdrawalsStatement.class);
                startActivity(intent);
            }
        });

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on an unselected account acts. That account is switched on here, and
                // refreshChooseData turns the others off.
                final Account temp = (Account) parent.getAdapter().getItem(position);
                if (!temp.isOn()) {
                    temp.setOn(true);
                    refreshChooseData(temp);
                }
            }
        });

        edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the amount field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    btn_submit.setEnabled(false);
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    doSubmit();
                }
            }
        });
    }

    private void initData() {
        data = new ArrayList<>();
        adapter = new AdapterAccount(this, data);
        lv_content.setAdapter(adapter);
    }

    private void refreshViewData() {
        tv_money.setText("" + wallet.getAvailable());
        // Any nonzero next_days locks the amount field and turns the button text into a countdown.
        // For example, 3 gives "距离下次提现还剩3天".
        String days = "" + wallet.getNext_days();
        if (!days.equals("0")) {
            edt_money.setEnabled(false);
            btn_submit.setText("距离下次提现还剩" + days + "天");
        }
        data.clear();
        data.addAll(wallet.getAccounts());
        // Every account is put in withdraw mode, and only the first is switched on and stored as
        // account.
        for (int i = 0; i < data.size(); i++) {
            Account temp = data.get(i);
            temp.setWithdraw(true);
            if (i == 0) {
                temp.setOn(true);
                account = temp;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshChooseData(Account temp) {
        account = temp;
        // Uses equals. The tapped account was already switched on by the click handler, so only
        // the others are touched.
        for (Account acc : data) {
            if (!acc.equals(temp)) {
                acc.setOn(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean checkData() {
        boolean valid = false;
        // Checks run in order and the first match wins. A failed check rewrites the field where a
        // correction applies. For example, "60000" exceeds MAX_MONEY and the field becomes
        // "50000", while "300" with 200 available becomes "200".
        money = edt_money.getText().toString();
        if (TextUtils.isEmpty(money)) {
            showDialogOneButtonDefault(this, "请输入提现金额!", true);
        } else {
            int moneyNum = Integer.parseInt(money);
            if (moneyNum == 0) {
                showDialogOneButtonDefault(this, "提现金额不能为0哟~", true);
                edt_money.setText("");
            } else if (moneyNum < 0) {
                showDialogOneButtonDefault(this, "提现金额不能为负数哟~", true);
                edt_money.setText("");
            } else if (moneyNum < MIN_MONEY) {
                showDialogOneButtonDefault(this, "提现金额最小为" + MIN_MONEY + "元哟~", true);
                edt_money.setText("" + MIN_MONEY);
            } else if (moneyNum > MAX_MONEY) {
                showDialogOneButtonDefault(this, "提现金额最大为5万元哟~", true);
                edt_money.setText("" + MAX_MONEY);
            } else if (moneyNum > wallet.getAvailable()) {
                showDialogOneButtonDefault(this, "提现金额不能大于可用余额哟~", true);
                edt_money.setText("" + wallet.getAvailable());
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private void doSubmit() {
        Intent intent = new Intent(this, ActivityWalletAccountCode.class);
        // The account type is fixed at 3; the chosen account id and the amount string go to the
        // code screen.
        intent.putExtra("account_type", 3);
        intent.putExtra("account_id", account.getId());
        intent.putExtra("money", money);
        startActivityForResult(intent, 17);
    }

    private void getWalletInfo() {
        // Refetches the wallet and re-renders through refreshViewData, which clears and refills
        // the account list.
        showProgressDialog(false);
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                wallet = responseInfo.getWallet();
                refreshViewData();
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

    private void showWithDialog() {
        showDialogOneButton(this, "提现申请成功!预计2-5个工作日内到账!", "我知道了", true, new OnDialogButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
            }

            @Override
            public void OnLeftButtonClick(View v) {
                // Reports success to this screen's caller before closing.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void OnCenterButtonClick(View v) {

            }
        });
    }
}
