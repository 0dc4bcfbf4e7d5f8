// Stand-in for the app's server: uploads and files, events, charity reading, reports, feedback, version, adverts, areas, schools.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Store.find;
import static stub.server.Store.ids;
import static stub.server.Store.obj;
import static stub.server.Store.toggle;

/**
 * Wires request paths to handlers that read a request's fields, read and change the shared Store,
 * and answer JSON objects; list answers go through StubServer.page. Handlers report errors by
 * throwing Fail with a code and a message, and set r.message on success. Likes on events and
 * recordings are kept as lists of user ids, and each answer turns them into a count and an
 * is_liked flag for the viewer. A recording goes into its book's one open set. Store.load opens a
 * set for every seeded book, and record marks a set finished once its recordings reach the chapter
 * count, then opens the next one.
 */
class Misc {
	private final Store s;

	Misc(Store s) { this.s = s; }

	void register(StubServer srv) {
		srv.on("/file/upload", this::upload);
		srv.on("/events/list", r -> StubServer.page(r, objects(s.list("events")), e -> event(e, r.opt())));
		srv.on("/events/detail", r -> event(event(r), r.opt()));
		srv.on("/events/like", r -> likeEvent(r, true));
		srv.on("/events/unlike", r -> likeEvent(r, false));
		srv.on("/read/books", this::books);
		srv.on("/read/book", r -> book(book(r.str("book_id")), true));
		srv.on("/read/book/chapter/upload", this::record);
		srv.on("/read/finished/sets", this::finishedSets);
		srv.on("/read/book/chapters", this::chapters);
		srv.on("/read/book/chapter/like", r -> likeChapter(r, true));
		srv.on("/read/book/chapter/unlike", r -> likeChapter(r, false));
		srv.on("/read/book/most", r -> readers(r, "count_chapters"));
		srv.on("/read/book/best", r -> readers(r, "count_likes"));
		srv.on("/report/types", r -> s.list("report_types"));
		srv.on("/report", this::report);
		srv.on("/feedback/submit", this::feedback);
		srv.on("/app/version", this::version);
		srv.on("/contents/section", this::adverts);
		srv.on("/areas", this::areas);
		srv.on("/schools", this::schools);
		srv.on("/schools/hot", this::hotSchools);
		srv.on("/user/horoscopes", r -> s.list("horoscopes"));
	}

