/*
 * Holds a school's id, name, cover string and int visit count, and is used as User's school field.
 * With no equals override, two copies with the same id are not equal.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * School.
 */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String cover;
	private int count_visits;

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
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getCount_visits() {
		return count_visits;
	}
	public void setCount_visits(int count_visits) {
		this.count_visits = count_visits;
	}
}
