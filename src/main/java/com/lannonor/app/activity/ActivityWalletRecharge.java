/*
 * Lets the user pick a preset recharge amount from a server-supplied grid or type one in, choose
 * one of two payment rows, confirm, and then pay through a separate payment screen. The field
 * rechargeParams holds the current amount. Typing builds a new object for it, and picking a grid
 * cell points it at that list element; refreshData then marks only that element as on. onCreate
 * builds the views, listeners and an empty adapter before getData fetches the presets. A payment
 * click leads to showConfirmDialog, doPayOther (which asks the server for a charge object),
 * doSendCharge (which starts the payment screen with request code 19), and finally
 * onActivityResult and showResultDialog.
 */
package com.lannonor.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterRechargeParams;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.RechargeParams;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值
 */
public class ActivityWalletRecharge extends BaseActivity implements OnSelectListener {

    /**
     * Pull-to-zoom scroll container; initView gives it three separately inflated views as header,
     * zoom and scroll content.
     */
    private PullToZoomScrollViewEx sv;
    private View zoomView;
    private View headView;
    private View contentView;

    /**
     * The amount grid and the amount field live inside contentView, so initView finds them there
     * rather than in the activity layout.
     */
    private GridView gv_money;
    private EditText edt_content;

    private View layout_wechat;
    private View layout_alipay;

    /**
     * Preset list shared by reference with the adapter; getData refills it in place so the adapter
     * sees the new items.
     */
    private List<RechargeParams> dataRechargeParams;
    private AdapterRechargeParams adapterRechargeParams;

