/*
 * Carries the point total as an int and the list of FruitRule entries; the rules list stays null
 * until set, and total reads 0.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Points (fruit) summary of /points/info.
 */
public class Fruit implements Serializable {

	private static final long serialVersionUID = 1L;
	private int total;
	private List<FruitRule> rules;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<FruitRule> getRules() {
		return rules;
	}
	public void setRules(List<FruitRule> rules) {
		this.rules = rules;
	}
}
