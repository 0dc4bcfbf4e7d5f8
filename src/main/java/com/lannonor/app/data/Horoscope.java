package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Star sign. Equal by name: the pickers look one up by its name alone.
 */
public class Horoscope implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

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
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Horoscope) || name == null) return false;
		return name.equals(((Horoscope) o).name);
	}
	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
