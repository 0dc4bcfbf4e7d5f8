/*
 * Plain Serializable bean; each getter returns and each setter stores one field, and sub makes the
 * type recursive so a node and its whole subtree serialize together.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Area of the /areas tree (sub holds the cities) and a user's local province and city.
 */
public class Address implements Serializable {

	/**
	 * Explicit version id keeps serialized instances readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * The province and city fields are independent of id and name; nothing here keeps them
	 * consistent with each other.
	 */
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	/**
	 * Serializing a node also serializes every Address below it, which works when the list itself
	 * is serializable, such as an ArrayList.
	 */
	private List<Address> sub;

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
	public String getProvince_id() {
		return province_id;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public List<Address> getSub() {
		return sub;
	}
	public void setSub(List<Address> sub) {
		this.sub = sub;
	}
}