    /**
     * 3 or 4, set by the payment click listener; showConfirmDialog maps it to a dialog title and
     * payChannel. It stays 0 until the first click.
     */
    private int payType;
    private String payChannel;
    /**
     * Current amount, or null when nothing is chosen. It is either an element of
     * dataRechargeParams (a preset) or a fresh object built from typed text. A fresh object
     * matches no grid element, so refreshData turns every cell off.
     */
    private RechargeParams rechargeParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        setTitleText("充值");
        setLeft1Visibility(true);
        initView();
        setClick();
        initData();
        // Runs last because it fills the list and adapter created by initData.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both payment rows are re-enabled whenever any screen started for result returns.
        setEnable(true);
        // 支付页面返回处理
        if (requestCode == 19) {
            // The progress dialog opened in doPayOther stays up while the payment screen runs
            // and is closed here for any result code.
            dismissProgressDialog();
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK return is read; its extras carry the outcome string and error
                // details.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");  //错误信息
                String extraMsg = data.getExtras().getString("extra_msg");

                // Maps the outcome string to 0-3. Any other string leaves -1, which matches no
                // case in the next switch.
                int payResult = -1;
                switch (result) {
                    case "success":
                        payResult = 0;
                        break;
                    case "fail":
                        payResult = 1;
                        break;
                    case "cancel":
                        payResult = 2;
                        break;
                    case "invalid":
                        payResult = 3;
                        break;
                    default:
                        break;
                }

                String content = null;
                // Only a success finishes the activity, once the result dialog's button is
                // pressed.
                boolean isNeedFinish = false;
                switch (payResult) {
                    case 0:
                        content = "支付成功";
                        isNeedFinish = true;
                        break;
                    case 1:
                        content = "支付失败";
                        break;
                    case 2:
                        content = "已取消支付";
                        break;
                    case 3:
                        content = "发生未知错误";
                        // For code 3, the error_msg extra refines the message when it equals
                        // "wx_app_not_installed".
                        if ("wx_app_not_installed".equals(errorMsg)) {
                            content = "请检查微信是否已正确安装";
                        }
                        break;
                    default:
                        break;
                }
                Log.e("errorMsg", "" + errorMsg);
                Log.e("extraMsg", "" + extraMsg);
                showResultDialog(content, isNeedFinish);
            }
        }
    }

    private void initView() {
        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);

        zoomView = View.inflate(this, R.layout.layout_activity_wallet_recharge_zoom, null);
        headView = View.inflate(this, R.layout.layout_activity_wallet_recharge_head, null);
        contentView = View.inflate(this, R.layout.layout_activity_wallet_recharge_content, null);

        gv_money = (GridView) contentView.findViewById(R.id.gv_money);
        edt_content = (EditText) contentView.findViewById(R.id.edt_content);

        layout_wechat = contentView.findViewById(R.id.layout_wechat);
        layout_alipay = contentView.findViewById(R.id.layout_alipay);

        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);

        // 重新设置HeadView的LayoutParams
        headView.measure(0, 0);
        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
                getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(headLayoutParams);
        // Parallax is turned off, so the zoom view does not scroll at a different rate.
        sv.setParallax(false);
    }

    private void setClick() {
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears the selection, so onSelected clears the field before it
                // chooses its preset.
                if (s.length() > 0) {
                    rechargeParams = new RechargeParams();
                    // The typed text is parsed as a whole number. For example, "50" gives a new
                    // RechargeParams with amount 50, and refreshData then clears every preset
                    // because the new object is none of them.
                    rechargeParams.setAmount(Integer.parseInt(s.toString()));
                    refreshData();
                } else {
                    rechargeParams = null;
                    refreshData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听
        View.OnClickListener payListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows share this listener. The clicked view's id picks payType before the
                // confirm dialog opens; with no amount, only a toast is shown.
                if (rechargeParams != null) {
                    switch (v.getId()) {
                        case R.id.layout_wechat:
                            // 微信支付
                            payType = 3;
                            break;
                        case R.id.layout_alipay:
                            // 支付宝支付
                            payType = 4;
                            break;
                        default:
                            break;
                    }
                    showConfirmDialog();
                } else {
                    showToastShort("您还没有选择或者输入充值金额喔~");
                }
            }
        };

        layout_wechat.setOnClickListener(payListener);
        layout_alipay.setOnClickListener(payListener);
    }

    private void setEnable(boolean isEnable) {
        layout_wechat.setEnabled(isEnable);
        layout_alipay.setEnabled(isEnable);
    }

    private void initData() {
        // The list starts empty; getData fills it after the request returns.
        dataRechargeParams = new ArrayList<>();

        adapterRechargeParams = new AdapterRechargeParams(this, dataRechargeParams);
        gv_money.setAdapter(adapterRechargeParams);
    }

    /**
     * 获取充值参数
     */
    private void getData() {
        showProgressDialog();
        // Each callback branch dismisses the progress dialog that was opened just above. Success
        // replaces the list contents, error shows the server message, and failure shows the
        // generic network tip.
        NetHelper.getInstance().getRechargeParams(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                dataRechargeParams.clear();
                dataRechargeParams.addAll(responseInfo.getRechargeParamsList());
                adapterRechargeParams.notifyDataSetChanged();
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
     * 刷新选中状态，只有当前选中的一项为选中
     */
    private void refreshData() {
        // Compares by identity (==), not equals. A typed amount equal to a preset's value
        // therefore does not highlight that preset.
        for (RechargeParams temp : dataRechargeParams) {
            if (temp == rechargeParams) {
                temp.setOn(true);
            } else {
                temp.setOn(false);
            }
        }
        adapterRechargeParams.notifyDataSetChanged();
    }

    private void showConfirmDialog() {
        String title = "";
        // The amount is shown with a yuan sign; for example, amount 100 gives "¥100".
        String content = "¥" + rechargeParams.getAmount();
        // Any other payType leaves the title empty and payChannel at its previous value.
        switch (payType) {
            case 3:
                title = "微信支付";
                payChannel = "wechat";
                break;
            case 4:
                title = "支付宝支付";
                payChannel = "alipay";
                break;
            default:
                break;
        }
        showDialogTwoButton(this, title, content, "取消", "确定",
                true, false, new OnDialogButtonClickListener() {
                    @Override
                    public void OnRightButtonClick(View v) {
                        dismissDialog();
                        // payChannel is read when the right button is clicked, after this method
                        // has set it.
                        doPayOther(payChannel);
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

    private void doPayOther(String channel) {
        // On success this dialog is not dismissed here. The server's data object goes straight to
        // doSendCharge.
        showProgressDialog(false, false);
        // Sends the current amount and channel; the server's response data is used as the charge
        // JSON.
        NetHelper.getInstance().doWalletRecharge(rechargeParams.getAmount(), channel, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                JSONObject obj = responseInfo.getDataObj();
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
    }

    private void doSendCharge(JSONObject chargeObj) {
        Intent intent = new Intent();
        String packageName = getPackageName();
        // The target is built from this app's own package name plus ".wxapi.WXPayEntryActivity",
        // so that activity must be declared in this app.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        // The charge JSON is passed as a string under the extra key that the payment screen reads.
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeObj.toString());
        // Request code 19 matches the check in onActivityResult.
        startActivityForResult(intent, 19);
    }

    private void showResultDialog(String content, final boolean isNeedFinish) {
        // Single-button dialog; only the left-button handler acts, closing the dialog and
        // finishing on success.
        showDialogOneButton(this, content, "确定", false, new OnDialogButtonClickListener() {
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

    @Override
    public void onSelected(int position) {
        // The field is cleared before the selection is set. Clearing fires onTextChanged with
        // empty text, which drops any typed amount before this preset is selected.
        edt_content.setText(null);
        // Stores the list element itself, so refreshData's identity check highlights exactly this
        // cell.
        rechargeParams = dataRechargeParams.get(position);
        refreshData();
    }
}
