// Stand-in for the Baidu location SDK's LocationClient: start() delivers one fix on the main
// thread, read from the system properties lannonor.lat, lannonor.lng and lannonor.address
// (default: central Beijing).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation fix = currentFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(fix);
			}
		});
	}

	public void stop() {
		started = false;
	}

	public static BDLocation currentFix() {
		return new BDLocation(Double.parseDouble(System.getProperty("lannonor.lat", "39.9087")),
				Double.parseDouble(System.getProperty("lannonor.lng", "116.3975")), 30f,
				System.getProperty("lannonor.address", "北京市"));
	}
}
