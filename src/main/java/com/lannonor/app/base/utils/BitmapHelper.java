/*
 * Builds a new xUtils BitmapUtils on every getInstance call, caching into the context's external
 * cache directory and decoding as RGB_565. The static field only keeps the most recent one.
 */
package com.lannonor.app.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {
	private static BitmapUtils bitmapUtils;

	/**
	 * 获取BitmapUtils工具
	 *
	 * @param context 传入的上下文
	 */
	public static BitmapUtils getInstance(Context context) {
		bitmapUtils = new BitmapUtils(context, context.getExternalCacheDir().getAbsolutePath());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}

}
