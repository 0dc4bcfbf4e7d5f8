package com.lannonor.app.base.utils.net;

/**
 * 网络请求回调，全部在主线程调用：onStart，（上传时）onLoading，
 * 然后 onSuccess / onError / onFailure / onCancelled 之一。
 */
public abstract class NetRequestCallBack {

	public void onStart() {
	}

	public void onCancelled() {
	}

	/** uploadPercent 为 0~1 的比例 */
	public void onLoading(long totalSize, long uploadSize, float uploadPercent, boolean isUploading) {
	}

	/** 服务器返回 code 为 "200" */
	public abstract void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo);

	/** 服务器返回其他 code，getCode / getMessage 为服务器给出的值 */
	public abstract void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo);

	/** 无应答、HTTP 状态不是 200 或应答不是 JSON */
	public abstract void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo);
}
