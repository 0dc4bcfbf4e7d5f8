/*
 * Runs the splash screen: it shows the boot image, asks the location client for one fix, and then
 * leaves the screen. onCreate sets up the location client and starts it. The listener saves the
 * fix in BaseInfo and, if a user is logged in, starts the IM login. IM success, IM failure and the
 * not-logged-in case all end in doFinish, which closes the activity after a short delay. A first
 * start also shows the welcome view, while later starts run BaseInfo.checkLogin after closing.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.im.IMHelper;

import io.rong.imlib.RongIMClient;

public class ActivityBoot extends BaseActivity{
	private ImageView img_boot;
	
	/**
	 * Copied from BaseInfo.isFirstStart in onCreate and read again in the delayed runnable, so
	 * both choices use the same value even if the global changes in between.
	 */
	private boolean isFirstStart;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);
		setTitleBarVisibility(false);
		initView();
		setClick();
		initData();
		// initLocation must come before start(), because mLocationClient stays null until
		// initLocation assigns it.
		initLocation();
		mLocationClient.start();
		
		isFirstStart = BaseInfo.isFirstStart;
		
		if(isFirstStart)
			doViewWelcome();
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK to the caller when the user backs out of the splash.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Unregisters and stops the client so no late fix can call into a destroyed activity.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		// Removing every callback drops a pending doFinish runnable, so finish and checkLogin
		// cannot run after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initView() {
		img_boot = (ImageView) findViewById(R.id.img_boot);
	}

	private void setClick() {
	}

	private void initData() {
		imageLoader.displayImage("drawable://" + R.drawable.icon_boot, img_boot, BaseInfo.options);
	}
	
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(0);
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setOpenGps(true); // 打开gps
		option.setLocationNotify(true); // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果
		option.setIgnoreKillProcess(false); // 设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
		option.setEnableSimulateGps(false); // 设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Public and null until initLocation runs; onDestroy and the listener both depend on it having
	 * been created in onCreate.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stores the fix in global BaseInfo fields that other screens read later.
			BaseInfo.location = location;
			BaseInfo.location_lat = location.getLatitude();
			BaseInfo.location_lng = location.getLongitude();
			Log.e("location", BaseInfo.location_lat + " --- " + BaseInfo.location_lng);
			if(BaseInfo.isLogin(getApplicationContext()))
			{
				// An exception thrown while starting the IM login goes down the same failure path
				// as an IM error callback.
				try {
					doIMLogin();
				} catch (Exception e) {
					doIMLoginFail();
					e.printStackTrace();
				}
			}
			else
				doFinish();
			
			// Stopping after the first callback means only one fix is handled; this runs once the
			// login request has been sent, not after it completes.
			mLocationClient.stop();
		}
	}
	
	private void doIMLogin()
	{
		IMHelper.doLogin(ActivityBoot.this, new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess(String userId) {
				doFinish();
			}

			@Override
			public void onError(RongIMClient.ErrorCode code) {
				doIMLoginFail();
			}

			@Override
			public void onTokenIncorrect() {
				doIMLoginFail();
			}
		});
	}
	
	private void doIMLoginFail()
	{
		showToastShort("自动登录失败");
		// Clears the stored login before closing, so a failed automatic login leaves the user
		// logged out instead of stuck on the splash.
		BaseInfo.doExitLogin(getApplicationContext());
		doFinish();
	}
	
	private void doFinish()
	{
		// Every exit path finishes through this delayed post on the handler, which onDestroy can
		// cancel.
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
				// 非首次启动时检查登录
				if(!isFirstStart)
					BaseInfo.checkLogin(ActivityBoot.this);
			}
		}, WAIT_TIME);
	}
	
	/**
	 * Delay in milliseconds before the splash closes.
	 */
	private static final int WAIT_TIME = 200;
	
	/**
	 * handleMessage is empty; the handler is only used to run the delayed finish runnable on the
	 * thread that created the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
