/*
 * Holds an id, a description, a flag and the User involved. With no equals override, list lookups
 * match by reference.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Fruit game log entry; is_reprised once taken back.
 */
public class ReportSteal implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	/**
	 * false when never set, so an entry reads as not taken back by default.
	 */
	private boolean is_reprised;
	private User user;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isIs_reprised() {
		return is_reprised;
	}
	public void setIs_reprised(boolean is_reprised) {
		this.is_reprised = is_reprised;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
