package com.lannonor.app.data;

import java.io.Serializable;

/**
 * One way to earn fruit, and how many it gives.
 */
public class FruitRule implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int points;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
}
