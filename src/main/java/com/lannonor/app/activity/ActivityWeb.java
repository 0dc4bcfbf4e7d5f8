/*
 * Opens the page named by an intent extra inside a WebView and keeps navigation there. onCreate
 * sets the title, builds the WebView and its client, then loads the url. A progress dialog shown
 * before loading is dismissed by the client when the page finishes or fails. Back presses walk the
 * WebView history first, and onDestroy tears the view down before the activity goes.
 */
package com.lannonor.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;

/**
 * 网页: shows the "url" extra in a WebView under the "title" extra (BaseActivity.doWebView).
 * Links open inside the page; back steps through the page history before closing.
 */
public class ActivityWeb extends BaseActivity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra("title");
		// A null or empty title extra falls back to the screen's default title string.
		setTitleText(TextUtils.isEmpty(title) ? getString(R.string.title_activity_web) : title);
		setLeft1Visibility(true);
		// initView must run before initData, because initData calls loadUrl on the field that
		// initView assigns.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (web != null) {
			// Child views are removed before destroy, and the field is nulled so a later
			// onBackPressed finds no WebView and falls through to the default.
			web.removeAllViews();
			web.destroy();
			web = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (web != null && web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("WebView", "started:" + url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e("WebView", "error:" + failingUrl + " description:" + description);
				dismissProgressDialog();
				showToastShort("加载失败!");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps link navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initData() {
		String url = getIntent().getStringExtra("url");
		// With no url extra nothing loads and no progress dialog is shown, so no dialog is left
		// waiting for onPageFinished.
		if (!TextUtils.isEmpty(url)) {
			showProgressDialog();
			web.loadUrl(url);
		}
	}
}
