/*
 * One node of a category tree: id, name, icon string, a selection flag and its child nodes in sub.
 * With no equals override, lookups match by reference.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Skill category; sub holds the child categories, on is set on the client only.
 */
public class SkillCate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String icon;
	private boolean on;
	/**
	 * Child nodes of the same type, so the tree can nest to any depth; serializing a node writes
	 * its whole subtree, and sub stays null until set.
	 */
	private List<SkillCate> sub;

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
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public boolean isOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	public List<SkillCate> getSub() {
		return sub;
	}
	public void setSub(List<SkillCate> sub) {
		this.sub = sub;
	}
}
