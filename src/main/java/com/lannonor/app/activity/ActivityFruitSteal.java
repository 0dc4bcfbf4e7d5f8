/*
 * Runs the fruit-stealing screen. It loads the day's quota, totals and win/lose reports from the
 * server, then the list of users who can be stolen from, and the radio group switches between an
 * income view and a pay view. Selecting a user spends one steal locally and disables every user
 * while the request runs; success then reloads everything, while an error gives the steal back.
 * Lose reports open a reprise screen, and a successful return from it reloads the info.
 * count_steal is shared by the counter label and by the rule that enables users.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterFruitStealReport;
import com.lannonor.app.adapter.AdapterUserGV;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.ReportSteal;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.view.swiperefreshlayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityFruitSteal extends BaseActivity implements OnSelectListener {

	private RadioGroup rg_type;
	
	/**
	 * 列表类型
	 */
	private enum LIST_TYPE
	{
		/** 收益列表 **/
		Income,
		
		/** 支出列表 **/
		Pay;
	}
	
	/** 列表类型 **/
	private LIST_TYPE list_type;
	
	private GridView gv_user;
	private List<User> dataUser;
	private AdapterUserGV adapterUser;
	
	private ListView lv_win;
	private List<ReportSteal> dataReportWin;
	private AdapterFruitStealReport adapterReportWin;
	
	private ListView lv_lose;
	private List<ReportSteal> dataReportLose;
	private AdapterFruitStealReport adapterReportLose;
	
	/** 帮助 **/
	private View layout_help;
	
	/** 收益总数 **/
	private TextView tv_count_total;
	
	/** 结果水果总数 **/
	private TextView tv_count_result;
	
	/** 抢水果次数剩余 **/
	private TextView tv_count;

	/** 抢取次数 **/
	private int count_steal;
	/** 收益总数 **/
	private int fruit_total;
	/** 结果总数 **/
	private int fruit_result;
	
	/** 收益列表 **/
	private SwipeRefreshLayout srl_income;
	/** 支出列表 **/
	private SwipeRefreshLayout srl_pay;
	
	private ListView lv_income;
	private ListView lv_pay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_steal);
		
		setTitleText("抢水果");
		setLeft1Visibility(true);
		
		// Opening this screen stores false under "is_point_fruit_steal_visible" before
		// BaseInfo.setPointFragment3Visible is called with this activity.
		PreferencesHelper.setBooleanAttr(this, "is_point_fruit_steal_visible", false);
		BaseInfo.setPointFragment3Visible(this);
		
		initView();
		setClick();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				// 24 is the request code used by doFruitReprise. Only a RESULT_OK return reloads
				// the info, and the user list is left as it is.
				case 24:
					
					getInfo(false);
					break;
			}
		}
	}
	
	private void initView()
	{

		layout_help = findViewById(R.id.layout_help);
		
		tv_count_total = (TextView)findViewById(R.id.tv_count_total);
		tv_count_result = (TextView)findViewById(R.id.tv_count_result);
		
		tv_count = (TextView)findViewById(R.id.tv_count);
		
		gv_user = (GridView) findViewById(R.id.gv_user);
		
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		
		srl_income = (SwipeRefreshLayout) findViewById(R.id.srl_income);
		
		srl_pay = (SwipeRefreshLayout) findViewById(R.id.srl_pay);
		
		lv_income = (ListView) findViewById(R.id.lv_income);
		lv_pay = (ListView) findViewById(R.id.lv_pay);
		
		lv_win = (ListView) findViewById(R.id.lv_win);
		lv_lose = (ListView) findViewById(R.id.lv_lose);
	}
	
	private void setClick()
	{
		layout_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doHelp();
			}
		});
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						
						switch(checkedId)
						{
							// rb_1 maps to Pay and rb_2 to Income; any other id leaves list_type
							// unchanged before the log and the refresh.
							case R.id.rb_1:
								
								list_type = LIST_TYPE.Pay;
								
								break;
								
							case R.id.rb_2:
								
								list_type = LIST_TYPE.Income;
								
								break;
						}
						
						Log.e("ListType", list_type.toString());
						
						refreshListView();
					}
				});
		
		srl_income.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
			}
		});
		
		srl_income.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				
			}
		});
		
		srl_pay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
			}
		});
		
		srl_pay.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				
			}
		});
		
	}
	
	private void initData()
	{
		srl_income.setMode(SwipeRefreshLayout.Mode.BOTH);
		srl_income.setLoadNoFull(false);
		
		srl_pay.setMode(SwipeRefreshLayout.Mode.BOTH);
		srl_pay.setLoadNoFull(false);
		
		// Each list owns an ArrayList that its adapter reads. Later code clears and refills these
		// same lists and calls notifyDataSetChanged instead of building new adapters.
		dataUser = new ArrayList<User>();
		adapterUser = new AdapterUserGV(this, dataUser);
		gv_user.setAdapter(adapterUser);
		
		dataReportWin = new ArrayList<ReportSteal>();
		adapterReportWin = new AdapterFruitStealReport(this, dataReportWin, AdapterFruitStealReport.LIST_TYPE.Win);
		lv_win.setAdapter(adapterReportWin);
		
		dataReportLose = new ArrayList<ReportSteal>();
		adapterReportLose = new AdapterFruitStealReport(this, dataReportLose, AdapterFruitStealReport.LIST_TYPE.Lose);
		lv_lose.setAdapter(adapterReportLose);
		
		// Tapping a lose report opens the reprise screen for the report at that position in
		// dataReportLose.
		adapterReportLose.setSelectListener(new OnSelectListener() {
			
			@Override
			public void onSelected(int position) {
				doFruitReprise(dataReportLose.get(position));
			}
		});
		
		// setClick has already registered the change listener before this initial selection.
		// getInfo(true) then loads the info, followed by the user list.
		BaseUtils.setRadioGroupChecked(rg_type, 0);
		
		getInfo(true);
	}
	
	private void setUserEnable(int position, boolean isEnable)
	{
		// A negative position means all users; otherwise only the user at that index changes.
		// Callers must call notifyDataSetChanged to show the change.
		if(position < 0)
		{
			for(User user : dataUser)
				user.setEnable(isEnable);
		}
		else
		{
			User user = dataUser.get(position);
			user.setEnable(isEnable);
		}
	}
	
	private void refreshListView()
	{
		// Everything is hidden first, so exactly one swipe layout and one report list end up
		// visible: Income shows srl_income with lv_win, and Pay shows srl_pay with lv_lose.
		srl_income.setVisibility(View.GONE);
		srl_pay.setVisibility(View.GONE);
		
		lv_win.setVisibility(View.GONE);
		lv_lose.setVisibility(View.GONE);

		switch(list_type)
		{
			case Income:
				srl_income.setVisibility(View.VISIBLE);
				lv_win.setVisibility(View.VISIBLE);
				break;
				
			case Pay:
				srl_pay.setVisibility(View.VISIBLE);
				lv_lose.setVisibility(View.VISIBLE);
				break;
				
		}
	}
	
	private void refreshViewData()
	{
		tv_count.setText("今日剩余：" + count_steal + "次");
		
		tv_count_total.setText(fruit_total + "");
		tv_count_result.setText(fruit_result + "");
	}
	
	private void showResultDialog(String msg)
	{
		showDialogOneButton(this, msg, "确定", false, new OnDialogButtonClickListener() {
			
			@Override
			public void OnRightButtonClick(View v) {}
			
			@Override
			public void OnLeftButtonClick(View v) {
				
				dismissDialog();
			}
			
			@Override
			public void OnCenterButtonClick(View v) {}
		});
	}
	
	private void getInfo(final boolean isNeedRefreshUserList)
	{
		showProgressDialog();
		
		NetHelper.getInstance().getFruitStealInfot(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				// When the user list follows, the progress dialog stays open here, and
				// getUserList's own callbacks close it.
				if(!isNeedRefreshUserList)
					dismissProgressDialog();
				
				JSONObject obj = responseInfo.getDataObj();
				
				// count_quota fills the remaining-steals counter, count_points the income total
				// and count_today the result total; missing keys read as 0.
				count_steal = obj.optInt("count_quota");
				fruit_total = obj.optInt("count_points");
				fruit_result = obj.optInt("count_today");
				
				// Both report lists are replaced wholesale by the arrays under "win" and "lose",
				// parsed with fastjson into ReportSteal objects.
				dataReportWin.clear();
				dataReportWin.addAll(JSON.parseArray(obj.optJSONArray("win").toString(), ReportSteal.class));
				
				adapterReportWin.notifyDataSetChanged();
				
				dataReportLose.clear();
				dataReportLose.addAll(JSON.parseArray(obj.optJSONArray("lose").toString(), ReportSteal.class));
				
				adapterReportLose.notifyDataSetChanged();
				
				refreshViewData();
				
				if(isNeedRefreshUserList)
					getUserList();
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
	
	private void getUserList()
	{
		showProgressDialog(false, false);
		
		NetHelper.getInstance().getFruitStealUserList(new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				dismissProgressDialog();
				
				dataUser.clear();
				dataUser.addAll(responseInfo.getUserList());
				
				// Users are enabled only while steals remain, so with count_steal at 0 every user
				// is disabled.
				setUserEnable(-1, count_steal > 0);
				
				adapterUser.notifyDataSetChanged();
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
	
	private void doFruitSteal(int position)
	{
		// Captured as final so the callback can name the target in the result text.
		final User user = dataUser.get(position);
		
		showProgressDialog(false, false);
		
		NetHelper.getInstance().doFruitSteal(user.getId(), new NetRequestCallBack(){

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				dismissProgressDialog();
				
				JSONObject obj = responseInfo.getDataObj();
				
				String result;
				int mine = obj.optInt("mine");
				obj.optInt("target");
				
				String content = "抢“" + user.getName() + "”的水果";
				
				// A negative mine means a loss: mine -3 yields the failure text with 3 fruit lost,
				// and mine 5 yields the success text with 5 gained.
				if(mine < 0)
					result = "失败,损失水果" + (-mine) + "个";
				else
					result = "成功,增加水果" + mine + "个";
				
				showResultDialog(content + result);
				
				// The reload takes the quota from the server and enables users by that value, so
				// the local decrement from onSelected is replaced rather than undone.
				getInfo(true);
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				dismissProgressDialog();
				
				showResultDialog(responseInfo.getMessage());
				
				restoreSteal();
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				
				dismissProgressDialog();
				showToastShort(BaseInfo.net_error_tips);
				
				restoreSteal();
			}});
		
		// All users are disabled as soon as the request is issued, so no second steal can start.
		// The success path reloads them; after an error or failure the quota and users are restored.
		setUserEnable(-1, false);
		adapterUser.notifyDataSetChanged();
	}
	
	/** Gives back the steal taken locally in onSelected and re-enables every user. */
	private void restoreSteal()
	{
		count_steal ++;
		refreshViewData();
		setUserEnable(-1, true);
		adapterUser.notifyDataSetChanged();
	}
	
	private void doFruitReprise(ReportSteal reportSteal)
	{
		Intent intent = new Intent(this, ActivityFruitStealBack.class);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("reportSteal", reportSteal);
		
		intent.putExtra("bundle", bundle);
		
		// Request code 24 ties the returning result to onActivityResult.
		startActivityForResult(intent, 24);
	}
	
	/** 帮助 **/
	private void doHelp()
	{
		Intent intent = new Intent(this, ActivityFruitStealHelp.class);
		startActivity(intent);
	}

	/**
	 * Spends one steal before the request so the counter drops at once, never below 0; for
	 * example, 3 left shows 2 while the request runs. doFruitSteal then locks every user.
	 */
	@Override
	public void onSelected(int position) {
		
		count_steal --;
		
		if(count_steal < 0)
			count_steal = 0;
		
		refreshViewData();
		
		doFruitSteal(position);
	}
}
