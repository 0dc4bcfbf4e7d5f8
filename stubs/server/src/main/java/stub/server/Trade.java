// Stand-in for the app's server: skills (/service/...), people lists and map, orders and ratings.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

import static stub.server.Store.find;
import static stub.server.Store.obj;

class Trade {
	private final Store s;

	Trade(Store s) { this.s = s; }

	void register(StubServer srv) {
		srv.on("/service/categories", r -> obj("list1", s.list("categories")));
		srv.on("/service/list", this::list);
		srv.on("/service/maplist", this::mapList);
		srv.on("/service/publish", r -> save(r, null));
		srv.on("/service/update", r -> save(r, mine(r)));
		srv.on("/service/online", r -> state(r, 3, "上架成功"));
		srv.on("/service/offline", r -> state(r, 1, "下架成功"));
		srv.on("/service/delete", r -> state(r, 2, "删除成功"));
		srv.on("/orders/form", this::form);
		srv.on("/orders/submit", this::submit);
		srv.on("/orders/pay", this::pay);
		srv.on("/orders/prepare", this::prepare);
		srv.on("/orders/confirm", r -> step(r, false, 2, 2, 3, "已开始服务"));
		srv.on("/orders/shopFinish", r -> step(r, false, 3, 3, 4, "服务已完成"));
		srv.on("/orders/userFinish", r -> step(r, true, 3, 4, 5, "订单已完成"));
		srv.on("/orders/rate", this::rate);
		srv.on("/orders/mine", this::orders);
		srv.on("/ratings/user", this::ratings);
	}

	private boolean inCategory(JSONObject p, String categoryId) {
		JSONObject c = s.category(p.getString("category_id"));
		return c != null && (c.getString("id").equals(categoryId) || c.getString("parent").equals(categoryId));
	}

	private boolean inCity(JSONObject u, String cityId) {
		JSONObject c = s.city(u.getString("city_id"));
		return c != null && (c.getString("city_id").equals(cityId) || c.getString("province_id").equals(cityId));
	}

	/** Providers with an online skill, by gender, city, school and skill, nearest first. */
	private Object list(Req r) {
		JSONObject viewer = r.opt();
		String gender = r.ref("gender"), city = r.ref("city_id"), school = r.ref("school_id"), category = r.ref("category_id");
		List<JSONObject[]> rows = new ArrayList<JSONObject[]>();
		for (JSONObject u : s.users.values()) {
			if (u == viewer || !gender.isEmpty() && !gender.equals(u.getString("gender")) || !city.isEmpty() && !inCity(u, city)
					|| !school.isEmpty() && !school.equals(u.getString("school_id"))) continue;
			for (JSONObject p : s.online(u))
				if (category.isEmpty() || inCategory(p, category)) {
					rows.add(new JSONObject[]{u, p});
					break;
				}
		}
		JSONObject from = s.position(viewer);
		rows.sort((a, b) -> Double.compare(Store.distance(from, a[0]), Store.distance(from, b[0])));
		JSONObject sch = find(s.list("schools"), "id", school);
		if (sch != null && r.num("page", 1) <= 1) sch.put("count_visits", sch.getIntValue("count_visits") + 1);
		return StubServer.page(r, rows, row -> s.listView(row[0], viewer, row[1]));
	}

	/** Providers within radii metres of the centre, grouped into markers scale metres apart. */
	private Object mapList(Req r) {
		JSONObject viewer = r.opt(), centre = obj("lat", r.dbl("center_lat", 0), "lng", r.dbl("center_lng", 0));
		int radii = r.num("radii", 0), scale = Math.max(1, r.num("scale", 100));
		if (radii <= 0) radii = scale * 10;
		JSONArray markers = new JSONArray();
		for (JSONObject u : s.users.values()) {
			if (s.online(u).isEmpty() || Store.distance(centre, u) > radii) continue;
			JSONObject row = s.listView(u, viewer, null), group = null;
			for (Object m : markers) if (Store.distance((JSONObject) m, u) <= scale) group = (JSONObject) m;
			if (group == null) {
				group = (JSONObject) row.clone();
				group.put("data", new JSONArray());
				markers.add(group);
			}
			group.getJSONArray("data").add(row);
		}
		return markers;
	}

	private JSONObject mine(Req r) {
		JSONObject p = s.products.get(r.str("product_id"));
		if (p == null || p.getIntValue("state") == 2 || !p.getString("user_id").equals(r.me().getString("id"))) throw new Fail("404", "技能不存在");
		return p;
	}

