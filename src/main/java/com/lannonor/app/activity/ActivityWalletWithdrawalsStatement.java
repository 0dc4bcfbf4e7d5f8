/*
 * Shows the withdrawal agreement page in a WebView. Its accept button stores "is_accept_statement"
 * as true in preferences, returns RESULT_OK and closes. A countdown timer is built in initData,
 * before loading starts, and onPageFinished starts it once the page has loaded. Links starting
 * with "tel:" open the dialer instead of loading, and any load error closes the screen. onDestroy
 * tears down the WebView and cancels the timer.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.MyCountDownTimer;
import com.lannonor.app.base.utils.PreferencesHelper;

/**
 * 提现声明
 */
public class ActivityWalletWithdrawalsStatement extends BaseActivity {

    private WebView wb_content;
    private Button btn_accept;

    /**
     * Created in initData before the page load begins, so onPageFinished can start it.
     */
    private MyCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdrawals_statement);
        setTitleText("提现声明");
        setLeft1Visibility(true);
        initView();
        setClick();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The WebView's cache is cleared, its children are removed and it is destroyed before the
        // reference is dropped.
        if (wb_content != null) {
            wb_content.clearCache(true);
            wb_content.removeAllViews();
            wb_content.destroy();
            wb_content = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        wb_content = (WebView) findViewById(R.id.wb_content);
        btn_accept = (Button) findViewById(R.id.btn_accept);
    }

    private void setClick() {
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists acceptance under "is_accept_statement" through the application context
                // before reporting RESULT_OK.
                PreferencesHelper.setBooleanAttr(ActivityWalletWithdrawalsStatement.this.getApplicationContext(), "is_accept_statement", true);
                setResult(RESULT_OK);
                finish();
            }
        });

        wb_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("WebView", "started:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("Webview", "error:" + failingUrl + " description:" + description);
                Toast.makeText(ActivityWalletWithdrawalsStatement.this.getApplicationContext(), "加载失败!", Toast.LENGTH_SHORT).show();
                // Any load error shows a toast and closes the screen.
                finish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
                countDownTimer.onStart();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A "tel:" link opens the dialer, and returning true stops the WebView from
                // loading it. Other links get the default handling.
                boolean isTel;
                Log.i("url", url);
                if (url.startsWith("tel:")) {
                    isTel = true;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    isTel = super.shouldOverrideUrlLoading(view, url);
                }

                return isTel;
            }
        });
    }

    private void initData() {
        // Runs for 5000 ms in 1000 ms ticks and is given the accept button.
        countDownTimer = new MyCountDownTimer(5000, 1000, btn_accept);

        showProgressDialog();
        wb_content.loadUrl("http://app.example/@m/user/withdraw/agreement");

        // The accept button is hidden when BaseInfo.isAcceptStatement is already true.
        if (BaseInfo.isAcceptStatement) {
            btn_accept.setVisibility(View.GONE);
        } else {
            btn_accept.setVisibility(View.VISIBLE);
        }
    }
}
