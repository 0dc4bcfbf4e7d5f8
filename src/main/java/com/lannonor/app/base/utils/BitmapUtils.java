/*
 * Lets an ImageView's drawable become unreachable by clearing the view's image and the drawable's
 * callback back to the view.
 */
package com.lannonor.app.base.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** 图片释放 */
public class BitmapUtils {

	/**
	 * 释放 ImageView 持有的图片，使其可被回收。
	 * 不调用 Bitmap.recycle：资源图片和图片缓存里的 Bitmap 会被其他页面复用。
	 */
	public static void releaseImageView(ImageView imageView) {
		if (imageView == null) return;
		// Read before clearing, because getDrawable returns null afterwards.
		Drawable drawable = imageView.getDrawable();
		imageView.setImageDrawable(null);
		if (drawable != null) {
			drawable.setCallback(null);
		}
	}
}