	private Object save(Req r, JSONObject p) {
		JSONObject me = r.me(), c = s.category(r.str("category_id"));
		if (c == null) throw new Fail("400", "还没有选择技能喔~");
		String description = r.need("description", "还没有填写技能描述喔~");
		JSONArray prices = priceLines(r);
		if (prices.isEmpty()) throw new Fail("400", "还有价格没有填写喔~");
		for (Object o : prices) {
			JSONObject line = (JSONObject) o;
			if (line.getIntValue("price") <= 0) throw new Fail("400", "还有价格没有填写喔~");
			if (line.getString("name") == null || line.getString("name").trim().isEmpty()) throw new Fail("400", "还有名字没有填写喔~");
			if (line.getString("unit") == null || line.getString("unit").trim().isEmpty()) throw new Fail("400", "还有单位没有填写喔~");
		}
		for (JSONObject other : s.products.values())
			if (other != p && other.getString("user_id").equals(me.getString("id")) && other.getIntValue("state") != 2 && other.getString("category_id").equals(c.getString("id")))
				throw new Fail("400", "该技能已发布过了，请在技能管理中编辑");
		JSONArray photos = s.photos(r.str("file_ids"));
		if (p == null) {
			p = s.product(me, c.getString("id"), description, photos, prices);
		} else {
			p.put("category_id", c.getString("id"));
			s.setProduct(p, description, photos, prices);
		}
		r.message = "保存成功";
		return s.product(p);
	}

	private Object state(Req r, int state, String message) {
		JSONObject p = mine(r);
		p.put("state", state);
		r.message = message;
		return s.product(p);
	}

	/** The skill the chosen price lines belong to, found by the id the server gave each line. */
	private JSONObject productOf(JSONArray lines, JSONObject me) {
		JSONObject product = null;
		for (JSONObject p : s.products.values()) if (line(p, (JSONObject) lines.get(0)) != null) product = p;
		for (Object o : lines)
			if (product == null || product.getIntValue("state") != 3 || line(product, (JSONObject) o) == null) throw new Fail("404", "该技能已下架");
		if (product.getString("user_id").equals(me.getString("id"))) throw new Fail("400", "不能购买自己的服务喔~");
		return product;
	}

	/** The skill's price line that a chosen line names by its id; null when it has none. */
	private static JSONObject line(JSONObject p, JSONObject chosen) {
		return find(p.getJSONArray("prices"), "id", chosen.getString("id"));
	}

	/** The price lines a request sends (a JSON array in prices); none when it sends no valid array. */
	private static JSONArray priceLines(Req r) {
		try {
			JSONArray lines = JSON.parseArray(r.str("prices"));
			if (lines != null) return lines;
		} catch (JSONException ignored) {
		}
		return new JSONArray();
	}

	private JSONArray lines(Req r) {
		JSONArray lines = priceLines(r);
		if (lines.isEmpty()) throw new Fail("400", "请选择要购买的服务");
		return lines;
	}

	private Object form(Req r) {
		JSONObject me = r.me();
		JSONArray lines = lines(r);
		JSONObject p = productOf(lines, me);
		int amount = 0;
		for (Object o : lines) amount += line(p, (JSONObject) o).getIntValue("price") * ((JSONObject) o).getIntValue("count");
		return obj("money", me.getIntValue("money"), "points", me.getIntValue("points"), "exchange", s.setting("exchange"), "amount", amount);
	}

	private Object submit(Req r) {
		JSONObject me = r.me();
		JSONArray lines = lines(r), chosen = new JSONArray();
		JSONObject p = productOf(lines, me);
		int amount = 0;
		for (Object o : lines) {
			JSONObject l = (JSONObject) o, pl = line(p, l);
			int count = l.getIntValue("count"), price = pl.getIntValue("price");
			if (count < 0) throw new Fail("400", "数量不正确");
			if (count == 0) continue;
			amount += price * count;
			chosen.add(obj("id", pl.getString("id"), "name", pl.getString("name"), "price", price, "count", count, "unit", pl.getString("unit")));
		}
		if (chosen.isEmpty()) throw new Fail("400", "数量不能为0喔~");
		JSONObject o = obj("code", s.orderNo("O"), "buyer", me.getString("id"),
				"seller", p.getString("user_id"), "product_id", p.getString("id"), "prices", chosen, "amount", amount, "paid", 0,
				"state", 1, "datetime", Store.now());
		s.orders.add(0, o);
		return view(o, me);
	}

