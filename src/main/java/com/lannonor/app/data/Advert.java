/*
 * Nested bean: an Advert holds a Target, whose Params holds a URL, so reading the link goes
 * advert.getTarget().getParams().getUrl(), and each step can return null.
 */
package com.lannonor.app.data;

/**
 * Advert of /contents/section: title, cover image; target type 1 opens params.url in the web screen.
 */
public class Advert {

	private String title;
	private String cover;
	private Target target;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public Target getTarget() {
		return target;
	}
	public void setTarget(Target target) {
		this.target = target;
	}

	public static class Target {
		/**
		 * type is an int and reads 0 until set.
		 */
		private int type;
		private Params params;

		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public Params getParams() {
			return params;
		}
		public void setParams(Params params) {
			this.params = params;
		}
	}

	public static class Params {
		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
