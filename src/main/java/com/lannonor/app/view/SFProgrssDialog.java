/*
 * Loading dialog with no title and a transparent, centred window, built from a layout holding a
 * spinning image and a message line. The spin animation runs only between onStart and onStop.
 * setMessage hides the message line when the text is empty.
 */
package com.lannonor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonor.app.R;

/**
 * 加载中对话框：转动的图标加一行提示文字
 */
public class SFProgrssDialog extends Dialog {

	private ImageView img_loading;
	private TextView tv_loading;

	public SFProgrssDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sf_view_custom_progress_dialog);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.CENTER);
		}
		img_loading = (ImageView) findViewById(R.id.sf_iv_progress_dialog_loading);
		tv_loading = (TextView) findViewById(R.id.sf_tv_progress_dialog_loading);
	}

	public static SFProgrssDialog createProgrssDialog(Context context) {
		return new SFProgrssDialog(context);
	}

	/**
	 * 空文字时隐藏文字行
	 */
	public void setMessage(String message) {
		// Returns without effect if the layout has no message TextView.
		if (tv_loading == null) return;
		tv_loading.setText(message);
		tv_loading.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (img_loading != null) {
			// The animation restarts each time the dialog is shown, and onStop clears it.
			img_loading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sf_progress_dialog_anim));
		}
	}

	@Override
	protected void onStop() {
		if (img_loading != null) img_loading.clearAnimation();
		super.onStop();
	}
}
