// Stand-in for the app's server: its in-memory state, the seed it starts from, and the JSON views the app's beans read.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import stub.server.StubServer.Fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Keeps all server state in memory: users, tokens, SMS codes, files, products and newest-first
 * lists. load fills them from a JSON seed file, where strings beginning with /files/ become URLs
 * under filesUrl, and it builds questions, one open reading set per book, and users with their
 * photos, tags and products. Ids of every kind come from one shared counter, so no two ids repeat
 * even across prefixes. Handlers keep the raw records and turn them into the app's views through
 * small, listView, full, product, rating, feed and reply. These views build new key-ordered
 * objects but can still share arrays, such as photos, with the raw records.
 */
public class Store {
	static final String DEFAULT_AVATAR = "avatar_default.png";
	final File dir;
	final String filesUrl;
	final Random random = new Random();
	private int seq;

	public JSONObject seed, settings;
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** pp_token -> user id */
	public final Map<String, String> tokens = new HashMap<String, String>();
	/** SMS token -> {mobile, code, at} */
	public final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
	public final Map<String, String> lastCodes = new HashMap<String, String>();
	public final Map<String, JSONObject> files = new HashMap<String, JSONObject>();
	public final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	/** Newest first: feeds, orders, ratings, robs, recordings. */
	public final List<JSONObject> feeds = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>(),
			ratings = new ArrayList<JSONObject>(), robs = new ArrayList<JSONObject>(), recordings = new ArrayList<JSONObject>();
	public final List<JSONObject> sets = new ArrayList<JSONObject>(), questions = new ArrayList<JSONObject>(),
			reports = new ArrayList<JSONObject>(), feedbacks = new ArrayList<JSONObject>(), charges = new ArrayList<JSONObject>();
	/** user id -> current round of the question game */
	public final Map<String, JSONObject> rounds = new HashMap<String, JSONObject>();

	Store(File dir, String filesUrl) {
		this.dir = dir;
		this.filesUrl = filesUrl;
	}

