/*
 * Serializable bean for a book with text fields, a completion value and a list of Chapter beans,
 * which are Serializable too, so a book and its chapters serialize in one piece.
 */
package com.lannonor.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * Blind book; completion is a percentage.
 */
public class Book implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String author;
	private String summary;
	private String cover;
	/**
	 * An int percentage, e.g. 45 for 45%, and 0 until set.
	 */
	private int completion;
	/**
	 * Stays null until set, so callers handle null as well as an empty list.
	 */
	private List<Chapter> chapters;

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
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getCompletion() {
		return completion;
	}
	public void setCompletion(int completion) {
		this.completion = completion;
	}
	public List<Chapter> getChapters() {
		return chapters;
	}
	public void setChapters(List<Chapter> chapters) {
		this.chapters = chapters;
	}
}
