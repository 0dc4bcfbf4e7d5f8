/*
 * Collects static helpers: image and video URL parameters, time formatting and parsing,
 * Uri-to-path conversion, screen scaling, manifest meta-data, network checks, RadioGroup index
 * helpers and AMR file merging. The methods keep no state. parseTime, copy and getAMRHeadLength
 * serve the public methods inside the class. The file-based helpers report failure by returning
 * null or calling onFail, printing the exception rather than throwing it.
 */
package com.lannonor.app.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannonor.app.base.BaseData;
import com.lannonor.app.interfaces.OnLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 通用工具 */
public class BaseUtils {
	/** 适配设计稿宽度(px) */
	private static final int DESIGN_WIDTH = 720;
	/**
	 * Patterns are tried in this order. Because a parse must use up the whole text, an input with
	 * seconds matches only the first pattern, and a bare HH:mm matches only the last.
	 */
	private static final String[] TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** 指定宽高的缩略图地址（七牛 imageView 参数）；本地图片等非网络地址原样返回 */
	public static String getPhotoZoomUrl(int width, int height, String url) {
		// For example, width 200 and height 100 append "?imageView/1/w/200/h/100" to the URL with
		// any earlier imageView suffix removed.
		return getZoomUrl(url, "?imageView/1/w/" + width + "/h/" + height);
	}

	public static String getPhotoZoomUrl120(String url) {
		return getZoomUrl(url, BaseData.PHOTO_ZOOM_LEVEL_1_QN);
	}

	public static String getPhotoZoomUrl240(String url) {
		return getZoomUrl(url, BaseData.PHOTO_ZOOM_LEVEL_2_QN);
	}

	private static String getZoomUrl(String url, String zoom) {
		// An empty URL, or any URL not starting with "http", comes back unchanged; "https" also
		// passes this check.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) return url;
		// An existing imageView suffix is cut first, so a zoom is never stacked on another zoom.
		int index = url.indexOf("?imageView");
		return (index >= 0 ? url.substring(0, index) : url) + zoom;
	}

	/** 视频截图地址（七牛 vframe 参数），offset 为秒 */
	public static String getVideoScreenshot(String url) {
		return getVideoScreenshot(url, BaseData.VIDEO_OFFSET);
	}

	public static String getVideoScreenshot(String url, int offset) {
		return url + "?vframe/jpg/offset/" + offset;
	}

	/** 两位数字，如 7 -> "07" */
	public static String getTwoBit(int number) {
		// Only 0 to 9 are padded: 7 gives "07", 42 stays "42", and -5 stays "-5".
		return number >= 0 && number < 10 ? "0" + number : String.valueOf(number);
	}

	/** 秒 -> "mm:ss" */
	public static String getTimeMS(int second) {
		// 125 seconds give "02:05". Minutes are not capped, so 3700 seconds give "61:40".
		return getTwoBit(second / 60) + ":" + getTwoBit(second % 60);
	}

	/** 毫秒 -> "mm:ss.S" */
	public static String getTimeMSMs(long ms) {
		// Only tenths are kept: 65432 ms give "01:05" plus ".4".
		return getTimeMS((int) (ms / 1000)) + "." + (ms % 1000) / 100;
	}

