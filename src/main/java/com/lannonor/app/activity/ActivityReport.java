/*
 * Lets the user pick one report category from a list, type details and submit a report about the
 * item whose id arrived as the "target" intent extra. Categories come from BaseInfo.list_report
 * when it holds entries, otherwise from a network request, and both paths refill the same list
 * behind the adapter. A selection arrives through onSelected and is kept in report. The right
 * title button runs checkData and then doSubmit, and the result dialog closes the screen only
 * after a successful submit.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterReportType;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.ReportType;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnSelectListener that receives list selections, which feed report and the flags
 * drawn by the adapter.
 */
public class ActivityReport extends BaseActivity implements OnSelectListener {

	private TextView right1;
	private ListView lv_report;
	private EditText edt_content;
	private List<ReportType> data;
	private String target;
	private AdapterReportType adapter;
	/**
	 * Stays null until onSelected runs, so checkData rejects a submit made before any category is
	 * chosen.
	 */
	private ReportType report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTitleText("举报");
		setLeft1Visibility(true);
		target = getIntent().getStringExtra("target");
		setRight1Visibility(true);

		// Order matters: setClick and initData use the views found by initView, and getData needs
		// the list and adapter that initData creates.
		initView();
		setClick();
		initData();
		getData();
	}

	private void initView() {
		right1 = (TextView) getRight1();
		lv_report = (ListView) findViewById(R.id.lv_report);
		edt_content = (EditText) findViewById(R.id.edt_content);
	}

	private void setClick() {
		right1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkData()) {
					doSubmit();
				}
			}
		});
	}

	private void initData() {
		right1.setText("提交");
		data = new ArrayList<ReportType>();
		adapter = new AdapterReportType(this, data);
		lv_report.setAdapter(adapter);
	}

	private void getData() {
		// The network is asked only when the shared list is null or empty; otherwise its entries
		// are copied into data.
		if (BaseInfo.list_report == null || BaseInfo.list_report.isEmpty()) {
			showProgressDialog(false);
			NetHelper.getInstance().getReportAll(new NetRequestCallBack() {
				@Override
				public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
					dismissProgressDialog();
					// Clearing before adding replaces any earlier contents rather than appending a
					// second copy of the categories.
					data.clear();
					data.addAll(responseInfo.getReportList());
					adapter.notifyDataSetChanged();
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
		} else {
			data.clear();
			data.addAll(BaseInfo.list_report);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs both checks in order and stops at the first failure with a toast, so a missing category
	 * is reported before empty details.
	 */
	private boolean checkData() {
		if (report == null) {
			showToastShort("请选择举报类型");
			return false;
		}
		if (TextUtils.isEmpty(edt_content.getText().toString())) {
			showToastShort("请输入详细信息");
			return false;
		}
		return true;
	}

	private void doSubmit() {
		showProgressDialog();
		// Sends the chosen category id, the target from the intent and the detail text as typed.
		NetHelper.getInstance().doReport(report.getId(), target, edt_content.getText().toString(), new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showResultDialog("举报成功", true);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showResultDialog(responseInfo.getMessage(), false);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showResultDialog(BaseInfo.net_error_tips, false);
			}
		});
	}

	/**
	 * isSuccess is captured here, so only a successful submit calls finish after the user
	 * confirms; on failure the dialog closes and the form stays filled in.
	 */
	private void showResultDialog(String message, final boolean isSuccess) {
		showDialogOneButton(this, message, "确定", false, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {

			}

			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
				if (isSuccess) {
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
		report = (ReportType) adapter.getItem(position);
		for (ReportType temp : data) {
			if (!temp.equals(report)) {
				temp.setOn(false);
			} else {
				temp.setOn(true);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
