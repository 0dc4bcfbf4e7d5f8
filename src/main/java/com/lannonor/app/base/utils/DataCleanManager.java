/*
 * Empties the app's internal or external cache directory by recursive deletion, leaving the cache
 * directory itself in place.
 */
package com.lannonor.app.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** 清除应用缓存 */
public class DataCleanManager {

	/** 清除 /data/data/包名/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** 清除外部存储上 Android/data/包名/cache 下的内容 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		// A null dir, or one whose listing fails, gives null here, so nothing is deleted.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			// Children are removed first because File.delete fails on a non-empty directory;
			// failed deletions are ignored.
			file.delete();
		}
	}
}
