/*
 * One reply: its reply_id, body text, datetime string, the Topic it belongs to and the User who
 * sent it. There is no equals override.
 */
package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Reply to a feed.
 */
public class Reply implements Serializable {

	private static final long serialVersionUID = 1L;
	private String reply_id;
	private String body;
	private String datetime;
	/**
	 * Topic holds a replies list of Reply, so the two can refer to each other; Java serialization
	 * writes a shared object once and links back to it.
	 */
	private Topic feed;
	private User fromuser;

	public String getReply_id() {
		return reply_id;
	}
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public Topic getFeed() {
		return feed;
	}
	public void setFeed(Topic feed) {
		this.feed = feed;
	}
	public User getFromuser() {
		return fromuser;
	}
	public void setFromuser(User fromuser) {
		this.fromuser = fromuser;
	}
}