	private static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : a) list.add((JSONObject) o);
		return list;
	}

	// ---- files ----

	private Object upload(Req r) throws Exception {
		r.me();
		if (!r.files.containsKey("file")) throw new Fail("400", "请选择文件");
		r.message = "上传成功";
		return s.saveFile(r.files.get("file"), r.fileNames.get("file"));
	}

	// ---- events ----

	private JSONObject event(Req r) {
		JSONObject e = find(s.list("events"), "id", r.str("event_id"));
		if (e == null) throw new Fail("404", "活动不存在");
		return e;
	}

	private JSONObject event(JSONObject e, JSONObject viewer) {
		JSONObject o = (JSONObject) e.clone();
		JSONArray likers = ids(e, "likers");
		o.remove("likers");
		o.put("count_likes", likers.size());
		o.put("is_liked", viewer != null && likers.contains(viewer.getString("id")));
		return o;
	}

	private Object likeEvent(Req r, boolean on) {
		JSONObject me = r.me(), e = event(r);
		toggle(ids(e, "likers"), me.getString("id"), on);
		return event(e, me);
	}

	// ---- reading for blind children: a book is read chapter by chapter into its open set; a full set is finished and a new one opens ----

	private JSONObject book(String id) {
		JSONObject b = find(s.list("books"), "id", id);
		if (b == null) throw new Fail("404", "书籍不存在");
		return b;
	}

	private JSONObject openSet(String bookId) {
		for (JSONObject set : s.sets) if (set.getString("book_id").equals(bookId) && !set.getBooleanValue("finished")) return set;
		return null;
	}

	private List<JSONObject> recordings(String setId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject rec : s.recordings) if (setId == null || rec.getString("set_id").equals(setId)) list.add(rec);
		return list;
	}

	private JSONObject book(JSONObject b, boolean withChapters) {
		int chapters = b.getJSONArray("chapters").size(), done = recordings(openSet(b.getString("id")).getString("set_id")).size();
		JSONObject o = obj("id", b.getString("id"), "name", b.getString("name"), "author", b.getString("author"), "cover", b.getString("cover"),
				"summary", b.getString("summary"), "completion", chapters == 0 ? 0 : done * 100 / chapters);
		if (withChapters) o.put("chapters", b.getJSONArray("chapters"));
		return o;
	}

	private Object books(Req r) {
		boolean finished = r.num("finished", 0) == 1;
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : s.list("books")) {
			boolean any = false;
			for (JSONObject set : s.sets) any |= set.getString("book_id").equals(((JSONObject) o).getString("id")) && set.getBooleanValue("finished");
			if (!finished || any) list.add((JSONObject) o);
		}
		return StubServer.page(r, list, b -> book(b, false));
	}

	/** Length of an AMR-NB recording from its frames (20 ms each); 0 for other formats. */
	static int amrSeconds(byte[] d) {
		int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
		if (d.length < 6 || d[0] != '#' || d[1] != '!' || d[2] != 'A') return 0;
		int frames = 0;
		for (int i = 6; i < d.length; i += 1 + sizes[(d[i] >> 3) & 0x0f]) frames++;
		return Math.round(frames * 20 / 1000f);
	}

	private Object record(Req r) throws Exception {
		JSONObject me = r.me(), book = null, chapter = null;
		for (Object b : s.list("books")) {
			JSONObject c = find(((JSONObject) b).getJSONArray("chapters"), "id", r.str("chapter_id"));
			if (c != null) {
				book = (JSONObject) b;
				chapter = c;
			}
		}
		if (chapter == null) throw new Fail("404", "章节不存在");
		JSONObject f = s.file(r.need("file_id", "还没有录音喔~")), set = openSet(book.getString("id"));
		if (find(recordings(set.getString("set_id")), "chapter_id", chapter.getString("id")) != null) throw new Fail("400", "这一章已经有人读过了，换一章吧~");
		byte[] data = java.nio.file.Files.readAllBytes(new java.io.File(s.dir, f.getString("name")).toPath());
		JSONObject rec = obj("id", s.id("rec"), "set_id", set.getString("set_id"), "book_id", book.getString("id"), "chapter_id", chapter.getString("id"),
				"uid", me.getString("id"), "audio", f.getString("url"), "duration_seconds", amrSeconds(data), "likers", new JSONArray(), "datetime", Store.now());
		s.recordings.add(0, rec);
		if (recordings(set.getString("set_id")).size() >= book.getJSONArray("chapters").size()) {
			set.put("finished", true);
			set.put("datetime", Store.now());
			s.openSet(book);
		}
		r.message = "上传成功";
		return obj("id", rec.getString("id"), "completion", book(book, false).getIntValue("completion"));
	}

	private Object finishedSets(Req r) {
		String bookId = book(r.str("book_id")).getString("id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject set : s.sets) if (set.getString("book_id").equals(bookId) && set.getBooleanValue("finished")) list.add(set);
		return StubServer.page(r, list, set -> {
			JSONArray readers = new JSONArray();
			List<String> seen = new ArrayList<String>();
			int likes = 0;
			for (JSONObject rec : recordings(set.getString("set_id"))) {
				likes += rec.getJSONArray("likers").size();
				if (!seen.contains(rec.getString("uid"))) {
					seen.add(rec.getString("uid"));
					readers.add(s.small(s.user(rec.getString("uid"))));
				}
			}
			return obj("set_id", set.getString("set_id"), "sum_likes", likes, "userlist", readers, "datetime", set.getString("datetime"));
		});
	}

	/** The recordings of a set in chapter order (without set_id: the newest recordings of all books). */
	private Object chapters(Req r) {
		String setId = r.str("set_id");
		List<JSONObject> list = recordings(setId.isEmpty() ? null : setId);
		if (!setId.isEmpty()) {
			final JSONObject set = find(s.sets, "set_id", setId);
			if (set == null) throw new Fail("404", "录音集不存在");
			final JSONArray order = book(set.getString("book_id")).getJSONArray("chapters");
			list.sort((a, b) -> order.indexOf(find(order, "id", a.getString("chapter_id"))) - order.indexOf(find(order, "id", b.getString("chapter_id"))));
		}
		JSONObject viewer = r.opt();
		return StubServer.page(r, list, rec -> chapter(rec, viewer));
	}

	private JSONObject chapter(JSONObject rec, JSONObject viewer) {
		JSONObject c = find(book(rec.getString("book_id")).getJSONArray("chapters"), "id", rec.getString("chapter_id"));
		int secs = rec.getIntValue("duration_seconds");
		return obj("id", rec.getString("id"), "name", c.getString("name"), "content", c.getString("content"), "audio", rec.getString("audio"),
				"duration", String.format("%02d:%02d", secs / 60, secs % 60), "duration_seconds", secs,
				"count_likes", rec.getJSONArray("likers").size(), "is_liked", viewer != null && rec.getJSONArray("likers").contains(viewer.getString("id")),
				"user", s.small(s.user(rec.getString("uid"))));
	}

	private Object likeChapter(Req r, boolean on) {
		JSONObject me = r.me(), rec = find(s.recordings, "id", r.str("chapter_id"));
		if (rec == null) throw new Fail("404", "录音不存在");
		toggle(rec.getJSONArray("likers"), me.getString("id"), on);
		return chapter(rec, me);
	}

	/** Readers by chapters read (most) or likes received (best), over one book or all. */
	private Object readers(Req r, String by) {
		String bookId = r.str("book_id");
		Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
		for (JSONObject rec : s.recordings) {
			if (!bookId.isEmpty() && !bookId.equals(rec.getString("book_id"))) continue;
			JSONObject row = rows.get(rec.getString("uid"));
			if (row == null) rows.put(rec.getString("uid"), row = obj("id", rec.getString("uid"), "count_likes", 0, "count_chapters", 0,
					"user", s.small(s.user(rec.getString("uid")))));
			row.put("count_chapters", row.getIntValue("count_chapters") + 1);
			row.put("count_likes", row.getIntValue("count_likes") + rec.getJSONArray("likers").size());
		}
		List<JSONObject> list = new ArrayList<JSONObject>(rows.values());
		list.sort((a, b) -> b.getIntValue(by) - a.getIntValue(by));
		return StubServer.page(r, list, x -> x);
	}

	// ---- reports, feedback, version, adverts ----

	private Object report(Req r) {
		JSONObject me = r.opt(), type = find(s.list("report_types"), "id", r.str("type_id"));
		if (type == null) throw new Fail("400", "请选择举报类型");
		String target = r.need("target", "举报对象不存在"), description = r.need("description", "请输入详细信息");
		String kind = target.contains(":") ? target.substring(0, target.indexOf(':')) : "", id = target.substring(target.indexOf(':') + 1);
		if (!("user".equals(kind) && s.users.containsKey(id) || "exercise".equals(kind) && find(s.list("events"), "id", id) != null))
			throw new Fail("400", "举报对象不存在");
		JSONObject report = obj("id", s.id("rep"), "type_id", type.getString("id"), "target", target, "description", description,
				"uid", me == null ? "" : me.getString("id"), "datetime", Store.now());
		s.reports.add(report);
		r.message = "举报成功";
		return report;
	}

	private Object feedback(Req r) {
		JSONObject me = r.opt();
		JSONObject f = obj("id", s.id("fb"), "content", r.need("content", "请填写反馈内容"), "app_version", r.str("app_version"),
				"os_version", r.str("os_version"), "client_type", r.str("client_type"), "uid", me == null ? "" : me.getString("id"), "datetime", Store.now());
		s.feedbacks.add(f);
		r.message = "提交成功";
		return obj("id", f.getString("id"));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) return p - q;
		}
		return 0;
	}

	private static int parse(String v) {
		try {
			return Integer.parseInt(v.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object version(Req r) {
		JSONObject app = s.settings.getJSONObject("app");
		return obj("update", compareVersions(app.getString("version"), r.str("version")) > 0, "version", app.getString("version"),
				"description", app.getString("description"), "url", app.getString("url"), "service_tel", s.settings.getString("service_tel"));
	}

	private Object adverts(Req r) {
		JSONArray list = new JSONArray();
		for (Object o : s.list("adverts"))
			if (((JSONObject) o).getString("section_id").equals(r.str("section_id"))) list.add(obj("title", ((JSONObject) o).getString("title"),
					"cover", ((JSONObject) o).getString("cover"), "target", ((JSONObject) o).getJSONObject("target")));
		return obj("list", list);
	}

	// ---- areas and schools ----

	private Object areas(Req r) {
		JSONArray out = new JSONArray();
		for (Object o : s.list("areas")) {
			JSONObject prov = (JSONObject) o;
			JSONArray sub = new JSONArray();
			for (Object c : prov.getJSONArray("sub")) sub.add(s.city(((JSONObject) c).getString("id")));
			out.add(obj("id", prov.getString("id"), "name", prov.getString("name"), "province_id", prov.getString("id"),
					"province_name", prov.getString("name"), "sub", sub));
		}
		return out;
	}

	/** Schools of a city (city_id "0": the user's city, else the city nearest to the user) by distance, and all others. */
	private Object schools(Req r) {
		JSONObject viewer = r.opt(), from = s.position(viewer);
		String cityId = r.ref("city_id");
		if (cityId.isEmpty()) {
			cityId = viewer != null ? viewer.getString("city_id") : "";
			if (s.city(cityId) == null) {
				double best = Double.MAX_VALUE;
				for (Object p : s.list("areas"))
					for (Object c : ((JSONObject) p).getJSONArray("sub"))
						if (Store.distance(from, (JSONObject) c) < best) {
							best = Store.distance(from, (JSONObject) c);
							cityId = ((JSONObject) c).getString("id");
						}
			}
		}
		JSONObject city = s.city(cityId);
		if (city == null) throw new Fail("400", "请选择正确的城市");
		List<JSONObject> nearby = new ArrayList<JSONObject>(), others = new ArrayList<JSONObject>();
		for (Object o : s.list("schools")) (((JSONObject) o).getString("city_id").equals(cityId) ? nearby : others).add((JSONObject) o);
		nearby.sort((a, b) -> Double.compare(Store.distance(from, a), Store.distance(from, b)));
		JSONArray near = new JSONArray(), rest = new JSONArray();
		for (JSONObject n : nearby) near.add(s.school(n));
		for (JSONObject o : others) rest.add(s.school(o));
		return obj("city", city, "nearby", near, "others", rest);
	}

	private Object hotSchools(Req r) {
		JSONArray hot = new JSONArray();
		for (Object o : s.list("schools")) if (((JSONObject) o).getBooleanValue("hot")) hot.add(s.school((JSONObject) o));
		return obj("stat", obj("count", s.list("schools").size(), "cover", s.settings.getString("hot_cover")), "schools", hot);
	}
}
