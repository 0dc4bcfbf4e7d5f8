/*
 * Carries one request's outcome. The raw body, code, message and the object or array form of data
 * have package-private setters, which NetRequest uses; the typed model fields have public setters
 * and stay null until something stores a value. Each getter returns exactly the reference last
 * set, so for any one request most fields are null and callers check before use.
 */
package com.lannonor.app.base.utils.net;

import com.lannonor.app.data.Address;
import com.lannonor.app.data.Advert;
import com.lannonor.app.data.Akira;
import com.lannonor.app.data.AroundTopic;
import com.lannonor.app.data.AuditSet;
import com.lannonor.app.data.Bank;
import com.lannonor.app.data.Book;
import com.lannonor.app.data.Chapter;
import com.lannonor.app.data.Exercise;
import com.lannonor.app.data.Fruit;
import com.lannonor.app.data.FruitReport;
import com.lannonor.app.data.Horoscope;
import com.lannonor.app.data.Order;
import com.lannonor.app.data.Rating;
import com.lannonor.app.data.RechargeParams;
import com.lannonor.app.data.Reply;
import com.lannonor.app.data.Report;
import com.lannonor.app.data.ReportSteal;
import com.lannonor.app.data.ReportType;
import com.lannonor.app.data.School;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.data.Wallet;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应答信息。应答格式：{"code":"200","message":"...","data":对象|数组|null}，
 * getDataObj / getDataArr 为 data 是对象 / 数组时的内容；其余为 NetHelper 解析后放入的数据。
 */
public class NetResponseInfo {
	/**
	 * Set only when the HTTP status was 200, so it stays null on connection errors and other
	 * statuses.
	 */
	private String result;
	/**
	 * Holds the HTTP status as text, replaced by the JSON code when the body parses; a 200 reply
	 * whose body is not JSON keeps "200" even though onFailure is called.
	 */
	private String code;
	/**
	 * Server message on success or error, "" if the JSON has none; the generic network tip on
	 * failure.
	 */
	private String message;
	/**
	 * Non-null only when data is a JSON object.
	 */
	private JSONObject dataObj;
	/**
	 * Non-null only when data is a JSON array.
	 */
	private JSONArray dataArr;
	/**
	 * The typed fields from here on start null and are never filled by NetRequest itself.
	 */
	private Address address;
	private List<Address> addressList;
	private List<Advert> advertList;
	private List<Akira> akiraList;
	private AroundTopic aroundTopic;
	private List<AroundTopic> aroundTopicList;
	private List<AuditSet> auditSetList;
	private Bank bank;
	private Book book;
	private List<Book> bookList;
	private List<Chapter> chapterList;
	private Exercise exercise;
	private List<Exercise> exerciseList;
	private Fruit fruit;
	private List<FruitReport> fruitReportList;
	private List<Horoscope> horoscopeList;
	private Order order;
	private List<Order> orderList;
	private List<Rating> ratingList;
	private List<RechargeParams> rechargeParamsList;
	private Reply reply;
	private List<Reply> replyList;
	/**
	 * Despite its name, reportList holds ReportType items; Report items go in walletReportList.
	 */
	private List<ReportType> reportList;
	private List<ReportSteal> reportStealList;
	/**
	 * School results come in two separate lists, so a combined list means reading both.
	 */
	private List<School> schoolListNearby;
	private List<School> schoolListOthers;
	/**
	 * skillList holds SkillCate items.
	 */
	private List<SkillCate> skillList;
	private Topic topic;
	private List<Topic> topicList;
	/**
	 * A second Topic list, kept apart from topicList.
	 */
	private List<Topic> topicListHot;
	private User user;
	private List<User> userList;
	private Wallet wallet;
	private List<Report> walletReportList;

	/** 应答原文 */
	public String getResult() { return result; }
	void setResult(String result) { this.result = result; }
	public String getCode() { return code; }
	/**
	 * Called twice on a 200 reply that parses: first with the HTTP status, then with the JSON
	 * code.
	 */
	void setCode(String code) { this.code = code; }
	public String getMessage() { return message; }
	/**
	 * Overwritten with the generic tip when the outcome is FAILURE.
	 */
	void setMessage(String message) { this.message = message; }
	public JSONObject getDataObj() { return dataObj; }
	/**
	 * The same JSONObject that was parsed, not a copy, so changes by one reader are seen by the
	 * next.
	 */
	void setDataObj(JSONObject dataObj) { this.dataObj = dataObj; }
	public JSONArray getDataArr() { return dataArr; }
	void setDataArr(JSONArray dataArr) { this.dataArr = dataArr; }

