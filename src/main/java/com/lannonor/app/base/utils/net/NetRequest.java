/*
 * Builds one POST request to a server-relative path, collects string and file parameters in
 * parallel lists, then sends them on a pooled daemon thread as a URL-encoded form or, when any
 * file is present, as multipart with progress. The worker and cancel share the volatile connection
 * and cancelled fields; every callback call, together with the finished flag that allows only one
 * terminal callback, runs on the main thread through a Handler. Callers add parameters, call post
 * once and may call cancel; the JSON code picks onSuccess or onError, and transport or parse
 * problems become onFailure.
 */
package com.lannonor.app.base.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannonor.app.base.BaseData;
import com.lannonor.app.base.BaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：path 相对于服务器地址（系统属性 lannonor.server，未设置时为 BaseData.URL_REQUEST）。
 * post 在后台线程发送表单（含文件参数时为 multipart 并报告上传进度），在主线程回调。
 */
public class NetRequest {
	/** 服务器地址设置 */
	public static final String PROPERTY_SERVER = "lannonor.server";
	/**
	 * Compared with the JSON code field, not with the HTTP status.
	 */
	private static final String CODE_SUCCESS = "200";
	/**
	 * Outcome kinds handed from the worker to finish.
	 */
	private static final int SUCCESS = 0, ERROR = 1, FAILURE = 2;
	/**
	 * The cached pool starts a thread per concurrent request and reuses idle ones; daemon threads
	 * do not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "NetRequest");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final String url;
	/**
	 * keys and values are parallel: index i of each forms one parameter, and each value is either
	 * a String or a File.
	 */
	private final List<String> keys = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	/**
	 * Set by cancel on any thread and checked by the worker before connecting and before each
	 * multipart write.
	 */
	private volatile boolean cancelled;
	/**
	 * Published by the worker so cancel can disconnect a connection in progress.
	 */
	private volatile HttpURLConnection connection;
	/** 以下两项只在主线程读写 */
	private NetRequestCallBack callBack;
	/**
	 * Becomes true when the one terminal callback fires; runnables posted later then do nothing.
	 */
	private boolean finished;

