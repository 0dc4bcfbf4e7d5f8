/*
 * Holds one offered skill: description, SkillCate category, the summary price and unit, the full
 * Price list, MFile photos and an int state. Identity is the id alone, so an edited copy matches
 * the original in lists and sets.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Skill a user offers; price and unit are those of its cheapest price line. Equal by id.
 */
public class Skill implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	private SkillCate category;
	/**
	 * Summary fields are stored on their own; setting prices does not update price or unit, so
	 * each must be set separately.
	 */
	private int price;
	private String unit;
	private List<Price> prices;
	private List<MFile> photos;
	private int state;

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
	public SkillCate getCategory() {
		return category;
	}
	public void setCategory(SkillCate category) {
		this.category = category;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public List<Price> getPrices() {
		return prices;
	}
	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
	public List<MFile> getPhotos() {
		return photos;
	}
	public void setPhotos(List<MFile> photos) {
		this.photos = photos;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// A null id makes the instance equal only to itself; with an id, every other field is
		// ignored.
		if (!(o instanceof Skill) || id == null) return false;
		return id.equals(((Skill) o).id);
	}
	@Override
	public int hashCode() {
		// Matches equals: the same id gives the same hash, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
