/*
 * Holds a single agent instance that checks two app keys and starts the IM SDK. It also provides
 * getters that read each value from shared preferences and fall back to device metadata when the
 * stored value is empty. The context is saved as the application context on the first getInstance
 * call, so getInstance must run before init or any getter. onAppStart checks registration and
 * records an app-launch track when none was sent today, unless the stored launch policy is 1.
 */
package com.umeng.openim;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;
import com.umeng.openim.common.Log;
import com.umeng.openim.common.UmengMessageDeviceConfig;

public class OpenIMAgent {

	private static final String TAG = OpenIMAgent.class.getSimpleName();
	private static OpenIMAgent sInstance;
	/**
	 * Set only by the first getInstance call, and contexts passed to later calls are ignored.
	 */
	private static Context mContext;

	private OpenIMAgent() {
	}

	public static synchronized OpenIMAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OpenIMAgent();
			mContext = context.getApplicationContext();

		}
		return sInstance;
	}

	public void init() {
		String umappkey = OpenIMAgent.getInstance(mContext).getMessageAppkey();
		String appkey = OpenIMAgent.getInstance(mContext).getMessageBCAppkey();
		if (umappkey == null) {
			Toast.makeText(mContext, "友盟key为空，请正确填写友盟key",
					Toast.LENGTH_LONG).show();
		} else if (appkey == null) {
			Toast.makeText(mContext, "appkey为空，请正确填写appkey",
					Toast.LENGTH_LONG).show();
		} else if (umappkey.length() <= appkey.length()) {
			Toast.makeText(mContext, "请填写正确的友盟key和appkey",
					Toast.LENGTH_LONG).show();
		} else {
			SysUtil.setApplication(mContext);
			// YWAPI.init is skipped inside the TCMS service process, and the cast below depends on
			// mContext being the Application.
			if (!SysUtil.isTCMSServiceProcess(mContext)) {
				YWAPI.init((Application) mContext, appkey);
			}
		}
	}

	public void onAppStart() {
		UmengRegistrar.checkRegisteredToUmeng(mContext);
		// A stored policy of 1 turns off launch tracking entirely.
		if (MessageSharedPrefs.getInstance(mContext).getAppLaunchLogSendPolicy() == 1) {
			Log.d(TAG,
					"launch_policy=1, skip sending app launch info.");
		} else {
			if (!MessageSharedPrefs.getInstance(mContext).hasAppLaunchLogSentToday()) {
				UTrack.getInstance(mContext).trackAppLaunch(10000L);
			}
		}
	}

	public String getMessageSecret() {
		String value = MessageSharedPrefs.getInstance(mContext).getMessageAppSecret();
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the
		// UMENG_MESSAGE_SECRET metadata entry.
		if (TextUtils.isEmpty(value)) {
			return UmengMessageDeviceConfig.getMetaData(mContext,
					"UMENG_MESSAGE_SECRET");
		} else {
			return value;
		}
	}

	public String getMessageAppkey() {
		String value = MessageSharedPrefs.getInstance(mContext).getMessageAppKey();
		if (TextUtils.isEmpty(value)) {
			return UmengMessageDeviceConfig.getAppkey(mContext);
		} else {
			return value;
		}
	}

	/**
	 * 获取bc sdk调用使用的appkey
	 */
	public String getMessageBCAppkey() {
		String value = MessageSharedPrefs.getInstance(mContext).getMessageBCAppKey();
		if (TextUtils.isEmpty(value)) {
			return UmengMessageDeviceConfig.getBCAppkey(mContext);
		} else {
			return value;
		}
	}

	public String getMessageChannel() {
		String value = MessageSharedPrefs.getInstance(mContext).getMessageChannel();
		if (TextUtils.isEmpty(value)) {
			return UmengMessageDeviceConfig.getChannel(mContext);
		} else {
			return value;
		}
	}
}
