/*
 * Serializable holder for a set id, a list of User objects and a like total. It declares no
 * serialVersionUID, so the JVM computes one from the class's shape.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

public class AuditSet implements Serializable {
	private String set_id;
	private List<User> userlist;
	private int sum_likes;

	public String getSet_id() {
		return set_id;
	}

	public void setSet_id(String set_id) {
		this.set_id = set_id;
	}

	public List<User> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<User> userlist) {
		this.userlist = userlist;
	}

	public int getSum_likes() {
		return sum_likes;
	}

	public void setSum_likes(int sum_likes) {
		this.sum_likes = sum_likes;
	}

}
