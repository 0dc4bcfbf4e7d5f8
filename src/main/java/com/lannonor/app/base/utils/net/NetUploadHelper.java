/*
 * Each call builds a new multipart post and overwrites the one static reference before posting it.
 * cancell acts on that reference alone and then clears it, so a second cancell does nothing.
 */
package com.lannonor.app.base.utils.net;

import java.io.File;

/**
 * 直传文件：带 /file/qn/prepare 返回的 key 和 token，multipart 上传到服务器的 file/qn/upload。
 * 同一时间记住最近一次上传，cancell 取消它。
 */
public class NetUploadHelper {
	private static NetRequest current;

	public static void doUploadFile(File file, String key, String token, NetRequestCallBack callBack) {
		NetRequest netRequest = new NetRequest("/file/qn/upload");
		netRequest.addParam("key", key);
		netRequest.addParam("token", token);
		netRequest.addParam("file", file);
		current = netRequest;
		netRequest.post(callBack);
	}

	public static void cancell() {
		if (current != null) {
			current.cancel();
			current = null;
		}
	}
}
