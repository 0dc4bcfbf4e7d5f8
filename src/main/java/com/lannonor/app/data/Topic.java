/*
 * Represents one feed post or topic as a flat bean: text and date strings, int counters, an author
 * User, MFile photos, Reply list and flags for the viewing user. Identity is the id alone. The
 * is_mine getter carries an explicit fastjson name so that its JSON key is fixed, while the other
 * getters map by bean naming. Because it is Serializable, writing a Topic also writes its user,
 * photos and replies.
 */
package com.lannonor.app.data;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

/**
 * Feed or topic (type_id). Equal by id.
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * int discriminator; nothing here checks its value.
	 */
	private int type_id;
	private String name;
	private String icon;
	private String body;
	private String datetime;
	private String date_from;
	private String date_to;
	/**
	 * Counters are ints and read 0 when never set. Setting is_liked does not change count_likes,
	 * and setting is_followed does not change count_follows; each is set on its own.
	 */
	private int count_feeds;
	private int count_follows;
	private int count_likes;
	private int count_points;
	private int count_replies;
	private int count_visits;
	private boolean is_anonymous;
	private boolean is_award;
	private boolean is_followed;
	private boolean is_liked;
	private User user;
	private List<MFile> photos;
	/**
	 * Each Reply has a feed field of type Topic, so a graph can loop back here; Java serialization
	 * handles such cycles by writing each object once.
	 */
	private List<Reply> replies;
	private boolean is_mine;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getType_id() {
		return type_id;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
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
	public String getDate_from() {
		return date_from;
	}
	public void setDate_from(String date_from) {
		this.date_from = date_from;
	}
	public String getDate_to() {
		return date_to;
	}
	public void setDate_to(String date_to) {
		this.date_to = date_to;
	}
	public int getCount_feeds() {
		return count_feeds;
	}
	public void setCount_feeds(int count_feeds) {
		this.count_feeds = count_feeds;
	}
	public int getCount_follows() {
		return count_follows;
	}
	public void setCount_follows(int count_follows) {
		this.count_follows = count_follows;
	}
	public int getCount_likes() {
		return count_likes;
	}
	public void setCount_likes(int count_likes) {
		this.count_likes = count_likes;
	}
	public int getCount_points() {
		return count_points;
	}
	public void setCount_points(int count_points) {
		this.count_points = count_points;
	}
	public int getCount_replies() {
		return count_replies;
	}
	public void setCount_replies(int count_replies) {
		this.count_replies = count_replies;
	}
	public int getCount_visits() {
		return count_visits;
	}
	public void setCount_visits(int count_visits) {
		this.count_visits = count_visits;
	}
	public boolean isIs_anonymous() {
		return is_anonymous;
	}
	public void setIs_anonymous(boolean is_anonymous) {
		this.is_anonymous = is_anonymous;
	}
	public boolean isIs_award() {
		return is_award;
	}
	public void setIs_award(boolean is_award) {
		this.is_award = is_award;
	}
	public boolean isIs_followed() {
		return is_followed;
	}
	public void setIs_followed(boolean is_followed) {
		this.is_followed = is_followed;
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
	public List<MFile> getPhotos() {
		return photos;
	}
	public void setPhotos(List<MFile> photos) {
		this.photos = photos;
	}
	public List<Reply> getReplies() {
		return replies;
	}
	public void setReplies(List<Reply> replies) {
		this.replies = replies;
	}
	/**
	 * The annotation fixes the JSON key as is_mine for this getter, whose name lacks the usual get
	 * or isX form; the setter setIs_mine already gives is_mine by bean naming.
	 */
	@JSONField(name = "is_mine")
	public boolean is_mine() {
		return is_mine;
	}
	public void setIs_mine(boolean is_mine) {
		this.is_mine = is_mine;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// A null id equals only itself; otherwise only ids are compared.
		if (!(o instanceof Topic) || id == null) return false;
		return id.equals(((Topic) o).id);
	}
	@Override
	public int hashCode() {
		// Consistent with equals: same id, same hash; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
