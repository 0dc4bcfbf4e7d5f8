// Stand-in for the RongCloud IM kit's RongContext: holds the kit's user-info cache (by user id).
package io.rong.imkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.UserInfo;

public class RongContext {
	private static volatile RongContext instance;
	private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();

	static void init() {
		if (instance == null)
			instance = new RongContext();
	}

	/** Null until RongIM.init. */
	public static RongContext getInstance() {
		return instance;
	}

	public Map<String, UserInfo> getUserInfoCache() {
		return userInfoCache;
	}
}
