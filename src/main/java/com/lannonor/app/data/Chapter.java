/*
 * Serializable bean for a chapter's text and audio, with the duration kept both as text and in
 * whole seconds, a like count and state, the User it belongs to, and two client-side flags.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Book chapter or a reader's recording of it. on and play are set on the client only.
 */
public class Chapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String content;
	private String audio;
	/**
	 * Display text; duration_seconds below holds the numeric length, and nothing here keeps the
	 * two in step.
	 */
	private String duration;
	private int duration_seconds;
	/**
	 * An int count, 0 until set.
	 */
	private int count_likes;
	/**
	 * The getter is isIs_liked, following the field name.
	 */
	private boolean is_liked;
	/**
	 * Serializing a Chapter also serializes this User, so when it is non-null the User type has to
	 * be Serializable for that to succeed.
	 */
	private User user;
	/**
	 * on and play start false and change only through their setters.
	 */
	private boolean on;
	private boolean play;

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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public int getDuration_seconds() {
		return duration_seconds;
	}
	public void setDuration_seconds(int duration_seconds) {
		this.duration_seconds = duration_seconds;
	}
	public int getCount_likes() {
		return count_likes;
	}
	public void setCount_likes(int count_likes) {
		this.count_likes = count_likes;
	}
	public boolean isIs_liked() {
		return is_liked;
	}
	public void setIs_liked(boolean is_liked) {
		this.is_liked = is_liked;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public boolean isOn() {
		return on;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	public boolean isPlay() {
		return play;
	}
	public void setPlay(boolean play) {
		this.play = play;
	}
}