	void load(File file) throws IOException {
		if (!file.isFile()) throw new IOException("seed file not found: " + file.getAbsolutePath() + " (set -Dlannonor.seed)");
		seed = (JSONObject) absolute(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField));
		settings = seed.getJSONObject("settings");
		for (Object o : seed.getJSONArray("questions")) {
			JSONObject q = (JSONObject) o;
			q.put("state", 1);
			if (q.getJSONObject("answers") == null) q.put("answers", new JSONObject());
			questions.add(q);
		}
		for (Object o : seed.getJSONArray("books")) openSet((JSONObject) o);
		for (Object o : seed.getJSONArray("users")) {
			JSONObject s = (JSONObject) o, u = newUser(s.getString("id"));
			JSONArray photos = s.getJSONArray("photos"), prods = s.getJSONArray("products"), tags = s.getJSONArray("tags");
			s.remove("photos");
			s.remove("products");
			s.remove("tags");
			u.putAll(s);
			u.getJSONArray("photos").addAll(seedPhotos(photos));
			if (tags != null) for (Object t : tags) {
				JSONObject tag = (JSONObject) t;
				tag.put("id", id("tag"));
				if (tag.getJSONArray("likers") == null) tag.put("likers", new JSONArray());
				u.getJSONArray("tags").add(tag);
			}
			if (prods != null) for (Object p : prods) {
				JSONObject prod = (JSONObject) p;
				product(u, prod.getString("category_id"), prod.getString("description"), seedPhotos(prod.getJSONArray("photos")), prod.getJSONArray("prices"));
			}
		}
	}

	private JSONArray seedPhotos(JSONArray urls) {
		JSONArray pics = new JSONArray();
		if (urls != null) for (Object url : urls) pics.add(mfile(seedFile((String) url)));
		return pics;
	}

	/** Seed strings that start with /files/ become URLs on this server. */
	private Object absolute(Object o) {
		if (o instanceof String && ((String) o).startsWith("/files/")) return filesUrl + ((String) o).substring(7);
		if (o instanceof JSONObject) for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) e.setValue(absolute(e.getValue()));
		if (o instanceof JSONArray) for (int i = 0; i < ((JSONArray) o).size(); i++) ((JSONArray) o).set(i, absolute(((JSONArray) o).get(i)));
		return o;
	}

	String id(String prefix) { return prefix + (++seq); }
	String hex(int len) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < len) sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}
	static String now() { return format("yyyy-MM-dd HH:mm", new Date()); }
	static String today() { return format("yyyy-MM-dd", new Date()); }
	static String format(String pattern, Date d) { return new SimpleDateFormat(pattern, Locale.CHINA).format(d); }
	int setting(String key) { return settings.getIntValue(key); }
	JSONArray list(String seedKey) { return seed.getJSONArray(seedKey); }

	static JSONObject find(Iterable<?> list, String key, String value) {
		for (Object o : list) if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
		return null;
	}

	/** Adds id to a like/follow list (once, at the end) or takes it out. */
	static void toggle(JSONArray ids, String id, boolean on) {
		ids.remove(id);
		if (on) ids.add(id);
	}

	/** The id list under key (likers, followers), created empty where the seed has none. */
	static JSONArray ids(JSONObject o, String key) {
		if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
		return o.getJSONArray(key);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Where the viewer is; the seed's centre when nobody is signed in (and where new users start). */
	JSONObject position(JSONObject viewer) {
		return viewer != null ? viewer : obj("lat", settings.getJSONArray("centre").getDoubleValue(0), "lng", settings.getJSONArray("centre").getDoubleValue(1));
	}

	JSONObject user(String id) {
		JSONObject u = users.get(id);
		if (u == null) throw new Fail("404", "用户不存在");
		return u;
	}

	JSONObject newUser(String id) {
		JSONObject centre = position(null);
		JSONObject u = obj("id", id == null ? id("u") : id, "name", "", "avatar", filesUrl + DEFAULT_AVATAR, "gender", 0, "birthday", "",
				"mobile", "", "slogan", "", "major", "", "best_wishes", "", "worst_wishes", "", "school_id", "", "city_id", "",
				"horoscope", "", "friendly_horoscope", "", "is_single", false, "can_accept_losers", false,
				"can_accept_premarital_sex", false, "is_identified", false, "lat", centre.getDoubleValue("lat"), "lng", centre.getDoubleValue("lng"),
				"points", 0, "money", 0, "frozen", 0, "views", 0, "photos", new JSONArray(), "videos", new JSONArray(),
				"tags", new JSONArray(), "likers", new JSONArray(), "bound", new JSONObject(), "accounts", new JSONArray(),
				"plogs", new JSONArray(), "wlogs", new JSONArray(), "hidden", new JSONArray(), "im_token", "im_" + hex(24), "next_withdraw", "");
		users.put(u.getString("id"), u);
		return u;
	}

	/** Moves fruit of one user and writes the line both /points logs show. */
	void points(JSONObject u, int delta, String description) { move(u, "points", "plogs", delta, description); }
	void money(JSONObject u, int delta, String description) { move(u, "money", "wlogs", delta, description); }
	private void move(JSONObject u, String key, String logs, int delta, String description) {
		u.put(key, u.getIntValue(key) + delta);
		JSONObject line = obj("description", description, "amount", delta, "datetime", now());
		if (key.equals("points")) line.put("points", delta);
		u.getJSONArray(logs).add(0, line);
	}
	int rule(String key) {
		JSONObject r = find(list("fruit_rules"), "key", key);
		return r == null ? 0 : r.getIntValue("points");
	}

	/** The SMS gateway: a 4-digit code per request, written to the log; answers the token the code belongs to. */
	String sms(String mobile) {
		String code = String.valueOf(1000 + random.nextInt(9000)), token = hex(32);
		codes.put(token, obj("mobile", mobile, "code", code, "at", System.currentTimeMillis()));
		lastCodes.put(mobile, code);
		System.out.println("SMS code for " + mobile + ": " + code);
		return token;
	}
	void checkSms(String token, String mobile, String code) {
		JSONObject c = codes.get(token);
		if (c == null || !c.getString("mobile").equals(mobile) || System.currentTimeMillis() - c.getLongValue("at") > 10 * 60 * 1000)
			throw new Fail("400", "验证码已失效，请重新获取");
		if (!c.getString("code").equals(code)) throw new Fail("400", "验证码错误");
	}

	/** Order numbers of this server: prefix, time, and a serial. */
	String orderNo(String prefix) { return prefix + format("yyyyMMddHHmmss", new Date()) + id(""); }

	/** A payment channel this server takes: wechat or alipay. */
	static String channel(String channel) {
		if (!"wechat".equals(channel) && !"alipay".equals(channel)) throw new Fail("400", "不支持的支付方式");
		return channel;
	}

	/** A charge for the payment channel; nothing is paid here. */
	JSONObject charge(String orderNo, int cents, String channel, String subject) {
		JSONObject c = obj("id", "ch_" + hex(24), "object", "charge", "order_no", orderNo, "amount", cents, "channel", channel,
				"currency", "cny", "subject", subject, "body", subject, "paid", false, "created", System.currentTimeMillis() / 1000);
		charges.add(c);
		return c;
	}

	JSONObject saveFile(byte[] data, String name) throws IOException {
		String id = id("f"), ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
		// the app tells videos by "/video/" in their URL
		return storeFile(id, (ext.matches("\\.(mp4|3gp|mov)") ? "video/" : "") + id + ext, data);
	}
	JSONObject storeFile(String id, String name, byte[] data) throws IOException {
		new File(dir, name).getParentFile().mkdirs();
		Files.write(new File(dir, name).toPath(), data);
		int[] wh = size(data);
		String type = java.net.URLConnection.guessContentTypeFromName(name);
		JSONObject f = obj("id", id, "url", filesUrl + name, "name", name, "type", type == null ? "" : type, "width", wh[0], "height", wh[1], "length", data.length);
		files.put(id, f);
		return f;
	}
	private JSONObject seedFile(String url) {
		String id = id("f");
		JSONObject f = obj("id", id, "url", url, "name", url, "type", "image/png", "width", 120, "height", 120, "length", 0);
		files.put(id, f);
		return f;
	}
	JSONObject file(String id) {
		JSONObject f = files.get(id);
		if (f == null) throw new Fail("400", "文件不存在，请重新上传");
		return f;
	}
	/** The pictures of a comma-separated list of uploaded file ids. */
	JSONArray photos(String fileIds) {
		JSONArray photos = new JSONArray();
		for (String id : fileIds.split(",")) if (!id.trim().isEmpty()) photos.add(mfile(file(id.trim())));
		return photos;
	}
	boolean isVideo(JSONObject f) { return f.getString("type").startsWith("video") || f.getString("name").matches(".*\\.(mp4|3gp|mov)$"); }
	JSONObject mfile(JSONObject f) {
		return obj("id", id("p"), "file_id", f.getString("id"), "url", f.getString("url"), "url_320", f.getString("url"),
				"url_640", f.getString("url"), "width", f.getIntValue("width"), "height", f.getIntValue("height"), "duration", 0);
	}

	/** Width and height of a PNG or JPEG; 0 for anything else. */
	static int[] size(byte[] d) {
		if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P')
			return new int[]{(d[16] & 0xff) << 24 | (d[17] & 0xff) << 16 | (d[18] & 0xff) << 8 | (d[19] & 0xff),
					(d[20] & 0xff) << 24 | (d[21] & 0xff) << 16 | (d[22] & 0xff) << 8 | (d[23] & 0xff)};
		for (int i = 2; d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && i + 9 < d.length; ) {
			int marker = d[i + 1] & 0xff, len = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
			if (marker >= 0xc0 && marker <= 0xc3) return new int[]{(d[i + 7] & 0xff) << 8 | (d[i + 8] & 0xff), (d[i + 5] & 0xff) << 8 | (d[i + 6] & 0xff)};
			i += 2 + len;
		}
		return new int[]{0, 0};
	}

	JSONObject product(JSONObject u, String categoryId, String description, JSONArray photos, JSONArray prices) {
		JSONObject p = obj("id", id("sk"), "user_id", u.getString("id"), "category_id", categoryId, "state", 3, "datetime", now());
		setProduct(p, description, photos, prices);
		products.put(p.getString("id"), p);
		return p;
	}
	void setProduct(JSONObject p, String description, JSONArray photos, JSONArray prices) {
		JSONArray lines = new JSONArray();
		for (Object o : prices) {
			JSONObject in = (JSONObject) o;
			lines.add(obj("id", in.getString("id") == null ? id("pr") : in.getString("id"), "name", in.getString("name"),
					"price", in.getIntValue("price"), "unit", in.getString("unit")));
		}
		p.put("description", description);
		p.put("photos", photos);
		p.put("prices", lines);
	}

	/** A category by id with its parent id, from the seed's tree. */
	JSONObject category(String id) {
		for (Object o : list("categories")) {
			JSONObject parent = (JSONObject) o;
			if (parent.getString("id").equals(id)) return obj("id", id, "name", parent.getString("name"), "icon", parent.getString("icon"), "parent", "");
			JSONObject c = find(parent.getJSONArray("sub"), "id", id);
			if (c != null) return obj("id", id, "name", c.getString("name"), "icon", c.getString("icon"), "parent", parent.getString("id"));
		}
		return null;
	}

	/** A city of the seed's areas as the app's Address bean. */
	JSONObject city(String cityId) {
		for (Object o : list("areas")) {
			JSONObject prov = (JSONObject) o, c = find(prov.getJSONArray("sub"), "id", cityId);
			if (c != null) return obj("id", cityId, "name", c.getString("name"), "province_id", prov.getString("id"),
					"province_name", prov.getString("name"), "city_id", cityId, "city_name", c.getString("name"));
		}
		return null;
	}

	JSONObject school(JSONObject s) {
		return s == null ? null : obj("id", s.getString("id"), "name", s.getString("name"), "cover", s.getString("cover"), "count_visits", s.getIntValue("count_visits"));
	}

	void openSet(JSONObject book) { sets.add(0, obj("set_id", id("set"), "book_id", book.getString("id"), "finished", false, "datetime", now())); }

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
	static double distance(JSONObject a, JSONObject b) { return distance(a.getDoubleValue("lat"), a.getDoubleValue("lng"), b.getDoubleValue("lat"), b.getDoubleValue("lng")); }

	static int age(String birthday) {
		if (birthday == null || birthday.length() < 10) return 0;
		Calendar now = Calendar.getInstance();
		int y = Integer.parseInt(birthday.substring(0, 4)), md = Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8, 10));
		return Math.max(0, now.get(Calendar.YEAR) - y - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? 1 : 0));
	}

	static boolean perfect(JSONObject u) {
		int g = u.getIntValue("gender");
		return !u.getString("name").trim().isEmpty() && (g == 1 || g == 2) && !u.getString("birthday").isEmpty()
				&& !u.getString("avatar").endsWith(DEFAULT_AVATAR);
	}

	List<JSONObject> online(JSONObject u) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : products.values()) if (p.getString("user_id").equals(u.getString("id")) && p.getIntValue("state") == 3) list.add(p);
		return list;
	}

	/** A user's posts, newest first; the anonymous ones only for the user. */
	List<JSONObject> feedsBy(String uid, boolean me) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : feeds) if (f.getString("uid").equals(uid) && (me || !f.getBooleanValue("anonymous"))) list.add(f);
		return list;
	}

	List<JSONObject> ratingsOf(String sellerId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : ratings) if (r.getString("seller").equals(sellerId)) list.add(r);
		return list;
	}

	// ---- views: the JSON of the app's beans (keys = bean properties) ----

	JSONObject small(JSONObject u) {
		return obj("id", u.getString("id"), "name", u.getString("name"), "avatar", u.getString("avatar"), "gender", u.getIntValue("gender"),
				"age", age(u.getString("birthday")), "slogan", u.getString("slogan"), "is_identified", u.getBooleanValue("is_identified"),
				"is_single", u.getBooleanValue("is_single"));
	}

	/** A user row of the people lists (AdapterUser): school is never null there. */
	JSONObject listView(JSONObject u, JSONObject viewer, JSONObject product) {
		JSONObject o = small(u), s = find(list("schools"), "id", u.getString("school_id"));
		o.put("school", s == null ? new JSONObject() : school(s));
		int likes = u.getJSONArray("likers").size(), served = 0;
		for (JSONObject ord : orders) if (ord.getString("seller").equals(u.getString("id")) && ord.getIntValue("state") >= 5) served++;
		o.put("count_likes", likes);
		o.put("count_orders", served);
		o.put("count_points", u.getIntValue("points"));
		o.put("count_views", u.getIntValue("views"));
		o.put("lat", u.getDoubleValue("lat"));
		o.put("lng", u.getDoubleValue("lng"));
		o.put("distance_km", String.format(Locale.ROOT, "%.1fkm", distance(position(viewer), u) / 1000));
		JSONArray prods = new JSONArray();
		for (JSONObject p : online(u)) prods.add(product(p));
		o.put("products", prods);
		o.put("product", product != null ? product(product) : prods.isEmpty() ? null : prods.get(0));
		return o;
	}

	/** The whole profile (/user/me, /user/info, the login answer). */
	JSONObject full(JSONObject u, JSONObject viewer) {
		boolean me = viewer != null && viewer.getString("id").equals(u.getString("id"));
		JSONObject o = listView(u, viewer, null);
		for (String k : new String[]{"birthday", "major", "best_wishes", "worst_wishes"}) o.put(k, u.getString(k));
		for (String k : new String[]{"can_accept_losers", "can_accept_premarital_sex"}) o.put(k, u.getBooleanValue(k));
		o.put("school", school(find(list("schools"), "id", u.getString("school_id"))));
		o.put("local", city(u.getString("city_id")));
		o.put("horoscope", find(list("horoscopes"), "id", u.getString("horoscope")));
		o.put("friendly_horoscope", find(list("horoscopes"), "id", u.getString("friendly_horoscope")));
		o.put("is_me", me);
		o.put("is_liked", viewer != null && u.getJSONArray("likers").contains(viewer.getString("id")));
		o.put("photos", u.getJSONArray("photos"));
		o.put("videos", u.getJSONArray("videos"));
		JSONArray tags = new JSONArray();
		for (Object t : u.getJSONArray("tags")) tags.add(tag((JSONObject) t, viewer == null ? null : viewer.getString("id")));
		o.put("tags", tags);
		if (me) {
			JSONArray prods = new JSONArray();
			for (JSONObject p : products.values()) if (p.getString("user_id").equals(u.getString("id")) && p.getIntValue("state") != 2) prods.add(product(p));
			o.put("products", prods);
			o.put("mobile", u.getString("mobile"));
		}
		JSONArray rates = new JSONArray(), feedinfo = new JSONArray();
		for (JSONObject r : ratingsOf(u.getString("id"))) rates.add(rating(r));
		o.put("count_ratings", rates.size());
		o.put("ratings", new JSONArray(rates.subList(0, Math.min(3, rates.size()))));
		for (JSONObject f : feedsBy(u.getString("id"), me)) feedinfo.add(feed(f, viewer, false));
		o.put("count_feeds", feedinfo.size());
		o.put("feedinfo", new JSONArray(feedinfo.subList(0, Math.min(3, feedinfo.size()))));
		o.put("is_perfect", perfect(u));
		JSONObject bound = u.getJSONObject("bound");
		o.put("is_bound_qq", bound.containsKey("qq"));
		o.put("is_bound_wechat", bound.containsKey("wechat"));
		o.put("is_bound_weibo", bound.containsKey("weibo"));
		return o;
	}

	/** A label of a user as the app's Label bean: how many like it and whether the viewer does. */
	JSONObject tag(JSONObject tag, String viewerId) {
		JSONArray likers = tag.getJSONArray("likers");
		return obj("id", tag.getString("id"), "name", tag.getString("name"), "count", likers.size(), "is_liked", likers.contains(viewerId));
	}

	JSONObject product(JSONObject p) {
		JSONArray prices = p.getJSONArray("prices");
		JSONObject cheapest = null;
		for (Object o : prices) if (cheapest == null || ((JSONObject) o).getIntValue("price") < cheapest.getIntValue("price")) cheapest = (JSONObject) o;
		JSONObject c = category(p.getString("category_id"));
		if (c != null) c.remove("parent");
		return obj("id", p.getString("id"), "description", p.getString("description"), "category", c, "state", p.getIntValue("state"),
				"price", cheapest == null ? 0 : cheapest.getIntValue("price"), "unit", cheapest == null ? "" : cheapest.getString("unit"),
				"prices", JSON.parseArray(prices.toJSONString()), "photos", p.getJSONArray("photos"));
	}

	JSONObject rating(JSONObject r) {
		return obj("star", r.getIntValue("star"), "description", r.getString("description"), "datetime", r.getString("datetime"),
				"user", small(user(r.getString("buyer"))), "product", product(products.get(r.getString("product_id"))));
	}

	/** A post as the app's Topic bean; an anonymous post shows no name or id. */
	JSONObject feed(JSONObject f, JSONObject viewer, boolean withReplies) {
		JSONObject author = user(f.getString("uid"));
		String me = viewer == null ? "" : viewer.getString("id");
		boolean anonymous = f.getBooleanValue("anonymous");
		JSONObject u = small(author);
		if (anonymous) u = obj("id", "0", "name", "匿名用户", "avatar", "", "gender", u.get("gender"), "age", u.get("age"));
		JSONObject o = obj("id", f.getString("id"), "type_id", 0, "body", f.getString("body"), "datetime", f.getString("datetime"),
				"photos", f.getJSONArray("photos"), "is_anonymous", anonymous, "is_mine", me.equals(f.getString("uid")),
				"is_liked", f.getJSONArray("likers").contains(me), "is_award", f.getJSONArray("awarders").contains(me),
				"count_likes", f.getJSONArray("likers").size(), "count_points", f.getJSONArray("awarders").size(),
				"count_replies", f.getJSONArray("replies").size(), "count_visits", f.getIntValue("visits"), "user", u);
		if (withReplies) {
			JSONArray replies = new JSONArray();
			for (Object r : f.getJSONArray("replies")) replies.add(reply((JSONObject) r, null));
			o.put("replies", replies);
		}
		return o;
	}

	JSONObject reply(JSONObject r, JSONObject feed) {
		JSONObject to = users.get(r.getString("to_uid"));
		return obj("reply_id", r.getString("reply_id"), "body", r.getString("body"), "datetime", r.getString("datetime"),
				"fromuser", small(user(r.getString("uid"))), "touser", to == null ? null : small(to), "feed", feed);
	}
}
