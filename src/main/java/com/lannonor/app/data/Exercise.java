/*
 * Holds one event as plain fields with getters and setters, and defines identity by id alone, so a
 * collection treats two instances carrying the same id as one entry. The underscore names carry
 * straight into the bean property names: getDate_from gives date_from, and isIs_liked gives
 * is_liked. It implements Serializable with a fixed serialVersionUID, so instances can be written
 * and read with Java serialization.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Event. Equal by id, so an edited copy replaces its entry in a list.
 */
public class Exercise implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after compatible field changes; changing the
	 * number makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String cover;
	private String address;
	private String description;
	private String tel;
	private String price;
	/**
	 * Dates, weekdays and times are all kept as strings; nothing in this class parses or checks
	 * them.
	 */
	private String date_from;
	private String date_to;
	private String week_from;
	private String week_to;
	private String time_from;
	private String time_to;
	/**
	 * Primitive fields read 0 and false when never set, never null.
	 */
	private int count_likes;
	private boolean is_liked;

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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDate_from() {
		return date_from;
	}
	public void setDate_from(String date_from) {
		this.date_from = date_from;
	}
	public String getDate_to() {
		return date_to;
	}
	public void setDate_to(String date_to) {
		this.date_to = date_to;
	}
	public String getWeek_from() {
		return week_from;
	}
	public void setWeek_from(String week_from) {
		this.week_from = week_from;
	}
	public String getWeek_to() {
		return week_to;
	}
	public void setWeek_to(String week_to) {
		this.week_to = week_to;
	}
	public String getTime_from() {
		return time_from;
	}
	public void setTime_from(String time_from) {
		this.time_from = time_from;
	}
	public String getTime_to() {
		return time_to;
	}
	public void setTime_to(String time_to) {
		this.time_to = time_to;
	}
	public int getCount_likes() {
		return count_likes;
	}
	public void setCount_likes(int count_likes) {
		this.count_likes = count_likes;
	}
	public boolean isIs_liked() {
		return is_liked;
	}
	public void setIs_liked(boolean is_liked) {
		this.is_liked = is_liked;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// An instance with a null id equals only itself. Otherwise only the id is compared and
		// every other field is ignored: two copies with id "7" but different names are equal.
		if (!(o instanceof Exercise) || id == null) return false;
		return id.equals(((Exercise) o).id);
	}
	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes, and every null-id instance hashes
		// to 0, so they share a bucket yet stay unequal.
		return id == null ? 0 : id.hashCode();
	}
}
