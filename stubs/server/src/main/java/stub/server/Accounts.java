// Stand-in for the app's server: sign-in (SMS code, third-party accounts), profiles, photos, likes and labels.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static stub.server.Store.find;
import static stub.server.Store.obj;
import static stub.server.Store.toggle;

class Accounts {
	private static final List<String> SOURCES = Arrays.asList("qq", "wechat", "weibo");
	private final Store s;

	Accounts(Store s) { this.s = s; }

	void register(StubServer srv) {
		srv.on("/login/code", this::code);
		srv.on("/login/verify", this::verify);
		srv.on("/login/3rd", this::login3rd);
		srv.on("/login/mobile", this::bindMobile);
		srv.on("/login/bound3rd", this::bind3rd);
		srv.on("/login/delete3rd", this::unbind3rd);
		srv.on("/user/me", r -> s.full(r.me(), r.me()));
		srv.on("/user/info", this::info);
		srv.on("/user/update", this::update);
		srv.on("/user/updateAvatar", this::avatar);
		srv.on("/user/like", r -> like(r, true));
		srv.on("/user/unlike", r -> like(r, false));
		srv.on("/photos/upload", this::photoUpload);
		srv.on("/photos/delete", this::photoDelete);
		srv.on("/tags/tag", this::tag);
		srv.on("/tags/like", r -> tagLike(r, true));
		srv.on("/tags/unlike", r -> tagLike(r, false));
	}

	private String mobile(Req r) {
		String mobile = r.str("mobile");
		if (!mobile.matches("1\\d{10}")) throw new Fail("400", "请输入正确格式手机号");
		return mobile;
	}

	private Object code(Req r) {
		r.message = "验证码已发送";
		return obj("token", s.sms(mobile(r)));
	}

	/** The sign-in answer: the profile plus pp_token, mobile and the chat token. */
	private JSONObject login(JSONObject u) {
		String token = s.hex(32);
		s.tokens.put(token, u.getString("id"));
		JSONObject o = s.full(u, u);
		o.put("token", token);
		o.put("mobile", u.getString("mobile"));
		o.put("rongcloud", obj("token", u.getString("im_token")));
		return o;
	}

	private JSONObject newAccount() {
		JSONObject u = s.newUser(null);
		s.points(u, s.rule("register"), "新用户注册");
		if (s.setting("new_user_money") > 0) s.money(u, s.setting("new_user_money"), "新用户礼金");
		return u;
	}

	/** Referral rule: the code is another user's mobile or id; each user can be referred once and the referrer gets fruit. */
	private Object verify(Req r) {
		String mobile = mobile(r), token = r.str("token"), ref = r.str("source");
		s.checkSms(token, mobile, r.str("code"));
		JSONObject u = find(s.users.values(), "mobile", mobile), referrer = null;
		if (!ref.isEmpty()) {
			referrer = s.users.containsKey(ref) ? s.users.get(ref) : find(s.users.values(), "mobile", ref);
			if (referrer == null || referrer == u) throw new Fail("502", "推荐码无效，是否继续登录？");
		}
		s.codes.remove(token);
		if (u == null) {
			u = newAccount();
			u.put("mobile", mobile);
		}
		if (referrer != null && !u.containsKey("referred_by")) {
			u.put("referred_by", referrer.getString("id"));
			s.points(referrer, s.rule("referral"), "推荐好友" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "获得水果");
		}
		return login(u);
	}

	private String source(Req r) {
		String source = r.str("source");
		if (!SOURCES.contains(source)) throw new Fail("400", "不支持的登录方式");
		return source;
	}

	private JSONObject boundTo(String source, String openId) {
		for (JSONObject u : s.users.values()) if (openId.equals(u.getJSONObject("bound").getString(source))) return u;
		return null;
	}

	private Object login3rd(Req r) {
		String source = source(r), openId = r.need("open_id", "授权失败，请重试");
		JSONObject u = boundTo(source, openId);
		if (u == null) {
			u = newAccount();
			u.getJSONObject("bound").put(source, openId);
			u.put("name", r.str("name"));
			if (!r.str("avatar").isEmpty()) u.put("avatar", r.str("avatar"));
			int g = r.num("gender", 0);
			u.put("gender", g == 1 || g == 2 ? g : 0);
		}
		return login(u);
	}

	/** Binds a phone to the signed-in account; an account signed in by QQ/WeChat/Weibo joins the account that already owns the phone. */
	private Object bindMobile(Req r) {
		JSONObject me = r.me();
		String mobile = mobile(r), token = r.str("token");
		s.checkSms(token, mobile, r.str("code"));
		JSONObject owner = find(s.users.values(), "mobile", mobile);
		if (owner == null) {
			me.put("mobile", mobile);
		} else if (owner != me) {
			if (!me.getString("mobile").isEmpty()) throw new Fail("400", "该手机号已被其他帐号绑定");
			JSONObject mine = me.getJSONObject("bound"), theirs = owner.getJSONObject("bound");
			for (String src : mine.keySet()) if (theirs.containsKey(src)) throw new Fail("400", "该手机号已绑定了其他同类帐号");
			theirs.putAll(mine);
			String shell = me.getString("id");
			s.users.remove(shell);
			s.tokens.values().removeIf(shell::equals);
			me = owner;
		}
		s.codes.remove(token);
		return login(me);
	}

	private Object bind3rd(Req r) {
		JSONObject me = r.me();
		String source = source(r), openId = r.need("open_id", "授权失败，请重试");
		JSONObject other = boundTo(source, openId);
		if (other != null && other != me) throw new Fail("400", "该帐号已绑定其他用户");
		me.getJSONObject("bound").put(source, openId);
		return s.full(me, me);
	}

