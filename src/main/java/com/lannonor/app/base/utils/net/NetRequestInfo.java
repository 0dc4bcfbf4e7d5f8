/*
 * Immutable holder of the URL a request was sent to.
 */
package com.lannonor.app.base.utils.net;

/** 请求信息 */
public class NetRequestInfo {
	private final String url;

	NetRequestInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
