/*
 * Holds an int star value, a description, a datetime string, the User and the rated Skill. Both
 * references are Serializable and are written with it; star has no range check here.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Rating of an order.
 */
public class Rating implements Serializable {

	private static final long serialVersionUID = 1L;
	private int star;
	private String description;
	private String datetime;
	private User user;
	private Skill product;

	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Skill getProduct() {
		return product;
	}
	public void setProduct(Skill product) {
		this.product = product;
	}
}
