/*
 * Shows the wallet or fruit record list for one year and month, together with that month's income
 * and spending totals, in a pull-to-refresh list that loads further pages. The report_type string
 * from the intent bundle picks both the title and which NetHelper request getData sends.
 * Pull-down, a confirmed date choice and a new intent all go through downRefresh, which reloads
 * page 1 and replaces the list, while load-more asks for the next page and appends to it. All of
 * these paths share yearSelected, monthSelected, currentPage and dataReport, and initData has to
 * run before the first refresh because it sets the selected date and the adapter.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterReport;
import com.lannonor.app.adapter.AdapterWheelViewString;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Report;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.wheelview.WheelView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 钱包记录／水果记录
 * 
 */
public class ActivityReportDetail extends BaseActivity {

	private TextView tv_income_amount;
	private TextView tv_pay_amount;
	private ListView lv_report;

	/**
	 * Starts at 1; downRefresh resets it to 1 and a successful load-more advances it to the loaded page.
	 */
	private int currentPage = 1;
	private List<Report> dataReport;
	private AdapterReport adapterReport;
	private LoadMoreListViewContainer layout_load;
	private PtrFrameLayout layout_update;
	private String report_type;

	private View layout_time;
	private TextView tv_year;
	private TextView tv_month;

	/**
	 * The Now values are fixed at creation and used to build the date dialog; the Selected values
	 * change with each confirmed choice and go into every request.
	 */
	private int yearNow, yearSelected;
	private int monthNow, monthSelected;