	/**
	 * A trailing slash is ensured on the server and a leading slash dropped from path, so "x" with
	 * "/a" and "x/" with "a" both give "x/a".
	 */
	public NetRequest(String path) {
		String server = System.getProperty(PROPERTY_SERVER);
		if (TextUtils.isEmpty(server)) {
			server = BaseData.URL_REQUEST;
		}
		if (!server.endsWith("/")) {
			server += "/";
		}
		url = server + (path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * Null values are dropped, so no parameter is sent with a null value.
	 */
	public void addParam(String key, String value) {
		if (value != null) {
			keys.add(key);
			values.add(value);
		}
	}

	public void addParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}

	public void addParam(String key, double value) {
		addParam(key, String.valueOf(value));
	}

	public void addParam(String key, File file) {
		if (file != null) {
			keys.add(key);
			values.add(file);
		}
	}

	public void post(NetRequestCallBack callBack) {
		// The stored token is added unless the caller already supplied a pp_token key.
		if (!TextUtils.isEmpty(BaseInfo.pp_token) && !keys.contains("pp_token")) {
			addParam("pp_token", BaseInfo.pp_token);
		}
		this.callBack = callBack;
		// On the main thread onStart runs before the request is queued; from another thread it is
		// posted instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onStart();
		} else {
			// Skipped if a terminal callback has already run by the time this executes.
			postMain(new Runnable() {
				@Override
				public void run() {
					if (!finished) NetRequest.this.callBack.onStart();
				}
			});
		}
		// send runs on the pool, so post returns at once.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				send();
			}
		});
	}

	/** 取消：之后只回调一次 onCancelled */
	void cancel() {
		// The flag is set before disconnecting, so whatever the worker produces next reaches
		// finish, which drops it because cancelled is true.
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
		// Posted, so it runs after callbacks already queued; the finished check stops it firing
		// after a terminal callback or a second time.
		postMain(new Runnable() {
			@Override
			public void run() {
				if (!finished) {
					finished = true;
					NetRequestCallBack cb = callBack;
					callBack = null;
					cb.onCancelled();
				}
			}
		});
	}

	private void send() {
		// The outcome stays FAILURE unless a 200 reply parses as JSON.
		NetResponseInfo responseInfo = new NetResponseInfo();
		int kind = FAILURE;
		HttpURLConnection conn = null;
		try {
			// A request cancelled before it starts never opens a connection.
			if (cancelled) throw new IOException("cancelled");
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(BaseData.TIME_OUT);
			conn.setReadTimeout(BaseData.TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (hasFile()) {
				writeMultipart(conn);
			} else {
				writeForm(conn);
			}
			// getResponseCode sends the request and waits; the HTTP status is kept as the code in
			// case no JSON body follows.
			int status = conn.getResponseCode();
			responseInfo.setCode(String.valueOf(status));
			if (status == HttpURLConnection.HTTP_OK) {
				String body = read(conn.getInputStream());
				responseInfo.setResult(body);
				// A non-JSON body throws JSONException, so the outcome is FAILURE although HTTP
				// returned 200.
				JSONObject json = new JSONObject(body);
				// optString gives "" when code is missing, which makes the outcome ERROR.
				responseInfo.setCode(json.optString("code"));
				responseInfo.setMessage(json.optString("message"));
				// At most one of dataObj and dataArr is non-null, depending on the JSON type of
				// data.
				responseInfo.setDataObj(json.optJSONObject("data"));
				responseInfo.setDataArr(json.optJSONArray("data"));
				kind = CODE_SUCCESS.equals(responseInfo.getCode()) ? SUCCESS : ERROR;
			}
		} catch (IOException e) {
			kind = FAILURE;
		} catch (JSONException e) {
			kind = FAILURE;
		} finally {
			// Runs on every path, including cancellation and parse errors.
			if (conn != null) conn.disconnect();
		}
		if (kind == FAILURE) {
			// Only FAILURE gets the generic message; ERROR keeps the server's message.
			responseInfo.setMessage(TextUtils.isEmpty(BaseInfo.net_error_tips) ? "网络连接失败，请稍后重试" : BaseInfo.net_error_tips);
		}
		finish(kind, new NetRequestInfo(url), responseInfo);
	}

	private boolean hasFile() {
		for (Object value : values) {
			if (value instanceof File) return true;
		}
		return false;
	}

	/**
	 * Every value is cast to String, which holds because this runs only when hasFile found no
	 * File.
	 */
	private void writeForm(HttpURLConnection conn) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) sb.append('&');
			sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
					.append(URLEncoder.encode((String) values.get(i), "UTF-8"));
		}
		// The body is built in full first so its exact length can be declared for fixed-length
		// streaming.
		byte[] body = sb.toString().getBytes("UTF-8");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}

	private void writeMultipart(HttpURLConnection conn) throws IOException {
		String boundary = "----NetRequest" + System.currentTimeMillis();
		List<Object> parts = new ArrayList<Object>();
		long total = 0;
		// parts collects byte arrays and Files in send order: a header, then for a file the File
		// itself and a CRLF.
		for (int i = 0; i < keys.size(); i++) {
			Object value = values.get(i);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keys.get(i) + "\"";
			if (value instanceof File) {
				File file = (File) value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
				parts.add(head.getBytes("UTF-8"));
				parts.add(file);
				parts.add("\r\n".getBytes("UTF-8"));
			} else {
				parts.add((head + "\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
			}
		}
		// The closing boundary is always present, so total is above zero and the percent division
		// below never divides by zero.
		parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		for (Object part : parts) {
			// The declared length must equal the bytes written, so file sizes are read here before
			// anything is sent.
			total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Fixed-length streaming sends without buffering the whole body and requires exactly total
		// bytes to be written.
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long current = 0;
		int percent = -1;
		byte[] buffer = new byte[8192];
		for (Object part : parts) {
			InputStream in = part instanceof File ? new FileInputStream((File) part) : null;
			try {
				// A byte-array part runs the loop once with its full length; a file is read in 8
				// KB chunks until read returns -1.
				int n = in == null ? ((byte[]) part).length : in.read(buffer);
				while (n > 0) {
					if (cancelled) throw new IOException("cancelled");
					out.write(in == null ? (byte[]) part : buffer, 0, n);
					current += n;
					// Progress is posted only when the whole percent changes, so at most 101
					// times; e.g. total 20000 and current 8192 give 40.
					int p = (int) (current * 100 / total);
					if (p != percent) {
						percent = p;
						loading(total, current);
					}
					// Setting n to 0 ends the single pass for a byte-array part.
					n = in == null ? 0 : in.read(buffer);
				}
			} finally {
				if (in != null) in.close();
			}
		}
		out.close();
	}

	/**
	 * The callback receives current / total as a float fraction; posts arriving after finish or
	 * cancel are ignored.
	 */
	private void loading(final long total, final long current) {
		postMain(new Runnable() {
			@Override
			public void run() {
				if (!finished && !cancelled) callBack.onLoading(total, current, (float) current / total, true);
			}
		});
	}

	/**
	 * Posted to the main thread; dropped if cancel came first or a terminal callback already ran.
	 */
	private void finish(final int kind, final NetRequestInfo requestInfo, final NetResponseInfo responseInfo) {
		postMain(new Runnable() {
			@Override
			public void run() {
				if (finished || cancelled) return;
				finished = true;
				NetRequestCallBack cb = callBack;
				// Cleared so the request no longer references the callback once it ends.
				callBack = null;
				if (kind == SUCCESS) {
					cb.onSuccess(requestInfo, responseInfo);
				} else if (kind == ERROR) {
					cb.onError(requestInfo, responseInfo);
				} else {
					cb.onFailure(requestInfo, responseInfo);
				}
			}
		});
	}

	/**
	 * Each call makes a new Handler on the main Looper; runnables run in the order they are
	 * posted.
	 */
	private static void postMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Reads the whole stream and decodes it as UTF-8, closing the stream even when reading fails.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
