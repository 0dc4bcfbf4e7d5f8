/*
 * Collects feedback text and posts it to the server. The submit button is enabled only while the
 * text box holds at least one character. A successful post shows a one-button dialog whose button
 * closes the screen; errors only show a toast, so the user can try again. The service phone number
 * is read from BaseInfo on every resume, and tapping its row dials it.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

public class ActivityFeedback extends BaseActivity{
	private EditText edt_content;
	private Button btn_submit;
	private View layout_service_phone;
	private TextView tv_service_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleText("意见反馈");
		setLeft1Visibility(true);
		initView();
		setClick();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume shows the current BaseInfo.phone_service, including a value
		// that changed while this screen was in the background.
		refreshView();
	}

	private void initView() {
		edt_content = (EditText) findViewById(R.id.edt_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		layout_service_phone = findViewById(R.id.layout_service_phone);
		tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
	}

	private void setClick() {
		edt_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Follows the text length on every edit, so clearing the box disables submit
				// again.
				btn_submit.setEnabled(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});

		layout_service_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCallPhone(BaseInfo.phone_service);
			}
		});
	}

	private void initData() {
	}

	private void refreshView() {
		tv_service_phone.setText(BaseInfo.phone_service);
	}

	private void doSubmit() {
		showProgressDialog(false, false);
		// Sends the text exactly as typed, with no trimming, so text made only of spaces is also
		// sent.
		NetHelper.getInstance().doFeedback(edt_content.getText().toString(), new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// The text is not cleared after success, because the dialog's button closes the
				// activity anyway.
				showDialog("提交成功");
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

	private void showDialog(String content) {
		// Only OnLeftButtonClick acts: it closes the dialog and then finishes the activity; the
		// right and center callbacks do nothing.
		showDialogOneButton(this, content, "确定", false, new OnDialogButtonClickListener() {

			@Override
			public void OnRightButtonClick(View v) {
			}

			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
				finish();
			}

			@Override
			public void OnCenterButtonClick(View v) {
			}
		});
	}
}
