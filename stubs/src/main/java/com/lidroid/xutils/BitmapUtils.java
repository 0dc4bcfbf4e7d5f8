// Stand-in for xUtils' BitmapUtils: display() hands the image to universal-image-loader's
// ImageLoader (memory and disk cached), which must be initialised (BaseApplication does it).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	/** The disk cache is ImageLoader's own, so diskCachePath is not used. */
	public BitmapUtils(Context context, String diskCachePath) {
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(ImageView view, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(bitmapConfig)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(uri, view, options);
	}
}
