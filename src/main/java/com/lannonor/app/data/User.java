/*
 * Holds one user profile as a flat bean: identity and contact strings, School, Address and
 * Horoscope references, preference and binding flags, int counters, coordinates, media and tag
 * lists, Skill, Rating and Topic lists, and a nested list of users. Identity is the id alone, and
 * the one-argument constructor builds an instance that matches any fuller copy with the same id.
 * Four getters carry explicit fastjson names to fix their JSON keys, while the rest map by bean
 * naming. It is Serializable, so writing a user also writes every object it references.
 */
package com.lannonor.app.data;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

/**
 * User. Equal by id. data holds the users of one map marker; enable is set on the client only.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String avatar;
	/**
	 * An int code; this class neither defines nor checks its values.
	 */
	private int gender;
	/**
	 * age and birthday are stored separately; nothing here keeps them consistent.
	 */
	private int age;
	private String birthday;
	private String mobile;
	private String tel;
	private String slogan;
	private String major;
	private String best_wishes;
	private String worst_wishes;
	private School school;
	private Address local;
	private Horoscope horoscope;
	/**
	 * Both horoscope fields use Horoscope's name-based equality: two objects with different ids
	 * but the same name compare equal.
	 */
	private Horoscope friendly_horoscope;
	private boolean is_single;
	private boolean can_accept_losers;
	private boolean can_accept_premarital_sex;
	private boolean is_identified;
	private boolean is_liked;
	private boolean is_me;
	/**
	 * Counters are ints that read 0 when never set.
	 */
	private int count_feeds;
	private int count_likes;
	private int count_match;
	private int count_orders;
	private int count_points;
	private int count_ratings;
	private int count_views;
	/**
	 * A string, not a number: compared as text, "10" sorts before "9", so ordering by distance
	 * needs parsing first.
	 */
	private String distance_km;
	/**
	 * Doubles that read 0.0 when never set; 0.0 is also a real coordinate, so an unset position
	 * cannot be told apart from one at zero.
	 */
	private double lat;
	private double lng;
	private List<MFile> photos;
	private List<MFile> videos;
	/**
	 * Label equality is by name, so contains or remove on this list matches tags by name, not id.
	 */
	private List<Label> tags;
	/**
	 * A single Skill kept apart from the products list; nothing here keeps the two in step.
	 */
	private Skill product;
	private List<Skill> products;
	private List<Rating> ratings;
	/**
	 * Each Topic has its own user field, so the graph can loop back to a User; Java serialization
	 * writes each shared object once.
	 */
	private List<Topic> feedinfo;
	/**
	 * Elements are the same type and can hold their own data lists, so the nesting has no fixed
	 * depth.
	 */
	private List<User> data;
	private boolean enable;
	private boolean is_perfect;
	private boolean is_bound_qq;
	private boolean is_bound_wechat;
	private boolean is_bound_weibo;

	/**
	 * Empty constructor, so the object can be built bare and filled through setters.
	 */
	public User() {
	}
	/**
	 * Sets only the id. Because equals and hashCode read nothing else, new User("42") equals and
	 * hashes like a fully loaded user with id "42", so a list can find or replace that user by id.
	 */
	public User(String id) {
		this.id = id;
	}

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
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getBest_wishes() {
		return best_wishes;
	}
	public void setBest_wishes(String best_wishes) {
		this.best_wishes = best_wishes;
	}
	public String getWorst_wishes() {
		return worst_wishes;
	}
	public void setWorst_wishes(String worst_wishes) {
		this.worst_wishes = worst_wishes;
	}
	public School getSchool() {
		return school;
	}
	public void setSchool(School school) {
		this.school = school;
	}
	public Address getLocal() {
		return local;
	}
	public void setLocal(Address local) {
		this.local = local;
	}
	public Horoscope getHoroscope() {
		return horoscope;
	}
	public void setHoroscope(Horoscope horoscope) {
		this.horoscope = horoscope;
	}
	public Horoscope getFriendly_horoscope() {
		return friendly_horoscope;
	}
	public void setFriendly_horoscope(Horoscope friendly_horoscope) {
		this.friendly_horoscope = friendly_horoscope;
	}
	public boolean isIs_single() {
		return is_single;
	}
	public void setIs_single(boolean is_single) {
		this.is_single = is_single;
	}
	public boolean isCan_accept_losers() {
		return can_accept_losers;
	}
	public void setCan_accept_losers(boolean can_accept_losers) {
		this.can_accept_losers = can_accept_losers;
	}
	public boolean isCan_accept_premarital_sex() {
		return can_accept_premarital_sex;
	}
	public void setCan_accept_premarital_sex(boolean can_accept_premarital_sex) {
		this.can_accept_premarital_sex = can_accept_premarital_sex;
	}
	public boolean isIs_identified() {
		return is_identified;
	}
	public void setIs_identified(boolean is_identified) {
		this.is_identified = is_identified;
	}
	public boolean isIs_liked() {
		return is_liked;
	}
	public void setIs_liked(boolean is_liked) {
		this.is_liked = is_liked;
	}
	public boolean isIs_me() {
		return is_me;
	}
	public void setIs_me(boolean is_me) {
		this.is_me = is_me;
	}
	public int getCount_feeds() {
		return count_feeds;
	}
	public void setCount_feeds(int count_feeds) {
		this.count_feeds = count_feeds;
	}
	public int getCount_likes() {
		return count_likes;
	}
	public void setCount_likes(int count_likes) {
		this.count_likes = count_likes;
	}
	public int getCount_match() {
		return count_match;
	}
	public void setCount_match(int count_match) {
		this.count_match = count_match;
	}
	public int getCount_orders() {
		return count_orders;
	}
	public void setCount_orders(int count_orders) {
		this.count_orders = count_orders;
	}
	public int getCount_points() {
		return count_points;
	}
	public void setCount_points(int count_points) {
		this.count_points = count_points;
	}
	public int getCount_ratings() {
		return count_ratings;
	}
	public void setCount_ratings(int count_ratings) {
		this.count_ratings = count_ratings;
	}
	public int getCount_views() {
		return count_views;
	}
	public void setCount_views(int count_views) {
		this.count_views = count_views;
	}
	public String getDistance_km() {
		return distance_km;
	}
	public void setDistance_km(String distance_km) {
		this.distance_km = distance_km;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public List<MFile> getPhotos() {
		return photos;
	}
	public void setPhotos(List<MFile> photos) {
		this.photos = photos;
	}
	public List<MFile> getVideos() {
		return videos;
	}
	public void setVideos(List<MFile> videos) {
		this.videos = videos;
	}
	public List<Label> getTags() {
		return tags;
	}
	public void setTags(List<Label> tags) {
		this.tags = tags;
	}
	public Skill getProduct() {
		return product;
	}
	public void setProduct(Skill product) {
		this.product = product;
	}
	public List<Skill> getProducts() {
		return products;
	}
	public void setProducts(List<Skill> products) {
		this.products = products;
	}
	public List<Rating> getRatings() {
		return ratings;
	}
	public void setRatings(List<Rating> ratings) {
		this.ratings = ratings;
	}
	public List<Topic> getFeedinfo() {
		return feedinfo;
	}
	public void setFeedinfo(List<Topic> feedinfo) {
		this.feedinfo = feedinfo;
	}
	public List<User> getData() {
		return data;
	}
	public void setData(List<User> data) {
		this.data = data;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	/**
	 * Explicit key is_perfect for a getter whose name is not in get or isX form; the setter
	 * setIs_perfect maps to the same key by bean naming.
	 */
	@JSONField(name = "is_perfect")
	public boolean is_perfect() {
		return is_perfect;
	}
	public void setIs_perfect(boolean is_perfect) {
		this.is_perfect = is_perfect;
	}
	/**
	 * The same explicit naming is applied to each of the three binding flags.
	 */
	@JSONField(name = "is_bound_qq")
	public boolean is_bound_qq() {
		return is_bound_qq;
	}
	public void setIs_bound_qq(boolean is_bound_qq) {
		this.is_bound_qq = is_bound_qq;
	}
	@JSONField(name = "is_bound_wechat")
	public boolean is_bound_wechat() {
		return is_bound_wechat;
	}
	public void setIs_bound_wechat(boolean is_bound_wechat) {
		this.is_bound_wechat = is_bound_wechat;
	}
	@JSONField(name = "is_bound_weibo")
	public boolean is_bound_weibo() {
		return is_bound_weibo;
	}
	public void setIs_bound_weibo(boolean is_bound_weibo) {
		this.is_bound_weibo = is_bound_weibo;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// A null id equals only itself; otherwise only ids are compared.
		if (!(o instanceof User) || id == null) return false;
		return id.equals(((User) o).id);
	}
	@Override
	public int hashCode() {
		// Consistent with equals: same id, same hash; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