	private View dialog_date;
	private WheelView wv_year, wv_month;
	private List<String> dataYear, dataMonth;
	private AdapterWheelViewString adapterYear, adapterMonth;
	private Calendar cal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);
		setLeft1Visibility(true);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			report_type = bundle.getString("report_type");
		}

		initView();
		setClick();
		initData();

		// Starts the first load with page 1 and the current year and month set by initData.
		downRefresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads page 1 with the report_type already stored, because the new intent's bundle is
		// not read here.
		downRefresh();
	}

	private void initView() {
		layout_time = findViewById(R.id.layout_time);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_income_amount = (TextView) findViewById(R.id.tv_income_amount);
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		layout_update = (PtrFrameLayout) findViewById(R.id.layout_update);
		layout_load = (LoadMoreListViewContainer) findViewById(R.id.layout_load);
		lv_report = (ListView) findViewById(R.id.lv_report);
	}

	private void setClick() {
		layout_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAgeWheelViewDialog();
			}
		});

		layout_update.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				downRefresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull-down only when the list can be pulled down, which keeps the
				// refresh gesture from fighting normal scrolling.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_report, header);
			}
		});

		layout_load.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Requests the next page; currentPage advances only when that request succeeds.
				getData(currentPage + 1);
			}
		});
	}

	private void initData() {
		String title = "";
		switch (report_type) {
		case "wallet":
			title = "钱包记录";
			break;
		case "fruit":
			title = "水果记录";
			// On the fruit screen, clears the is_point_fruit_visible preference before
			// BaseInfo.setPointFragment4Visible runs.
			PreferencesHelper.setBooleanAttr(this, "is_point_fruit_visible", false);
			BaseInfo.setPointFragment4Visible(this);
			break;
		}
		setTitleText(title);
		cal = Calendar.getInstance();
		yearSelected = yearNow = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get the month numbers 1 to 12 that the
		// requests and the month wheel use.
		monthSelected = monthNow = cal.get(Calendar.MONTH) + 1;
		tv_year.setText(yearNow + "");
		tv_month.setText(BaseUtils.getTwoBit(monthNow));

		dataReport = new ArrayList<Report>();
		adapterReport = new AdapterReport(this, dataReport);
		lv_report.setAdapter(adapterReport);

		// Built after the Now values are set, because the wheel ranges and starting items are
		// taken from them.
		buildDateDialog();
	}

	/**
	 * 下拉刷新
	 */
	private void downRefresh() {
		currentPage = 1;
		showProgressDialog();
		getData(1);
	}

	/**
	 * 获取数据
	 * 
	 * @param pageIndex
	 */
	private void getData(final int pageIndex) {
		NetRequestCallBack netRequestCallBack = new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				JSONObject obj = responseInfo.getDataObj();
				// The totals are overwritten by every successful response, including load-more
				// pages.
				tv_income_amount.setText(obj.optString("income"));
				tv_pay_amount.setText(obj.optString("spending"));

				// Page 1 replaces the list and any later page appends; for example, a refresh
				// followed by two load-mores shows pages 1, 2 and 3 in that order.
				if (pageIndex == 1) {
					dataReport.clear();
				}
				List<Report> dataReportTemp = responseInfo.getWalletReportList();
				dataReport.addAll(dataReportTemp);
				// currentPage moves only here, so a failed load-more leaves it unchanged and the
				// next attempt asks for the same page again.
				currentPage = pageIndex;
				adapterReport.notifyDataSetChanged();

				if (dataReport == null || dataReport.size() == 0) {
					showNullData();
				} else {
					dismissNullData();
				}

				// Every outcome ends both the pull-down and the load-more indicators, so neither
				// stays spinning after an error.
				layout_update.refreshComplete();
				// More pages are offered only when this page returned at least BaseInfo.pageAmount
				// items; if pageAmount is 10, a page of 7 ends paging, while a page of 10 allows
				// another request.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataReport), !BaseUtils.isEmptyList(dataReportTemp) && dataReportTemp.size() >= BaseInfo.pageAmount);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());

				layout_update.refreshComplete();
				// After an error, paging is still offered so the user can retry the load.
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataReport), true);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);

				layout_update.refreshComplete();
				layout_load.loadMoreFinish(BaseUtils.isEmptyList(dataReport), true);
			}
		};

		// Any report_type other than wallet or fruit sends no request.
		switch (report_type) {
		case "wallet":
			NetHelper.getInstance().getWalletReportList(yearSelected, monthSelected, pageIndex, netRequestCallBack);
			break;
		case "fruit":
			NetHelper.getInstance().getFruitReportList(yearSelected, monthSelected, pageIndex, netRequestCallBack);
			break;
		}
	}

	private void buildDateDialog() {
		dialog_date = View.inflate(this, R.layout.dialog_wheel_view_2, null);
		wv_year = (WheelView) dialog_date.findViewById(R.id.wv_content_1);
		wv_month = (WheelView) dialog_date.findViewById(R.id.wv_content_2);

		dataYear = new ArrayList<String>();
		dataMonth = new ArrayList<String>();
		// The year wheel lists 101 entries, from 100 years before the current year up to the
		// current year, so the current year sits at index 100.
		for (int i = yearNow - 100; i <= yearNow; i++) {
			dataYear.add(i + "");
		}
		for (int i = 1; i <= 12; i++) {
			dataMonth.add(BaseUtils.getTwoBit(i));
		}
		adapterYear = new AdapterWheelViewString(this, dataYear);
		adapterMonth = new AdapterWheelViewString(this, dataMonth);
		wv_year.setViewAdapter(adapterYear);
		wv_month.setViewAdapter(adapterMonth);
		// indexOf matches the same strings the wheels were built from, so the wheels start on the
		// current year and month.
		wv_year.setCurrentItem(dataYear.indexOf(yearNow + ""));
		wv_month.setCurrentItem(dataMonth.indexOf(BaseUtils.getTwoBit(monthNow)));
	}

	private void showAgeWheelViewDialog() {
		showDialogOneButton(this, "请选择日期", null, dialog_date, "确定", true, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {

			}

			@Override
			public void OnLeftButtonClick(View v) {
				try {
					// The wheel indexes map straight back into the lists that fed the adapters,
					// and parseInt turns the strings into the numbers used by requests.
					String year = dataYear.get(wv_year.getCurrentItem());
					String month = dataMonth.get(wv_month.getCurrentItem());
					yearSelected = Integer.parseInt(year);
					monthSelected = Integer.parseInt(month);
					tv_year.setText(year);
					tv_month.setText(month);
					dismissDialog();
					// downRefresh runs only after the new year and month are stored, so page 1 is
					// fetched for the chosen date; if parsing throws, a toast is shown and the
					// dialog stays open.
					downRefresh();
				} catch (Exception e) {
					showToastShort("请选择正确日期");
					e.printStackTrace();
				}
			}

			@Override
			public void OnCenterButtonClick(View v) {

			}
		});
	}
}
