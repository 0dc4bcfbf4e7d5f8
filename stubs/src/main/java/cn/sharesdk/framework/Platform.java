// Stand-in for ShareSDK's Platform (QQ, Wechat, SinaWeibo ...): no client app is installed, so
// showUser answers onError, unless system property lannonor.sharesdk.<NAME> gives the account as
// "id,name,avatarUrl,gender" (gender m or f); then onComplete with it, in that platform's keys.
// Answers come on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFO = 8;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean valid;

	Platform(String name) {
		this.name = name;
		db = new PlatformDb(name);
	}

	private String[] account() {
		String value = System.getProperty("lannonor.sharesdk." + name);
		return value == null || value.trim().isEmpty() ? null : (value + ",,,").split(",", -1);
	}

	public boolean isClientValid() {
		return account() != null;
	}

	public boolean isValid() {
		return valid;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void removeAccount(boolean removeCookie) {
		valid = false;
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** account null: the signed-in user. Signs in first when needed. */
	public void showUser(String account) {
		final String[] a = account();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (a == null) {
					listener.onError(Platform.this, ACTION_USER_INFO, new IllegalStateException(name + " client not installed"));
					return;
				}
				listener.onComplete(Platform.this, ACTION_USER_INFO, signIn(a[0].trim(), a[1].trim(), a[2].trim(), a[3].trim()));
			}
		});
	}

	private HashMap<String, Object> signIn(String id, String nickname, String icon, String gender) {
		valid = true;
		db.put("userID", id);
		db.put("nickname", nickname);
		db.put("icon", icon);
		db.put("gender", gender);
		boolean m = "m".equals(gender), f = "f".equals(gender);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", nickname);
		if ("SinaWeibo".equals(name)) {
			res.put("profile_image_url", icon);
			res.put("gender", m ? "m" : f ? "f" : "n");
		} else {
			res.put("Wechat".equals(name) ? "headimgurl" : "figureurl_qq_2", icon);
			res.put("gender", m ? "男" : f ? "女" : "");
		}
		return res;
	}
}
