// Stand-in for the app's server: posts, replies, likes, fruit awards and topics (/feeds/...).
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

import static stub.server.Store.find;
import static stub.server.Store.ids;
import static stub.server.Store.obj;
import static stub.server.Store.toggle;

class Feeds {
	private final Store s;

	Feeds(Store s) { this.s = s; }

	void register(StubServer srv) {
		srv.on("/feeds/publish", this::publish);
		srv.on("/feeds/list", this::list);
		srv.on("/feeds/person", this::person);
		srv.on("/feeds/detail", this::detail);
		srv.on("/feeds/reply", this::reply);
		srv.on("/feeds/like", r -> like(r, true));
		srv.on("/feeds/unlike", r -> like(r, false));
		srv.on("/feeds/award", this::award);
		srv.on("/feeds/deleteFeed", this::delete);
		srv.on("/feeds/mine", r -> StubServer.page(r, mine(r.me()), x -> x));
		srv.on("/feeds/deleteReply", this::deleteReply);
		srv.on("/feeds/topics", this::topics);
		srv.on("/feeds/follow", r -> follow(r, true));
		srv.on("/feeds/unfollow", r -> follow(r, false));
	}

	private JSONObject feed(Req r) {
		JSONObject f = find(s.feeds, "id", r.str("feed_id"));
		if (f == null) throw new Fail("404", "动态不存在或已删除");
		return f;
	}

	private JSONObject topic(String id) {
		JSONObject t = find(s.list("topics"), "id", id);
		if (t == null) throw new Fail("404", "话题不存在");
		return t;
	}

	/** A topic can be used when its start and end are equal or today lies between them. */
	private static boolean open(JSONObject t) {
		String from = t.getString("date_from"), to = t.getString("date_to"), today = Store.today();
		return from.equals(to) || today.compareTo(from) >= 0 && today.compareTo(to) <= 0;
	}

	private Object publish(Req r) {
		JSONObject me = r.me();
		String body = r.need("body", "请填写动态内容");
		JSONArray photos = s.photos(r.str("photo_file_ids")), topicIds = new JSONArray();
		if (photos.size() > 9) throw new Fail("400", "最多上传9张图片哟~");
		for (String id : r.str("topic_ids").split(",")) {
			if (id.trim().isEmpty()) continue;
			JSONObject t = topic(id.trim());
			if (!open(t)) throw new Fail("400", "当前时间段无法选择此话题哟~");
			if (t.getIntValue("type_id") == 1 && body.length() < 20) throw new Fail("400", "内容必须大于20字哟~");
			if (t.getIntValue("type_id") == 2 && photos.isEmpty()) throw new Fail("400", "必须上传图片哟~");
			topicIds.add(t.getString("id"));
		}
		boolean first = true;
		for (JSONObject f : s.feeds) if (f.getString("uid").equals(me.getString("id")) && f.getString("datetime").startsWith(Store.today())) first = false;
		JSONObject f = obj("id", s.id("fd"), "uid", me.getString("id"), "body", body, "photos", photos, "topic_ids", topicIds,
				"anonymous", r.flag("is_anonymous"), "datetime", Store.now(), "visits", 0, "likers", new JSONArray(),
				"awarders", new JSONArray(), "replies", new JSONArray());
		s.feeds.add(0, f);
		if (first && s.rule("feed") > 0) s.points(me, s.rule("feed"), "每天首次发布动态");
		r.message = "发布成功";
		return s.feed(f, me, true);
	}

