package com.lannonor.app.data;

/**
 * Share target of the share grid: icon resource, title and platform name.
 */
public class Share {

	private int icon;
	private String title;
	private String platform;

	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