	private Object unbind3rd(Req r) {
		JSONObject me = r.me(), bound = me.getJSONObject("bound");
		String source = source(r);
		if (!bound.containsKey(source)) throw new Fail("400", "尚未绑定该帐号");
		if (me.getString("mobile").isEmpty() && bound.size() == 1) throw new Fail("400", "请先绑定手机号再解绑");
		bound.remove(source);
		return s.full(me, me);
	}

	private Object info(Req r) {
		JSONObject u = s.user(r.need("user_id", "缺少用户"));
		JSONObject viewer = r.opt();
		if (viewer != u) u.put("views", u.getIntValue("views") + 1);
		return s.full(u, viewer);
	}

	private Object update(Req r) {
		JSONObject me = r.me();
		if (r.p.containsKey("name")) {
			if (r.str("name").isEmpty()) throw new Fail("400", "请填写姓名");
			me.put("name", r.str("name"));
		}
		for (String k : new String[]{"slogan", "major", "best_wishes", "worst_wishes"}) if (r.p.containsKey(k)) me.put(k, r.str(k));
		for (String k : new String[]{"is_single", "can_accept_losers", "can_accept_premarital_sex"}) if (r.p.containsKey(k)) me.put(k, r.flag(k));
		if (r.p.containsKey("gender")) {
			int g = r.num("gender", -1);
			if (g < 0 || g > 2) throw new Fail("400", "请选择性别");
			me.put("gender", g);
		}
		if (r.p.containsKey("birthday") && !r.str("birthday").isEmpty()) {
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				f.setLenient(false);
				if (f.parse(r.str("birthday")).after(new Date())) throw new ParseException("future", 0);
			} catch (ParseException e) {
				throw new Fail("400", "请选择正确日期");
			}
			me.put("birthday", r.str("birthday"));
		}
		if (r.p.containsKey("school_id")) {
			if (!r.str("school_id").isEmpty() && find(s.list("schools"), "id", r.str("school_id")) == null) throw new Fail("400", "学校不存在");
			me.put("school_id", r.str("school_id"));
		}
		if (r.p.containsKey("city_id")) {
			if (!r.str("city_id").isEmpty() && s.city(r.str("city_id")) == null) throw new Fail("400", "请选择正确的城市");
			me.put("city_id", r.str("city_id"));
		}
		for (String k : new String[]{"horoscope", "friendly_horoscope"})
			if (r.p.containsKey(k)) {
				if (!r.str(k).isEmpty() && find(s.list("horoscopes"), "id", r.str(k)) == null) throw new Fail("400", "星座不存在");
				me.put(k, r.str(k));
			}
		perfected(me);
		r.message = "保存成功";
		return s.full(me, me);
	}

	private void perfected(JSONObject me) {
		if (Store.perfect(me) && !me.getBooleanValue("perfect_awarded")) {
			me.put("perfect_awarded", true);
			s.points(me, s.rule("perfect"), "完善个人资料");
		}
	}

	private Object avatar(Req r) {
		JSONObject me = r.me(), f = s.file(r.need("file_id", "请上传头像"));
		if (s.isVideo(f)) throw new Fail("400", "头像必须是图片");
		me.put("avatar", f.getString("url"));
		perfected(me);
		r.message = "头像更新成功";
		return s.full(me, me);
	}

	private Object like(Req r, boolean on) {
		JSONObject me = r.me(), u = s.user(r.need("user_id", "缺少用户"));
		if (u == me) throw new Fail("400", "不能赞自己哟~");
		JSONArray likers = u.getJSONArray("likers");
		toggle(likers, me.getString("id"), on);
		return obj("count_likes", likers.size(), "is_liked", on);
	}

	private Object photoUpload(Req r) {
		JSONObject me = r.me(), f = s.file(r.need("file_id", "请先上传文件")), m = s.mfile(f);
		me.getJSONArray(s.isVideo(f) ? "videos" : "photos").add(m);
		r.message = "上传成功";
		return m;
	}

	private Object photoDelete(Req r) {
		JSONObject me = r.me();
		String id = r.need("photo_id", "缺少照片");
		for (String k : new String[]{"photos", "videos"})
			for (Iterator<Object> it = me.getJSONArray(k).iterator(); it.hasNext(); )
				if (id.equals(((JSONObject) it.next()).getString("id"))) {
					it.remove();
					return obj("photo_id", id);
				}
		throw new Fail("404", "照片不存在");
	}

	private Object tag(Req r) {
		JSONObject me = r.me(), u = s.user(r.need("user_id", "缺少用户"));
		String name = r.need("name", "请输入标签内容"), id = me.getString("id");
		if (u == me) throw new Fail("400", "不能给自己添加标签");
		if (name.length() > 12) throw new Fail("400", "标签不能超过12个字");
		JSONObject tag = find(u.getJSONArray("tags"), "name", name);
		if (tag == null) {
			tag = obj("id", s.id("tag"), "name", name, "likers", new JSONArray());
			u.getJSONArray("tags").add(tag);
		} else if (tag.getJSONArray("likers").contains(id)) {
			throw new Fail("400", "不能添加重复标签");
		}
		tag.getJSONArray("likers").add(id);
		return s.tag(tag, id);
	}

	private Object tagLike(Req r, boolean on) {
		JSONObject me = r.me(), u = s.user(r.need("user_id", "缺少用户"));
		JSONObject tag = find(u.getJSONArray("tags"), "id", r.str("tag_id"));
		if (tag == null) throw new Fail("404", "标签不存在");
		String id = me.getString("id");
		JSONArray likers = tag.getJSONArray("likers");
		toggle(likers, id, on);
		if (likers.isEmpty()) u.getJSONArray("tags").remove(tag);
		return s.tag(tag, id);
	}
}
