/*
 * Describes one photo or video by server ids, url strings, pixel width and height and a float
 * duration, plus the client-side fields. With no equals override, lists find and remove entries by
 * reference, so two copies with the same id are different entries.
 */
package com.lannonor.app.data;

import java.io.File;
import java.io.Serializable;

/**
 * Photo or video. file, needUpload and showDel are set on the client only.
 */
public class MFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String file_id;
	private String url;
	private String url_320;
	private String url_640;
	private int width;
	private int height;
	/**
	 * Stays 0 when never set.
	 */
	private float duration;
	/**
	 * java.io.File is Serializable, so this local file reference is written along with the rest
	 * when the object is serialized.
	 */
	private File file;
	private boolean needUpload;
	/**
	 * Client-side flags default to false.
	 */
	private boolean showDel;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFile_id() {
		return file_id;
	}
	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl_320() {
		return url_320;
	}
	public void setUrl_320(String url_320) {
		this.url_320 = url_320;
	}
	public String getUrl_640() {
		return url_640;
	}
	public void setUrl_640(String url_640) {
		this.url_640 = url_640;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public float getDuration() {
		return duration;
	}
	public void setDuration(float duration) {
		this.duration = duration;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public boolean isNeedUpload() {
		return needUpload;
	}
	public void setNeedUpload(boolean needUpload) {
		this.needUpload = needUpload;
	}
	public boolean isShowDel() {
		return showDel;
	}
	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}
}
