/*
 * Plain bean with an id, a subject and exactly two answer strings, each with a getter and setter;
 * it does not implement Serializable.
 */
package com.lannonor.app.data;

/**
 * Question of the question game: a subject with two answers.
 */
public class AroundTopic {

	private String id;
	private String subject;
	/**
	 * Answers are fixed fields, so the type holds two and no more.
	 */
	private String answer_1;
	private String answer_2;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getAnswer_1() {
		return answer_1;
	}
	public void setAnswer_1(String answer_1) {
		this.answer_1 = answer_1;
	}
	public String getAnswer_2() {
		return answer_2;
	}
	public void setAnswer_2(String answer_2) {
		this.answer_2 = answer_2;
	}
}
