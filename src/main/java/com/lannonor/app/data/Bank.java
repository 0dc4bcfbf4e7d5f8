/*
 * Serializable bean pairing an id with a detail text.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Bank found by card number (/wallet/accountBank).
 */
public class Bank implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Free text, null until set.
	 */
	private String detail;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
