// Stand-in for the app's server: the fruit-robbing game (/rob/...) and the question-matching game (/qa/...).
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.server.Store.find;
import static stub.server.Store.obj;

class Games {
	private static final int CRAZY_COST = 3;
	private final Store s;

	Games(Store s) { this.s = s; }

	void register(StubServer srv) {
		srv.on("/rob/info", this::robInfo);
		srv.on("/rob/targets", this::targets);
		srv.on("/rob", this::rob);
		srv.on("/rob/reprise", this::reprise);
		srv.on("/rob/reprise/logs", r -> new JSONArray(rob(r, r.me()).getJSONArray("reprises")));
		srv.on("/qa/next", this::next);
		srv.on("/qa/new", this::ask);
		srv.on("/qa/mine", this::mine);
	}

	// ---- robbing: a try wins 2 times in 3 and takes 1-3 fruits from the target, else loses 1-2 fruits to it; rob_quota tries a day ----

	private boolean lost(JSONObject rob, String me) {
		return rob.getBooleanValue("win") ? rob.getString("victim").equals(me) : rob.getString("thief").equals(me);
	}

	private int quota(String me) {
		int used = 0;
		for (JSONObject rob : s.robs) if (rob.getString("thief").equals(me) && rob.getString("datetime").startsWith(Store.today())) used++;
		return Math.max(0, s.setting("rob_quota") - used);
	}

	private JSONObject report(JSONObject rob, String me) {
		boolean thief = rob.getString("thief").equals(me), win = rob.getBooleanValue("win");
		JSONObject other = s.user(rob.getString(thief ? "victim" : "thief"));
		String name = other.getString("name"), n = rob.getString("amount");
		String text = thief ? "抢“" + name + "”的水果" + (win ? "成功，获得" : "失败，损失") + n + "个"
				: win ? "“" + name + "”抢走了你" + n + "个水果" : "“" + name + "”抢你的水果失败，你获得" + n + "个";
		return obj("id", rob.getString("id"), "description", rob.getString("datetime") + " " + text,
				"is_reprised", rob.getBooleanValue("reprised"), "user", s.small(other));
	}

	private Object robInfo(Req r) {
		String me = r.me().getString("id");
		JSONArray win = new JSONArray(), lose = new JSONArray();
		int today = 0;
		for (JSONObject rob : s.robs) {
			if (!rob.getString("thief").equals(me) && !rob.getString("victim").equals(me)) continue;
			boolean lost = lost(rob, me);
			if (rob.getString("datetime").startsWith(Store.today())) today += lost ? -rob.getIntValue("amount") : rob.getIntValue("amount");
			(lost ? lose : win).add(report(rob, me));
		}
		return obj("count_quota", quota(me), "count_points", r.me().getIntValue("points"), "count_today", today, "win", win, "lose", lose);
	}

