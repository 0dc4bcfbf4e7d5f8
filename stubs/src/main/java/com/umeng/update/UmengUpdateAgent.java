// Stand-in for Umeng's update service (UmengUpdateAgent): every check answers "no update"
// (status 1) on the main thread to the listener set at that moment.
package com.umeng.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setRichNotification(boolean rich) {
	}

	public static void setUpdateUIStyle(int style) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(Object listener) {
	}

	public static void setDownloadListener(Object listener) {
	}

	public static void update(Activity context) {
		check();
	}

	public static void forceUpdate(Activity context) {
		check();
	}

	public static void silentUpdate(Activity context) {
		check();
	}

	/** Only reached for status 0, which this stand-in never answers. */
	public static void showUpdateDialog(Activity context, UpdateResponse response) {
	}

	// Answered later, so a listener set right after the call (as UpdateHelper does) hears it.
	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null)
					updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
