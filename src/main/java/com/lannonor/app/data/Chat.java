/*
 * Serializable pair of IMInfo values held in from and to, with plain getters and setters.
 */
package com.lannonor.app.data;

import java.io.Serializable;

public class Chat implements Serializable {

	private static final long serialVersionUID = 1L;

	private IMInfo from;
	private IMInfo to;

	public IMInfo getFrom() {
		return from;
	}

	public void setFrom(IMInfo from) {
		this.from = from;
	}

	public IMInfo getTo() {
		return to;
	}

	public void setTo(IMInfo to) {
		this.to = to;
	}

}