	private Object targets(Req r) {
		JSONObject me = r.me();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : s.users.values()) if (u != me && u.getIntValue("points") > 0) list.add(u);
		list.sort((a, b) -> b.getIntValue("points") - a.getIntValue("points"));
		JSONArray out = new JSONArray();
		for (JSONObject u : list.subList(0, Math.min(9, list.size()))) {
			JSONObject v = s.small(u);
			v.put("count_points", u.getIntValue("points"));
			out.add(v);
		}
		return out;
	}

	private Object rob(Req r) {
		JSONObject me = r.me(), target = s.user(r.need("target_id", "请选择对象"));
		if (target == me) throw new Fail("400", "不能抢自己的水果哟~");
		if (quota(me.getString("id")) <= 0) throw new Fail("400", "今天的次数已经用完了，明天再来吧~");
		if (target.getIntValue("points") <= 0) throw new Fail("400", "TA已经没有水果了");
		boolean win = s.random.nextInt(3) < 2;
		int n = win ? Math.min(1 + s.random.nextInt(3), target.getIntValue("points")) : Math.min(1 + s.random.nextInt(2), me.getIntValue("points"));
		int mine = win ? n : -n;
		if (n > 0) {
			s.points(me, mine, (win ? "抢水果成功：" : "抢水果失败：") + target.getString("name"));
			s.points(target, -mine, (win ? "水果被抢：" : "抵御抢水果：") + me.getString("name"));
		}
		s.robs.add(0, obj("id", s.id("rob"), "thief", me.getString("id"), "victim", target.getString("id"), "win", win, "amount", n,
				"datetime", Store.now(), "reprised", false, "reprises", new JSONArray()));
		return obj("mine", mine, "target", -mine);
	}

	private JSONObject rob(Req r, JSONObject me) {
		JSONObject rob = find(s.robs, "id", r.str("log_id"));
		if (rob == null || !lost(rob, me.getString("id"))) throw new Fail("404", "记录不存在");
		return rob;
	}

	/** First revenge takes back what was lost (as far as the other has fruit); crazy tries after it win 1-3 or cost 3, half and half. */
	private Object reprise(Req r) {
		JSONObject me = r.me(), rob = rob(r, me);
		JSONObject other = s.user(rob.getString(rob.getString("thief").equals(me.getString("id")) ? "victim" : "thief"));
		boolean crazy = r.flag("is_crazy") && rob.getBooleanValue("reprised");
		int mine;
		if (!crazy) {
			if (rob.getBooleanValue("reprised")) throw new Fail("400", "已经报复过了");
			rob.put("reprised", true);
			mine = Math.min(rob.getIntValue("amount"), other.getIntValue("points"));
		} else {
			if (me.getIntValue("points") < CRAZY_COST) throw new Fail("400", "水果不足" + CRAZY_COST + "个，无法继续报复");
			mine = s.random.nextBoolean() ? Math.min(1 + s.random.nextInt(3), other.getIntValue("points")) : -CRAZY_COST;
		}
		if (mine != 0) {
			s.points(me, mine, (mine > 0 ? "报复成功：" : "报复失败：") + other.getString("name"));
			s.points(other, -mine, (mine > 0 ? "被报复：" : "抵御报复：") + me.getString("name"));
		}
		String text = mine >= 0 ? "报复“" + other.getString("name") + "”成功，夺回水果" + mine + "个" : "报复“" + other.getString("name") + "”失败，损失水果" + (-mine) + "个";
		rob.getJSONArray("reprises").add(0, obj("id", s.id("rv"), "description", Store.now() + " " + text, "is_reprised", true, "user", s.small(other)));
		return obj("mine", mine, "target", -mine);
	}

	// ---- questions: each answer counts the others who chose the same; after ten, users agreeing on at least half are the matches ----

	private Object next(Req r) {
		JSONObject me = r.me();
		String id = me.getString("id"), preId = r.str("pre_id");
		int answer = r.num("pre_answer", 0), count = 0;
		JSONObject round = s.rounds.get(id);
		if (preId.isEmpty() || round == null) {
			round = obj("asked", new JSONArray(), "answered", 0, "agree", new JSONObject());
			s.rounds.put(id, round);
		}
		JSONArray matches = new JSONArray();
		JSONObject pre = find(s.questions, "id", preId);
		if (pre != null && (answer == 1 || answer == 2)) {
			pre.getJSONObject("answers").put(id, answer);
			round.put("answered", round.getIntValue("answered") + 1);
			JSONObject agree = round.getJSONObject("agree");
			for (Map.Entry<String, Object> e : pre.getJSONObject("answers").entrySet())
				if (!e.getKey().equals(id) && Integer.valueOf(answer).equals(e.getValue()) && s.users.containsKey(e.getKey())) {
					count++;
					agree.put(e.getKey(), agree.getIntValue(e.getKey()) + 1);
				}
			int answered = round.getIntValue("answered");
			if (answered >= 10) {
				List<Map.Entry<String, Object>> hits = new ArrayList<Map.Entry<String, Object>>(agree.entrySet());
				hits.sort((a, b) -> (Integer) b.getValue() - (Integer) a.getValue());
				for (Map.Entry<String, Object> e : hits)
					if ((Integer) e.getValue() * 2 >= answered) {
						JSONObject u = s.listView(s.user(e.getKey()), me, null);
						u.put("count_match", (Integer) e.getValue() * 100 / answered);
						matches.add(u);
					}
				count = matches.size();
				s.rounds.remove(id);
			}
		}
		JSONObject q = null;
		for (int pass = 0; pass < 3 && q == null; pass++)
			for (JSONObject c : s.questions)
				if (c.getIntValue("state") == 1 && (pass == 2 || !round.getJSONArray("asked").contains(c.getString("id")))
						&& (pass > 0 || !c.getJSONObject("answers").containsKey(id))) {
					q = c;
					break;
				}
		if (q == null) throw new Fail("404", "暂时没有题目");
		round.getJSONArray("asked").add(q.getString("id"));
		return obj("question", question(q), "count_matches", count, "matches", matches);
	}

	private JSONObject question(JSONObject q) {
		return obj("id", q.getString("id"), "subject", q.getString("subject"), "answer_1", q.getString("answer_1"),
				"answer_2", q.getString("answer_2"), "state", q.getIntValue("state"), "datetime", q.getString("datetime"));
	}

	/** A new question waits for review (state 2) before it joins the game. */
	private Object ask(Req r) {
		JSONObject me = r.me();
		JSONObject q = obj("id", s.id("q"), "subject", r.need("subject", "请填写题目"), "answer_1", r.need("answer_1", "请填写选项A"),
				"answer_2", r.need("answer_2", "请填写选项B"), "uid", me.getString("id"), "state", 2, "datetime", Store.now(), "answers", new JSONObject());
		s.questions.add(q);
		r.message = "提交成功，请耐心等待审核通过";
		return question(q);
	}

	private Object mine(Req r) {
		String me = r.me().getString("id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject q : s.questions) if (me.equals(q.getString("uid"))) list.add(0, q);
		return StubServer.page(r, list, this::question);
	}
}
