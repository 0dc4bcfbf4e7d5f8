// Stand-in for the JPush SDK's JPushInterface: no push service here; the alias is kept and
// setAlias answers its callback on the main thread with code 0.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	private static String alias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onFragmentResume(Context context, String pageName) {
	}

	public static void onFragmentPause(Context context, String pageName) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.gotResult(0, alias, null);
			}
		});
	}

	/** The alias last set (the signed-in token, or "" after logout). */
	public static String getAlias() {
		return alias;
	}
}