	/** 相册等返回的 Uri 对应的文件路径；没有文件路径的内容复制到缓存目录 */
	public static String getUriPath(Context context, Uri uri) {
		if (uri == null) return null;
		// A file Uri already carries the path, so no query is needed.
		if ("file".equals(uri.getScheme())) return uri.getPath();
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			// Failures of the DATA column lookup are swallowed; path stays null, and the copy
			// fallback below is tried instead.
			if (cursor != null && cursor.moveToFirst()) path = cursor.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		if (!TextUtils.isEmpty(path)) return path;
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
		// The current time in the cache file name keeps names unique between calls, and the
		// extension comes from the content's MIME type when one is known.
		File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// copy closes the input stream; the finally block here closes the output.
				copy(context.getContentResolver().openInputStream(uri), out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 设计稿尺寸(px) -> 按屏幕宽度缩放后的 px */
	public static int getAutoSize(Context context, int size) {
		// The multiply happens before the divide, to keep precision: 100 design px on a 1080 px
		// wide screen give 150.
		return size * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	/** manifest 中 meta-data 的渠道名，没有时为 "" */
	public static String getChannelName(String key, Context context) {
		Bundle meta = getMetaData(context);
		Object value = meta == null ? null : meta.get(key);
		// Any type of meta-data value is turned into text; a missing key or missing meta-data
		// gives "".
		return value == null ? "" : value.toString();
	}

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 手机号中间四位隐藏，如 138****5678 */
	public static String getHiddenPhone(String phone) {
		if (phone == null || phone.length() < 11) return phone;
		// Longer strings keep everything after index 6, so only characters 3 to 6 are masked.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// True only for an active Wi-Fi network that is connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 当前时间是否在 [from, to] 内；格式 yyyy-MM-dd[ HH:mm[:ss]] 或当天的 HH:mm[:ss] */
	public static boolean isBetweenTime(String from, String to) {
		long start = parseTime(from, false);
		long end = parseTime(to, true);
		long now = System.currentTimeMillis();
		// If either bound cannot be parsed, the result is false; both ends count as inside.
		return start >= 0 && end >= 0 && now >= start && now <= end;
	}

	private static long parseTime(String text, boolean isEnd) {
		if (TextUtils.isEmpty(text)) return -1;
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		for (String pattern : TIME_PATTERNS) {
			boolean timeOnly = pattern.startsWith("HH");
			// A time-only input is prefixed with today's date, so it is compared against today.
			String source = timeOnly ? today + " " + text.trim() : text.trim();
			SimpleDateFormat format = new SimpleDateFormat(timeOnly ? "yyyy-MM-dd " + pattern : pattern, Locale.CHINA);
			// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
			// them over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(source, position);
			// The index check rejects a partial match, such as a date-only pattern accepting the
			// date part of a longer string.
			if (date != null && position.getIndex() == source.length()) {
				// 只有日期时，结束时间算到当天结束
				return isEnd && pattern.length() == 10 ? date.getTime() + 24L * 3600 * 1000 - 1 : date.getTime();
			}
		}
		return -1;
	}

	/** 选中的 RadioButton 在 RadioGroup 中的位置，没有选中时为 -1 */
	public static int getCheckedButtonIndex(RadioGroup group) {
		View checked = group.findViewById(group.getCheckedRadioButtonId());
		// With nothing checked, the id is -1 and the lookup gives null. indexOfChild gives -1 for
		// a button that is not a direct child of the group.
		return checked == null ? -1 : group.indexOfChild(checked);
	}

	public static void setRadioGroupChecked(RadioGroup group, int index) {
		// Out-of-range indexes and children that are not RadioButtons are ignored without error.
		if (index >= 0 && index < group.getChildCount() && group.getChildAt(index) instanceof RadioButton) {
			((RadioButton) group.getChildAt(index)).setChecked(true);
		}
	}

	/** 合并多段 AMR 录音：保留第一段的文件头，其余段去掉文件头后接上；成功时回调合并后的 File */
	public static void uniteAMRFile(Context context, List<File> files, String savePath, OnLoadingListener listener) {
		// onStart is always called first, then exactly one of onSuccess or onFail.
		listener.onStart(savePath);
		File saveFile = new File(savePath);
		try {
			OutputStream out = new FileOutputStream(saveFile);
			try {
				boolean first = true;
				for (File file : files) {
					// Missing or empty files are skipped, and first is only cleared after a copy.
					// The first non-empty file therefore keeps its header, whatever its place in
					// the list.
					if (!file.exists() || file.length() == 0) continue;
					InputStream in = new FileInputStream(file);
					if (!first) in.skip(getAMRHeadLength(file));
					copy(in, out);
					first = false;
				}
			} finally {
				out.close();
			}
			listener.onSuccess(saveFile);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFail(e);
		}
	}

	private static int getAMRHeadLength(File file) throws IOException {
		// Nine bytes cover the longer of the two AMR headers checked below.
		byte[] head = new byte[9];
		InputStream in = new FileInputStream(file);
		int n;
		try {
			n = in.read(head);
		} finally {
			in.close();
		}
		// ISO-8859-1 maps each byte to one char, so the header bytes compare exactly.
		String text = n > 0 ? new String(head, 0, n, "ISO-8859-1") : "";
		// A wideband header strips 9 bytes, a narrowband header 6, and an unrecognised header 0.
		return text.startsWith("#!AMR-WB\n") ? 9 : text.startsWith("#!AMR\n") ? 6 : 0;
	}

	/** 复制并关闭 in，out 由调用方关闭 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		try {
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
