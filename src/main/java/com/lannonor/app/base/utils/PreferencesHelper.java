/*
 * Static typed reads and writes of key-value settings in the app's default SharedPreferences,
 * looked up again on every call. Writes use apply, so the new value is visible to reads at once
 * and is saved to disk in the background.
 */
package com.lannonor.app.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** 本地设置（应用默认的 SharedPreferences） */
public class PreferencesHelper {

	private static SharedPreferences getPreferences(Context context) {
		// The application context is passed on, so the caller's context, such as an activity, is
		// not the one handed to PreferenceManager.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static boolean getBooleanAttr(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setBooleanAttr(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static int getIntAttr(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void setIntAttr(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static String getStringAttr(Context context, String key, String defValue) {
		// Returns defValue when the key is absent; a key stored with another type makes
		// SharedPreferences throw ClassCastException.
		return getPreferences(context).getString(key, defValue);
	}

	public static void setStringAttr(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}
}
