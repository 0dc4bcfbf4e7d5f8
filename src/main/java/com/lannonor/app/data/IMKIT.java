package com.lannonor.app.data;

/**
 * Chat service login of the sign-in result ("rongcloud").
 */
public class IMKIT {

	private String token;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
