/*
 * Holds one tag with id, name, a count and a liked flag, and supports both Java serialization and
 * Android Parcel transport. Identity is the name, not the id, so two tags with different ids but
 * the same name count as one.
 */
package com.lannonor.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * Profile tag. Parcelable, as the tag screens pass lists of them; equal by name, so the same tag
 * is not added twice.
 */
public class Label implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int count;
	private boolean is_liked;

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
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isIs_liked() {
		return is_liked;
	}
	public void setIs_liked(boolean is_liked) {
		this.is_liked = is_liked;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Label) || name == null) return false;
		return name.equals(((Label) o).name);
	}
	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order id, name, count, liked must match the read order in createFromParcel;
		// adding a field to only one side shifts every later value.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(count);
		// The boolean travels as an int: 1 for true, 0 for false.
		dest.writeInt(is_liked ? 1 : 0);
	}
	/**
	 * Android finds this static field named CREATOR to rebuild Label objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Label> CREATOR = new Creator<Label>() {
		@Override
		public Label createFromParcel(Parcel in) {
			Label label = new Label();
			label.id = in.readString();
			label.name = in.readString();
			label.count = in.readInt();
			// Any int other than 1 reads back as false.
			label.is_liked = in.readInt() == 1;
			return label;
		}
		@Override
		public Label[] newArray(int size) {
			return new Label[size];
		}
	};
}
