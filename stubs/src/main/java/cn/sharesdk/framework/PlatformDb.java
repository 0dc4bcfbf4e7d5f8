// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (userID, nickname, icon, gender).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final String platformName;
	private final Map<String, String> values = new HashMap<String, String>();

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String get(String key) {
		return values.get(key);
	}

	void put(String key, String value) {
		values.put(key, value);
	}

	void clear() {
		values.clear();
	}
}
