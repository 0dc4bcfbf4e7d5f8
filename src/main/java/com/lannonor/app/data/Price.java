/*
 * One price line: id, name, an int price, an int count and a unit string. The ints carry no
 * fraction, and with no equals override two lines with the same id are distinct objects.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Price line of a skill or an order.
 */
public class Price implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int price;
	private int count;
	private String unit;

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
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
