/*
 * Collects a reason, an address and a phone number in a pull-to-zoom layout and checks that each
 * is filled before submitting. The title-bar back button and the hardware back key both go through
 * doFinish. A shared TextWatcher marks the form as edited, and that flag is passed to finishSave
 * when leaving.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

public class ActivityVentSend extends BaseActivity {

	private PullToZoomScrollViewEx sv;
	private View headView;
	private View zoomView;
	private View contentView;
	private EditText edt_content;
	private EditText edt_address;
	private EditText edt_phone;
	private String content;
	private String address;
	private String phone;
	private TextView left_1;
	private TextView right_1;

	/**
	 * Set by any text change, even one that restores the earlier text, and never reset.
	 */
	private boolean isEdit;// 记录是否编辑过数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vent_send);

		setTitleText("预约发泄车");
		setLeft1Visibility(true);
		setRight1Visibility(true);

		initView();
		setClick();
		initData();
	}

	// 监听实体返回键，数据有改动时给出提示框
	@Override
	public void onBackPressed() {
		// super is not called, so the back key always goes through doFinish and finishSave.
		doFinish();
	}

	private void initView() {
		headView = View.inflate(this, R.layout.layout_activity_vent_send_head, null);
		zoomView = View.inflate(this, R.layout.layout_activity_vent_send_zoom, null);
		contentView = View.inflate(this, R.layout.layout_activity_vent_send_content, null);
		edt_content = (EditText) contentView.findViewById(R.id.edt_content);
		edt_address = (EditText) contentView.findViewById(R.id.edt_address);
		edt_phone = (EditText) contentView.findViewById(R.id.edt_phone);
		left_1 = (TextView) getLeft1();
		// Cast to TextView because the title-bar buttons' labels are set with setText, as initData
		// does for right_1.
		right_1 = (TextView) getRight1();
		sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);

		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);
		headView.measure(0, 0);
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(getScreenWidth(),
				headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(headLayoutParams);
		sv.setParallax(false);
	}

	private void setClick() {
		left_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();
			}
		});

		right_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkData()) {
					doSubmit();
				}
			}
		});

		// Only onTextChanged does anything; one instance is shared by all three fields.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isEdit = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edt_content.addTextChangedListener(watcher);
		edt_address.addTextChangedListener(watcher);
		edt_phone.addTextChangedListener(watcher);
	}

	private void initData() {
		right_1.setText("提交");
	}

	/**
	 * 检查输入数据的合法性
	 * 
	 * @return
	 */
	private boolean checkData() {
		boolean flag = false;
		// Values are not trimmed, so a field holding only spaces passes the empty checks.
		content = edt_content.getText().toString();
		address = edt_address.getText().toString();
		phone = edt_phone.getText().toString();

		// Fields are checked in screen order and only the first empty one is reported; e.g. with
		// both content and phone empty, only the reason prompt appears.
		if (TextUtils.isEmpty(content)) {
			showToastShort("请填写预约理由");
		} else if (TextUtils.isEmpty(address)) {
			showToastShort("请填写联系地址");
		} else if (TextUtils.isEmpty(phone)) {
			showToastShort("请填写联系电话");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 提交数据，目前不做任何操作
	 */
	private void doSubmit() {
	}

	/**
	 * 退出页面，如果数据更改了给出提示框
	 */
	private void doFinish() {
		// isEdit tells finishSave whether any input changed; the left and right dialog buttons
		// both finish the activity and the center one does nothing.
		finishSave(isEdit, new OnDialogButtonClickListener() {

			@Override
			public void OnRightButtonClick(View view) {
				// 退出
				finish();
			}

			@Override
			public void OnLeftButtonClick(View view) {
				// 取消编辑，并退出
				finish();
			}

			@Override
			public void OnCenterButtonClick(View view) {
			}
		});
	}
}
