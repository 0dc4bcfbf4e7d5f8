/*
 * Serializable holder for an id, like and chapter counts, and a User, with plain getters and
 * setters that do no checks. The counts start at 0 and the other fields at null until they are
 * set.
 */
package com.lannonor.app.data;

import java.io.Serializable;

public class Akira implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private int count_likes;
	private int count_chapters;
	private User user;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getCount_likes() {
		return count_likes;
	}
	public void setCount_likes(int count_likes) {
		this.count_likes = count_likes;
	}
	public int getCount_chapters() {
		return count_chapters;
	}
	public void setCount_chapters(int count_chapters) {
		this.count_chapters = count_chapters;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	
}
