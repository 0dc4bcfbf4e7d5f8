package com.lannonor.app.data;

/**
 * Reason of a report; on is set on the client only.
 */
public class ReportType {

	private String id;
	private String name;
	private boolean on;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
}