	/**
	 * Returns null unless a setter was called for this request.
	 */
	public Address getAddress() { return address; }
	/**
	 * Typed setters store the reference as given, so later changes to a passed object or list show
	 * through the getter.
	 */
	public void setAddress(Address address) { this.address = address; }
	public List<Address> getAddressList() { return addressList; }
	public void setAddressList(List<Address> addressList) { this.addressList = addressList; }
	public List<Advert> getAdvertList() { return advertList; }
	public void setAdvertList(List<Advert> advertList) { this.advertList = advertList; }
	public List<Akira> getAkiraList() { return akiraList; }
	public void setAkiraList(List<Akira> akiraList) { this.akiraList = akiraList; }
	public AroundTopic getAroundTopic() { return aroundTopic; }
	public void setAroundTopic(AroundTopic aroundTopic) { this.aroundTopic = aroundTopic; }
	public List<AroundTopic> getAroundTopicList() { return aroundTopicList; }
	public void setAroundTopicList(List<AroundTopic> aroundTopicList) { this.aroundTopicList = aroundTopicList; }
	public List<AuditSet> getAuditSetList() { return auditSetList; }
	public void setAuditSetList(List<AuditSet> auditSetList) { this.auditSetList = auditSetList; }
	public Bank getBank() { return bank; }
	public void setBank(Bank bank) { this.bank = bank; }
	public Book getBook() { return book; }
	public void setBook(Book book) { this.book = book; }
	public List<Book> getBookList() { return bookList; }
	public void setBookList(List<Book> bookList) { this.bookList = bookList; }
	public List<Chapter> getChapterList() { return chapterList; }
	public void setChapterList(List<Chapter> chapterList) { this.chapterList = chapterList; }
	public Exercise getExercise() { return exercise; }
	public void setExercise(Exercise exercise) { this.exercise = exercise; }
	public List<Exercise> getExerciseList() { return exerciseList; }
	public void setExerciseList(List<Exercise> exerciseList) { this.exerciseList = exerciseList; }
	public Fruit getFruit() { return fruit; }
	public void setFruit(Fruit fruit) { this.fruit = fruit; }
	public List<FruitReport> getFruitReportList() { return fruitReportList; }
	public void setFruitReportList(List<FruitReport> fruitReportList) { this.fruitReportList = fruitReportList; }
	public List<Horoscope> getHoroscopeList() { return horoscopeList; }
	public void setHoroscopeList(List<Horoscope> horoscopeList) { this.horoscopeList = horoscopeList; }
	public Order getOrder() { return order; }
	public void setOrder(Order order) { this.order = order; }
	public List<Order> getOrderList() { return orderList; }
	public void setOrderList(List<Order> orderList) { this.orderList = orderList; }
	public List<Rating> getRatingList() { return ratingList; }
	public void setRatingList(List<Rating> ratingList) { this.ratingList = ratingList; }
	public List<RechargeParams> getRechargeParamsList() { return rechargeParamsList; }
	public void setRechargeParamsList(List<RechargeParams> rechargeParamsList) { this.rechargeParamsList = rechargeParamsList; }
	public Reply getReply() { return reply; }
	public void setReply(Reply reply) { this.reply = reply; }
	public List<Reply> getReplyList() { return replyList; }
	public void setReplyList(List<Reply> replyList) { this.replyList = replyList; }
	public List<ReportType> getReportList() { return reportList; }
	public void setReportList(List<ReportType> reportList) { this.reportList = reportList; }
	public List<ReportSteal> getReportStealList() { return reportStealList; }
	public void setReportStealList(List<ReportSteal> reportStealList) { this.reportStealList = reportStealList; }
	public List<School> getSchoolListNearby() { return schoolListNearby; }
	public void setSchoolListNearby(List<School> schoolListNearby) { this.schoolListNearby = schoolListNearby; }
	public List<School> getSchoolListOthers() { return schoolListOthers; }
	public void setSchoolListOthers(List<School> schoolListOthers) { this.schoolListOthers = schoolListOthers; }
	public List<SkillCate> getSkillList() { return skillList; }
	public void setSkillList(List<SkillCate> skillList) { this.skillList = skillList; }
	public Topic getTopic() { return topic; }
	public void setTopic(Topic topic) { this.topic = topic; }
	public List<Topic> getTopicList() { return topicList; }
	public void setTopicList(List<Topic> topicList) { this.topicList = topicList; }
	public List<Topic> getTopicListHot() { return topicListHot; }
	public void setTopicListHot(List<Topic> topicListHot) { this.topicListHot = topicListHot; }
	public User getUser() { return user; }
	public void setUser(User user) { this.user = user; }
	public List<User> getUserList() { return userList; }
	public void setUserList(List<User> userList) { this.userList = userList; }
	public Wallet getWallet() { return wallet; }
	public void setWallet(Wallet wallet) { this.wallet = wallet; }
	public List<Report> getWalletReportList() { return walletReportList; }
	public void setWalletReportList(List<Report> walletReportList) { this.walletReportList = walletReportList; }
}
