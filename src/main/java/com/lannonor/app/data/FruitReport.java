/*
 * Plain holder of one log line: a description, an int points value and a datetime string. Unlike
 * most sibling classes it does not implement Serializable.
 */
package com.lannonor.app.data;

/**
 * One entry of the fruit log (/points/logs).
 */
public class FruitReport {

	private String description;
	private int points;
	private String datetime;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