	private Object list(Req r) {
		String topic = r.ref("topic_id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : s.feeds) if (topic.isEmpty() || f.getJSONArray("topic_ids").contains(topic)) list.add(f);
		JSONObject viewer = r.opt();
		return StubServer.page(r, list, f -> s.feed(f, viewer, false));
	}

	private Object person(Req r) {
		String uid = r.ref("user_id");
		JSONObject viewer = r.opt();
		if (uid.isEmpty()) uid = r.me().getString("id");
		boolean me = viewer != null && viewer.getString("id").equals(uid);
		return StubServer.page(r, s.feedsBy(uid, me), f -> s.feed(f, viewer, false));
	}

	private Object detail(Req r) {
		JSONObject f = feed(r);
		f.put("visits", f.getIntValue("visits") + 1);
		return s.feed(f, r.opt(), true);
	}

	private Object reply(Req r) {
		JSONObject me = r.me(), f = feed(r);
		String to = r.ref("to_user_id");
		if (!to.isEmpty()) s.user(to);
		JSONObject reply = obj("reply_id", s.id("rp"), "uid", me.getString("id"), "to_uid", to,
				"body", r.need("body", "请输入回复内容"), "datetime", Store.now());
		f.getJSONArray("replies").add(reply);
		return s.reply(reply, null);
	}

	private Object like(Req r, boolean on) {
		String me = r.me().getString("id");
		JSONArray likers = feed(r).getJSONArray("likers");
		toggle(likers, me, on);
		return obj("count_likes", likers.size(), "is_liked", on);
	}

	/** Gives fruit to the author of a post: once per user and post, taken from the giver's fruit. */
	private Object award(Req r) {
		JSONObject me = r.me(), f = feed(r), author = s.user(f.getString("uid"));
		int points = r.num("points", 1);
		if (points <= 0) throw new Fail("400", "水果数量不正确");
		if (author == me) throw new Fail("400", "不能给自己送水果哟~");
		if (f.getJSONArray("awarders").contains(me.getString("id"))) throw new Fail("400", "已经送过水果了哟~");
		if (me.getIntValue("points") < points) throw new Fail("400", "水果不足");
		s.points(me, -points, "送水果给动态");
		s.points(author, points, "动态收到水果");
		f.getJSONArray("awarders").add(me.getString("id"));
		return obj("count_points", f.getJSONArray("awarders").size(), "points", me.getIntValue("points"));
	}

	private Object delete(Req r) {
		JSONObject f = feed(r);
		if (!f.getString("uid").equals(r.me().getString("id"))) throw new Fail("403", "只能删除自己的动态");
		s.feeds.remove(f);
		r.message = "删除成功";
		return obj("feed_id", f.getString("id"));
	}

	/** Replies to my posts or to me, by others, that I have not deleted from my list; newest first. */
	private List<JSONObject> mine(JSONObject me) {
		String id = me.getString("id");
		JSONArray hidden = me.getJSONArray("hidden");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : s.feeds) {
			for (Object o : f.getJSONArray("replies")) {
				JSONObject rp = (JSONObject) o;
				if (!rp.getString("uid").equals(id) && !hidden.contains(rp.getString("reply_id"))
						&& (f.getString("uid").equals(id) || id.equals(rp.getString("to_uid"))))
					list.add(s.reply(rp, s.feed(f, me, false)));
			}
		}
		list.sort((a, b) -> b.getString("datetime").compareTo(a.getString("datetime")));
		return list;
	}

	private Object deleteReply(Req r) {
		JSONObject me = r.me();
		String id = r.str("reply_id");
		if (!id.isEmpty()) me.getJSONArray("hidden").add(id);
		else for (JSONObject rp : mine(me)) me.getJSONArray("hidden").add(rp.getString("reply_id"));
		r.message = "删除成功";
		return obj("reply_id", id);
	}

	private JSONObject view(JSONObject t, JSONObject viewer) {
		int count = 0;
		for (JSONObject f : s.feeds) if (f.getJSONArray("topic_ids").contains(t.getString("id"))) count++;
		JSONArray followers = ids(t, "followers");
		return obj("id", t.getString("id"), "type_id", t.getIntValue("type_id"), "name", t.getString("name"), "icon", t.getString("icon"),
				"date_from", t.getString("date_from"), "date_to", t.getString("date_to"), "count_feeds", count,
				"count_follows", followers.size(), "is_followed", viewer != null && followers.contains(viewer.getString("id")));
	}

	/** list1: topics I follow and hot ones (first page only); list2: the others by follows, posts, name. */
	private Object topics(Req r) {
		JSONObject viewer = r.opt();
		List<JSONObject> hot = new ArrayList<JSONObject>(), others = new ArrayList<JSONObject>();
		for (Object o : s.list("topics")) {
			JSONObject t = view((JSONObject) o, viewer);
			(t.getBooleanValue("is_followed") || ((JSONObject) o).getBooleanValue("hot") ? hot : others).add(t);
		}
		others.sort((a, b) -> a.getIntValue("count_follows") != b.getIntValue("count_follows") ? b.getIntValue("count_follows") - a.getIntValue("count_follows")
				: a.getIntValue("count_feeds") != b.getIntValue("count_feeds") ? b.getIntValue("count_feeds") - a.getIntValue("count_feeds")
				: a.getString("name").compareTo(b.getString("name")));
		JSONObject o = StubServer.page(r, others, t -> t);
		o.put("list1", r.num("page", 1) <= 1 ? hot : new ArrayList<JSONObject>());
		o.put("list2", o.remove("list"));
		return o;
	}

	private Object follow(Req r, boolean on) {
		String me = r.me().getString("id");
		JSONObject t = topic(r.str("topic_id"));
		JSONArray followers = ids(t, "followers");
		toggle(followers, me, on);
		return obj("count_follows", followers.size(), "is_followed", on);
	}
}
