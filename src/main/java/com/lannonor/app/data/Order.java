/*
 * Bundles one order: a code, a datetime string, an int amount and state, a flag, the User, the
 * Skill as product and its Price lines. There is no equals override, so comparison is by
 * reference.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Order of a skill; state runs 1 to 6, is_mine when I am the one serving.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String datetime;
	private int amount;
	/**
	 * Plain int; nothing here checks the range, so any value is stored as given.
	 */
	private int state;
	private boolean is_mine;
	private User user;
	private Skill product;
	/**
	 * A separate list from product.getPrices(); nothing here links or syncs the two.
	 */
	private List<Price> prices;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public boolean isIs_mine() {
		return is_mine;
	}
	public void setIs_mine(boolean is_mine) {
		this.is_mine = is_mine;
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
	public List<Price> getPrices() {
		return prices;
	}
	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
}
