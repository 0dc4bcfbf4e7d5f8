/*
 * Shows one Exercise passed in the intent bundle, fetches its fresh details from the server, and
 * lets the user like it, call its phone number, share it or report it. In onCreate, initData sends
 * the detail request and setData then renders the passed-in copy right away; a successful response
 * replaces the exercise and renders again. Toggling the like checkbox changes the local count at
 * once and sends a like or unlike request. finish returns the current exercise to the caller,
 * including any like changes. The call button stays disabled until one fetch has succeeded.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterShare;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Exercise;
import com.lannonor.app.data.Share;
import com.lannonor.app.sharesdk.share.ShareHelper;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.DraggableGridViewPager;

public class ActivityExerciseDetail extends BaseActivity {
	private SwipeRefreshLayout srl_content;
	private ImageView img_bg;
	private TextView tv_name, tv_time, tv_address, tv_price;
	private CheckBox cb_praise;
	private WebView wv_content;
	private Button btn_submit;

	private TextView right_2;
	private View view_pop_more;
	private PopupWindow pop;

	/**
	 * Replaced as a whole on each successful fetch; every listener reads whatever object this
	 * field holds at that moment.
	 */
	private Exercise exercise;

	/**
	 * Size of the cover image in pixels: the full screen width and, from initView, the width
	 * divided by 1.618.
	 */
	private int width, height;

	// 数据回填时忽略点赞状态变化
	private boolean isSettingData;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_detail);
		setTitleText("活动详情");
		setLeft1Visibility(true);
		setRight1Visibility(true);
		// Expects a "bundle" extra holding a Serializable under "exercise"; finish writes the
		// result back in the same shape.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			exercise = (Exercise) bundle.getSerializable("exercise");
		}
		initView();
		setClick();
		initData();
		setData();
	}

	@Override
	public void finish() {
		// Overriding finish means every way out, including the default back press, returns
		// RESULT_OK with the current exercise, so the caller sees the updated like state and
		// count.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("exercise", exercise);
		intent.putExtra("bundle", bundle);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	private void initView() {
		width = getScreenWidth();
		// For a 1080 px wide screen: 1080 / 1.618 = 667.49, which truncates to 667.
		height = (int) (width / 1.618);

		// The view from getRight1 is cast to TextView so a compound drawable can be put on it.
		right_2 = (TextView) getRight1();
		srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
		img_bg = (ImageView) findViewById(R.id.img_bg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_price = (TextView) findViewById(R.id.tv_price);
		cb_praise =(CheckBox) findViewById(R.id.cb_praise);
		wv_content = (WebView) findViewById(R.id.wv_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		ViewGroup.LayoutParams params = img_bg.getLayoutParams();
		params.width = width;
		params.height = height;
		img_bg.setLayoutParams(params);

		Drawable drawable = getResources().getDrawable(R.drawable.selector_cb_praise);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is given
		// an explicit square size first (20dp here, 16dp below).
		drawable.setBounds(0, 0, SizeUtils.dpToPx(20), SizeUtils.dpToPx(20));
		cb_praise.setCompoundDrawables(null, drawable, null, null);
		
		Drawable drawable2 = getResources().getDrawable(R.drawable.icon_more);
		drawable2.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
		right_2.setCompoundDrawables(drawable2, null, null, null);
		
		// The popup is created empty here; its content view is attached each time
		// showMorePopWindow runs.
		pop = buildPopWindow(true);
		
		srl_content.setColorSchemeResources(R.color.main);
	}

	private void setClick() {
		right_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMorePopWindow();
			}
		});
		
		srl_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling to refresh sends the same detail request as the first load; its
				// callbacks turn the spinner off.
				getData();
			}
		});
		
		cb_praise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setData sets the checked state in code; without this guard every render would
				// count an extra like and send a request.
				if (isSettingData) {
					return;
				}
				if (isChecked) {
					// The count changes locally before the server answers; the request's result is
					// never used to correct it.
					exercise.setCount_likes(exercise.getCount_likes() + 1);
					doPraise();
				} else {
					// Floors the count at zero: a count of 0 gives -1, which is below 0, so 0 is
					// stored.
					exercise.setCount_likes(exercise.getCount_likes() - 1 < 0 ? 0 : exercise.getCount_likes() - 1);
					doUnPraise();
				}
				exercise.setIs_liked(isChecked);
				cb_praise.setText(exercise.getCount_likes() + "");
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCallPhone(exercise.getTel());
			}
		});

		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress dialog shown by getData is also closed here, when the description
				// page finishes loading.
				dismissProgressDialog();
				wv_content.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dismissProgressDialog();
				showToastShort("加载失败");
				wv_content.setVisibility(View.INVISIBLE);
			}
		});
		
		// The call button starts disabled and is only enabled in getData's success callback.
		setEnable(false);
	}
	
	private void setEnable(boolean isEnable)
	{
		btn_submit.setEnabled(isEnable);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		wv_content.setWebChromeClient(new WebChromeClient());
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.getSettings().setUseWideViewPort(true);
		wv_content.getSettings().setLoadWithOverviewMode(true);
		wv_content.getSettings().setBuiltInZoomControls(false);
		wv_content.getSettings().setSupportZoom(true);
		wv_content.getSettings().setNeedInitialFocus(true);
		wv_content.getSettings().setDomStorageEnabled(true);
		wv_content.getSettings().setDatabaseEnabled(true);
		wv_content.getSettings().setGeolocationEnabled(true);
		wv_content.requestFocusFromTouch();
		wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// The popup content is built once and reused on every later showMorePopWindow call.
		buildMorePopWindow();

		// The request is asynchronous, so setData in onCreate runs first and shows the intent's
		// copy until the response arrives.
		getData();
	}

	private void setData() {
		tv_name.setText(exercise.getName());
		tv_time.setText(exercise.getDate_from() + " - " + exercise.getDate_to() + " "
				+ exercise.getWeek_from() + " - " + exercise.getWeek_to() + " "
				+ exercise.getTime_from() + " - " + exercise.getTime_to());
		tv_address.setText(exercise.getAddress());
		tv_price.setText(exercise.getPrice() + "元");
		cb_praise.setText("" + exercise.getCount_likes());
		// The flag is set only around setChecked, so the listener ignores just this change and
		// still handles taps made later by the user.
		isSettingData = true;
		cb_praise.setChecked(exercise.isIs_liked());
		isSettingData = false;
		// Asks for a cover image scaled to the width × height worked out in initView.
		imageLoader.displayImage(BaseUtils.getPhotoZoomUrl(width, height, exercise.getCover()), img_bg, BaseInfo.options);
		// The description is HTML text loaded directly with a null base URL, not a page address.
		wv_content.loadDataWithBaseURL(null, exercise.getDescription(), "text/html", "utf-8", null);
	}

	/**
	 * All three callbacks close the dialog and stop the refresh spinner; only success replaces the
	 * exercise, renders it and enables the call button.
	 */
	private void getData() {
		showProgressDialog();
		NetHelper.getInstance().getExerciseDetail(exercise.getId(), new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				srl_content.setRefreshing(false);
				exercise = responseInfo.getExercise();
				setData();
				setEnable(true);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				srl_content.setRefreshing(false);
				showToastShort(responseInfo.getMessage());
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				srl_content.setRefreshing(false);
				showToastShort(BaseInfo.net_error_tips);
			}
		});
	}
	
	private void doPraise()
	{
		// The callbacks are empty, so the count set by the checkbox listener stays as it is
		// whatever the server answers; doUnPraise works the same way.
		NetHelper.getInstance().doPraiseExercise(this.exercise.getId(), new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// 点赞成功
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// 点赞失败
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// 点赞连接失败
			}
		});
	}
	
	private void doUnPraise()
	{
		NetHelper.getInstance().doUnPraiseExercise(this.exercise.getId(), new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// 取消点赞成功
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// 取消点赞失败
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// 取消点赞连接失败
			}
		});
	}
	
	private void buildMorePopWindow()
	{
		view_pop_more = View.inflate(this, R.layout.layout_pop_more, null);
		
		DraggableGridViewPager gv_share = (DraggableGridViewPager) view_pop_more.findViewById(R.id.gv_share);
		final RadioGroup rg_share = (RadioGroup) view_pop_more.findViewById(R.id.rg_share);
		Button btn_report = (Button) view_pop_more.findViewById(R.id.btn_report);
		Button btn_cancel = (Button) view_pop_more.findViewById(R.id.btn_cancel);

		final AdapterShare adapterShare = new AdapterShare(this, BaseInfo.list_share);
		gv_share.setColCount(4);
		gv_share.setRowCount(1);
		// Fits four columns with five 8dp gaps. If dpToPx(8) is 24 on a 1080 px screen, the item
		// size is (1080 - 120) / 4 = 240 and the grid height is 240 + 48 = 288.
		int gv_item_size = (getScreenWidth() - SizeUtils.dpToPx(8) * 5) / 4;
		int height = gv_item_size + SizeUtils.dpToPx(8) * 2;
		ViewGroup.LayoutParams params = gv_share.getLayoutParams();
		params.height = height;
		gv_share.setLayoutParams(params);
		gv_share.setAdapter(adapterShare);
		
		// Adds one page indicator to the radio group for each grid page; the first is checked, and
		// onPageSelected keeps the checked one in step with the current page.
		for (int i = 0;i<gv_share.getPageCount();i++)
		{
			addRoundIndex(this, rg_share);
		}
		BaseUtils.setRadioGroupChecked(rg_share, 0);
		
		gv_share.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				BaseUtils.setRadioGroupChecked(rg_share, position);
			}
		});
		
		gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Turns the tapped position into its Share entry and shares the current exercise
				// to that entry's platform.
				Share share = (Share) adapterShare.getItem(position);
				ShareHelper.doShareExercise(ActivityExerciseDetail.this, exercise, share.getPlatform());
			}
		});
		
		btn_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityExerciseDetail.this, ActivityReport.class);
				// The report target joins the type and the id, for example "exercise:42" for id
				// 42.
				intent.putExtra("target", "exercise:" + exercise.getId());
				startActivity(intent);
				dismissPopWindow();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopWindow();
			}
		});
	}
	
	private void showMorePopWindow()
	{
		pop.setContentView(view_pop_more);
		setBgTranVisibility(true);
		showPopWindow(srl_content, Gravity.BOTTOM, 0, 0);
	}
}
