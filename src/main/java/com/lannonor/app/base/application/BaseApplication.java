/*
 * Stores itself in a static field when the application is created, then initialises the image
 * loader, the Baidu map SDK, Umeng analytics and JPush on the main thread. IMHelper is initialised
 * on a separate thread that prepares its own Looper and then loops, so work IMHelper ties to that
 * Looper runs there. getInstace and getAppContext return null until onCreate has run.
 */
package com.lannonor.app.base.application;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannonor.app.im.IMHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseApplication extends MultiDexApplication {

	private static BaseApplication instace;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initData so that the IM thread, which reads instace, receives this instance.
		instace = this;
		initData();
	}

	private void initData() {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);

		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());

		//友盟配置
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);

		//极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		// 初始化IMHelper
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				IMHelper.init(instace);
				// Blocks until this thread's Looper is quit, which keeps the thread alive for
				// IMHelper.
				Looper.loop();
			}
		}).start();

	}

	public static BaseApplication getInstace() {
		return instace;
	}

	public static Context getAppContext() {
		return getInstace();
	}

	/**
	 * 获取设备唯一标识
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// Falls back to the Wi-Fi MAC only when no device id came back and the MAC is not
			// 02:00:00:00:00:00. If both are unusable, ANDROID_ID is used instead. The JSON always
			// holds the raw mac, even when it was rejected. Any exception makes the method return
			// null.
			if (TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
