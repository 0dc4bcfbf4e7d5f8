/*
 * Shows wallet income and spending totals, plus a paged list of records, for one chosen year and
 * month. initData sets the selection to the current month and builds the year/month wheel view
 * once. Tapping layout_time shows that view in a one-button dialog, and confirming it updates the
 * selection and reloads from page 1. getData sends the selected year, month and page. On success
 * it fills the totals, replaces or appends records and shows or hides the empty-data view.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterWalletReport;
import com.lannonor.app.adapter.AdapterWheelViewString;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.WalletReport;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.swiperefreshlayout.SwipeRefreshLayout;
import com.lannonor.app.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class ActivityWalletDetail extends BaseActivity {
	/**
	 * monthNow and yearNow hold the date at creation and only position the wheels. The Selected
	 * pair is what getData sends, and it changes only when the dialog is confirmed.
	 */
	private int			monthNow;
	private int 		yearNow;
	private int			monthSelected;
	private int			yearSelected;
	private Calendar	cal;

	/**
	 * Inflated once in buildDateDialog and reused each time the dialog opens, so the wheel
	 * positions carry over between openings.
	 */
	private View		dialog_date;

	private View		layout_time;
	private TextView	tv_year;
	private TextView	tv_month;
	private WheelView	wv_year;
	private WheelView	wv_month;

	private List<String>			dataYear;
	private List<String>			dataMonth;
	private AdapterWheelViewString	adapterYear;
	private AdapterWheelViewString	adapterMonth;

	private TextView			tv_income_amount;
	private TextView			tv_pay_amount;
	private SwipeRefreshLayout	srl;
	private ListView			lv;
	/**
	 * Last page received successfully. It is reset to 1 by downRefresh and set only on success.
	 */
	private int					currentPage = 1;
	private List<WalletReport>	data;
	private AdapterWalletReport	adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        setTitleText("收支明细");
        setLeft1Visibility(true);
        initView();
        setClick();
        initData();
        downRefresh();
    }

    private void initView() {
    	layout_time = findViewById(R.id.layout_time);
    	tv_year = (TextView) findViewById(R.id.tv_year);
    	tv_month = (TextView) findViewById(R.id.tv_month);
    	tv_income_amount = (TextView) findViewById(R.id.tv_income_amount);
    	tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
    	srl = (SwipeRefreshLayout) findViewById(R.id.srl);
    	lv = (ListView) findViewById(R.id.lv);
	}

    private void setClick() {
    	layout_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAgeWheelViewDialog();
			}
		});
    	
    	srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				downRefresh();
			}
		});
    	srl.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// The page advances only after the request succeeds.
				getData(currentPage + 1);
			}
		});
	}

    private void initData() {
    	cal = Calendar.getInstance();
		yearSelected = yearNow = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, March gives 2 + 1
		// = 3, which matches the dialog's month list and the value parsed on confirm.
		monthSelected = monthNow = cal.get(Calendar.MONTH) + 1;
		
		tv_year.setText(yearNow + "");
		tv_month.setText(BaseUtils.getTwoBit(monthNow));
		
		srl.setMode(SwipeRefreshLayout.Mode.BOTH);
		srl.setLoadNoFull(false);
		data = new ArrayList<>();
		adapter = new AdapterWalletReport(this, data);
		lv.setAdapter(adapter);
		
        // Must come after yearNow and monthNow are set, since the wheel's year range and starting
        // positions are built from them.
        buildDateDialog();

    }
    
    /**
	 * 下拉刷新
	 */
	private void downRefresh() {
		showProgressDialog();
		currentPage = 1;
		getData(1);
	}
	
	private void getData(final int pageIndex) {
		// The selected year and month go into each page request, so changing them and calling
		// downRefresh restarts the list for the new month.
		NetHelper.getInstance().getWalletReportList(yearSelected, monthSelected, pageIndex, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				// The totals are overwritten on every successful page, including load-more pages.
				// optString does not throw when a key is absent.
				JSONObject obj = responseInfo.getDataObj();
				tv_income_amount.setText(obj.optString("income"));
				tv_pay_amount.setText(obj.optString("spending"));
				currentPage = pageIndex;
				if (pageIndex == 1) {
					data.clear();
				}
				data.addAll(responseInfo.getWalletReportList());
				adapter.notifyDataSetChanged();
				
				// Decided from the merged list. A load-more page with no rows keeps the existing
				// records visible, while an empty first page shows the empty-data view.
				if (data == null || data.size() == 0) {
					showNullData();
				} else {
					dismissNullData();
				}
				
				loadingComplete(srl, pageIndex);
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort(responseInfo.getMessage());
				loadingComplete(srl, pageIndex);
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort("网络请求失败");
				loadingComplete(srl, pageIndex);
			}
		});
	}

    /**
     * 年月选择滚轮
     */
	private void buildDateDialog() {
		dialog_date = View.inflate(this, R.layout.dialog_wheel_view_2, null);
		wv_year = (WheelView) dialog_date.findViewById(R.id.wv_content_1);
		wv_month = (WheelView) dialog_date.findViewById(R.id.wv_content_2);
		
		dataYear = new ArrayList<>();
		dataMonth = new ArrayList<>();
		// Years run from yearNow − 100 to yearNow inclusive, giving 101 entries. Index 0 is the
		// oldest year, index 100 is the current year, and no future years are offered.
		for (int i = yearNow - 100; i <= yearNow; i ++) {
			dataYear.add(i + "");
		}
		// Months are formatted with getTwoBit, the same formatting used for tv_month. This keeps
		// the indexOf lookup below and the parseInt on confirm consistent with these strings.
		for (int i = 1; i <= 12; i ++) {
			dataMonth.add(BaseUtils.getTwoBit(i));
		}
		
		adapterYear = new AdapterWheelViewString(this, dataYear);
		adapterMonth = new AdapterWheelViewString(this, dataMonth);
		wv_year.setViewAdapter(adapterYear);
		wv_month.setViewAdapter(adapterMonth);
		
		// Finds the wheel positions by matching the strings just built, so the wheels open on the
		// creation year and month.
		wv_year.setCurrentItem(dataYear.indexOf(yearNow + ""));
		wv_month.setCurrentItem(dataMonth.indexOf(BaseUtils.getTwoBit(monthNow)));
	}

    private void showAgeWheelViewDialog() {
    	// Only OnLeftButtonClick acts; the right and center handlers are empty.
    	showDialogOneButton(this, "请选择日期", null, dialog_date, "确定", true, new OnDialogButtonClickListener() {
			
			@Override
			public void OnRightButtonClick(View v) {
			}
			
			@Override
			public void OnLeftButtonClick(View v) {
				try {
					// Wheel indexes map straight back into the lists the adapters were built from.
					String year = dataYear.get(wv_year.getCurrentItem());
					String month = dataMonth.get(wv_month.getCurrentItem());
					
					// Parsing each string gives back the year and a month from 1 to 12. An
					// exception anywhere in this block skips dismissDialog and downRefresh and
					// shows a toast instead.
					yearSelected = Integer.parseInt(year);
					monthSelected = Integer.parseInt(month);

					tv_year.setText(year);
					tv_month.setText(month);

					dismissDialog();
					
					// Reloads page 1 so that both the list and the totals are replaced for the
					// newly chosen month.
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
