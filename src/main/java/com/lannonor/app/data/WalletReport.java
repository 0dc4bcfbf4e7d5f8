/*
 * Holds a description, an int amount and a datetime string. It does not implement Serializable,
 * and neither does its subclass Report.
 */
package com.lannonor.app.data;

/**
 * One entry of a month's income and spending log.
 */
public class WalletReport {

	private String description;
	private int amount;
	private String datetime;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