	private JSONObject view(JSONObject o, JSONObject viewer) {
		boolean buyer = o.getString("buyer").equals(viewer.getString("id"));
		JSONObject other = s.user(o.getString(buyer ? "seller" : "buyer")), u = s.small(other);
		if (o.getIntValue("state") >= 2) u.put("tel", other.getString("mobile"));
		return obj("code", o.getString("code"), "datetime", o.getString("datetime"), "amount", o.getIntValue("amount"),
				"state", o.getIntValue("state"), "is_mine", buyer, "user", u, "product", s.product(s.products.get(o.getString("product_id"))),
				"prices", o.getJSONArray("prices"));
	}

	private JSONObject order(Req r, boolean asBuyer) {
		JSONObject o = find(s.orders, "code", r.str("code"));
		if (o == null || !o.getString(asBuyer ? "buyer" : "seller").equals(r.me().getString("id"))) throw new Fail("404", "订单不存在");
		return o;
	}

	/** Pays an unpaid order from the wallet and/or with fruit (exchange fruit = 1 yuan); what is left unpaid is pay_amount. */
	private Object pay(Req r) {
		JSONObject me = r.me(), o = order(r, true);
		if (o.getIntValue("state") != 1) throw new Fail("400", "订单已支付");
		int money = r.num("money", -1), points = r.num("points", -1), exchange = s.setting("exchange");
		if (money < 0 || points < 0 || money + points == 0) throw new Fail("400", "支付金额不正确");
		if (points % exchange != 0) throw new Fail("400", "水果数量须为" + exchange + "的整数倍");
		int left = o.getIntValue("amount") - o.getIntValue("paid"), value = money + points / exchange;
		if (value > left) throw new Fail("400", "支付金额超过订单金额");
		if (me.getIntValue("money") < money) throw new Fail("400", "钱包余额不足");
		if (me.getIntValue("points") < points) throw new Fail("400", "水果不足");
		String what = "购买服务：" + s.category(s.products.get(o.getString("product_id")).getString("category_id")).getString("name");
		if (money > 0) s.money(me, -money, what);
		if (points > 0) s.points(me, -points, what);
		o.put("paid", o.getIntValue("paid") + value);
		if (value == left) o.put("state", 2);
		r.message = value == left ? "支付成功" : "已部分支付";
		return obj("pay_amount", left - value, "state", o.getIntValue("state"));
	}

	/** A charge for what is left unpaid of an order. */
	private Object prepare(Req r) {
		JSONObject o = order(r, true);
		String channel = Store.channel(r.str("channel"));
		if (o.getIntValue("state") != 1) throw new Fail("400", "订单已支付");
		return s.charge(o.getString("code"), (o.getIntValue("amount") - o.getIntValue("paid")) * 100, channel, "购买服务");
	}

	private Object step(Req r, boolean asBuyer, int from1, int from2, int to, String message) {
		JSONObject me = r.me(), o = order(r, asBuyer);
		int state = o.getIntValue("state");
		if (state != from1 && state != from2) throw new Fail("400", "订单当前状态不能进行此操作");
		o.put("state", to);
		if (to == 5) s.money(s.user(o.getString("seller")), o.getIntValue("amount"), "服务收入：订单" + o.getString("code"));
		r.message = message;
		return view(o, me);
	}

	private Object rate(Req r) {
		JSONObject me = r.me(), o = order(r, true);
		int star = r.num("star", 0);
		if (o.getIntValue("state") != 5) throw new Fail("400", "订单完成后才能评价");
		if (star < 1 || star > 5) throw new Fail("400", "请选择评分");
		s.ratings.add(0, obj("id", s.id("rt"), "star", star, "description", r.need("description", "请填写评价内容"), "datetime", Store.now(),
				"buyer", me.getString("id"), "seller", o.getString("seller"), "product_id", o.getString("product_id"), "code", o.getString("code")));
		o.put("state", 6);
		r.message = "评价成功";
		return view(o, me);
	}

	/** state 0: orders in progress (1-4); 1: finished ones (5-6); as buyer or seller, newest first. */
	private Object orders(Req r) {
		JSONObject me = r.me();
		boolean finished = r.num("state", 0) == 1;
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : s.orders)
			if ((o.getString("buyer").equals(me.getString("id")) || o.getString("seller").equals(me.getString("id"))) && (o.getIntValue("state") >= 5) == finished)
				list.add(o);
		return StubServer.page(r, list, o -> view(o, me));
	}

	private Object ratings(Req r) {
		String uid = s.user(r.need("user_id", "缺少用户")).getString("id");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject rt : s.ratings) if (rt.getString("seller").equals(uid)) list.add(rt);
		return StubServer.page(r, list, s::rating);
	}
}
