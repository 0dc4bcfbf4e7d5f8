// Stand-in for the app's server: wallet (/wallet/...) and fruit points (/points/...); balances move for real, charges pay nothing.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static stub.server.Store.find;
import static stub.server.Store.obj;

class Wallet {
	private final Store s;

	Wallet(Store s) { this.s = s; }

	void register(StubServer srv) {
		srv.on("/wallet/info", r -> info(r.me()));
		srv.on("/wallet/charge/values", this::values);
		srv.on("/wallet/charge/order", this::charge);
		srv.on("/wallet/buyPoints", this::buyPoints);
		srv.on("/wallet/mobileCode", this::mobileCode);
		srv.on("/wallet/addAlipayAccount", r -> addAccount(r, 1));
		srv.on("/wallet/addBankAccount", r -> addAccount(r, 2));
		srv.on("/wallet/accountBank", r -> bank(r.str("number").replace(" ", "")));
		srv.on("/wallet/removeAccount", this::removeAccount);
		srv.on("/wallet/withdraw", this::withdraw);
		srv.on("/wallet/report", r -> report(r, "wlogs"));
		srv.on("/points/info", this::points);
		srv.on("/points/report", r -> report(r, "plogs"));
		srv.on("/points/logs", r -> StubServer.page(r, logs(r.me(), "plogs", ""), x -> x));
	}

	private int nextDays(JSONObject me) {
		String next = me.getString("next_withdraw");
		if (next == null || next.isEmpty()) return 0;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			long days = (f.parse(next).getTime() - f.parse(Store.today()).getTime()) / 86400000L;
			return (int) Math.max(0, days);
		} catch (ParseException e) {
			return 0;
		}
	}

	private JSONObject info(JSONObject me) {
		return obj("available", me.getIntValue("money"), "withdraw", me.getIntValue("money"), "frozen", me.getIntValue("frozen"),
				"has_password", false, "next_days", nextDays(me), "exchange", s.setting("exchange"), "points", me.getIntValue("points"),
				"accounts", me.getJSONArray("accounts"));
	}

	private Object values(Req r) {
		JSONArray list = new JSONArray();
		for (Object amount : s.list("recharge_values")) list.add(obj("amount", amount));
		return list;
	}

	private Object charge(Req r) {
		r.me();
		int amount = r.num("amount", 0);
		if (amount <= 0 || amount > 50000) throw new Fail("400", "充值金额不正确");
		String channel = Store.channel(r.str("channel"));
		return s.charge(s.orderNo("R"), amount * 100, channel, "钱包充值");
	}

	/** Fruit for wallet money at the exchange rate (exchange fruit = 1 yuan). */
	private Object buyPoints(Req r) {
		JSONObject me = r.me();
		int points = r.num("points", 0), exchange = s.setting("exchange");
		if (points <= 0) throw new Fail("400", "请输入兑换数量");
		if (points % exchange != 0) throw new Fail("400", "兑换数量须为" + exchange + "的整数倍");
		if (me.getIntValue("money") < points / exchange) throw new Fail("400", "钱包余额不足");
		s.money(me, -points / exchange, "兑换水果" + points + "个");
		s.points(me, points, "钱包兑换");
		r.message = "兑换成功";
		return obj("money", me.getIntValue("money"), "points", me.getIntValue("points"));
	}

	private Object mobileCode(Req r) {
		JSONObject me = r.me();
		if (me.getString("mobile").isEmpty()) throw new Fail("400", "请先绑定手机号");
		return obj("token", s.sms(me.getString("mobile")));
	}

	private void checkCode(Req r, JSONObject me) {
		if (r.str("mobile_code").isEmpty()) throw new Fail("400", "请输入验证码");
		s.checkSms(r.str("mobile_token"), me.getString("mobile"), r.str("mobile_code"));
	}

	private Object addAccount(Req r, int type) {
		JSONObject me = r.me();
		checkCode(r, me);
		String name = r.need("name", "请填写姓名");
		JSONObject a = obj("id", s.id("ac"), "type_id", type, "name", name);
		if (type == 1) {
			a.put("account", r.need("account", "请填写支付宝账户"));
		} else {
			String number = r.need("number", "请填写银行卡号").replace(" ", "");
			JSONObject bank = bank(number);
			if (!bank.getString("id").equals(r.str("bank_id"))) throw new Fail("400", "卡号与银行不符");
			if (number.length() < 12 || number.length() > 19) throw new Fail("400", "银行卡号不正确");
			a.put("account", bank.getString("name") + " 尾号" + number.substring(number.length() - 4));
			a.put("number", number);
			a.put("bank_id", bank.getString("id"));
		}
		if (find(me.getJSONArray("accounts"), "type_id", String.valueOf(type)) != null) throw new Fail("400", type == 1 ? "已添加过支付宝账户" : "已添加过银联卡");
		me.getJSONArray("accounts").add(a);
		s.codes.remove(r.str("mobile_token"));
		r.message = type == 1 ? "支付宝添加成功!" : "银联卡添加成功!";
		return a;
	}

	/** The bank of a card number by its longest matching prefix; 503 for a bank that is not supported. */
	private JSONObject bank(String number) {
		if (!number.matches("\\d{6,}")) throw new Fail("400", "请输入正确的银行卡号");
		JSONObject best = null;
		String bestPrefix = "";
		for (Object o : s.list("banks"))
			for (Object p : ((JSONObject) o).getJSONArray("prefixes"))
				if (number.startsWith((String) p) && ((String) p).length() > bestPrefix.length()) {
					best = (JSONObject) o;
					bestPrefix = (String) p;
				}
		if (best == null) throw new Fail("404", "无法识别该卡号所属银行");
		if (best.containsKey("supported") && !best.getBooleanValue("supported")) throw new Fail("503", "暂不支持" + best.getString("name") + "的银行卡");
		return obj("id", best.getString("id"), "name", best.getString("name"), "detail", best.getString("detail"));
	}

	private Object removeAccount(Req r) {
		JSONObject me = r.me(), a = find(me.getJSONArray("accounts"), "id", r.str("account_id"));
		if (a == null) throw new Fail("404", "账户不存在");
		me.getJSONArray("accounts").remove(a);
		r.message = a.getString("account") + "解绑成功";
		return info(me);
	}

	/** Moves the amount from the balance to frozen (on its way to the account); one withdrawal per withdraw_days. */
	private Object withdraw(Req r) {
		JSONObject me = r.me();
		checkCode(r, me);
		int amount;
		try {
			amount = (int) Math.floor(Double.parseDouble(r.str("amount")));
		} catch (NumberFormatException e) {
			throw new Fail("400", "请输入提现金额!");
		}
		JSONObject a = find(me.getJSONArray("accounts"), "id", r.str("account_id"));
		if (a == null) throw new Fail("400", "请先添加提现账户");
		if (amount < 1) throw new Fail("400", "提现金额最小为1元哟~");
		if (amount > 50000) throw new Fail("400", "提现金额最大为5万元哟~");
		if (amount > me.getIntValue("money")) throw new Fail("400", "提现金额不能大于可用余额哟~");
		if (nextDays(me) > 0) throw new Fail("400", "距离下次提现还剩" + nextDays(me) + "天");
		s.money(me, -amount, "提现到" + a.getString("account"));
		me.put("frozen", me.getIntValue("frozen") + amount);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, s.setting("withdraw_days"));
		me.put("next_withdraw", Store.format("yyyy-MM-dd", c.getTime()));
		s.codes.remove(r.str("mobile_token"));
		r.message = "提现申请成功!预计2-5个工作日内到账!";
		return info(me);
	}

	private List<JSONObject> logs(JSONObject me, String key, String month) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : me.getJSONArray(key)) if (((JSONObject) o).getString("datetime").startsWith(month)) list.add((JSONObject) o);
		return list;
	}

	/** One month of the wallet or fruit log: totals in and out, and the lines. */
	private Object report(Req r, String key) {
		String month = String.format(Locale.ROOT, "%04d-%02d", r.num("year", 0), r.num("month", 0));
		List<JSONObject> list = logs(r.me(), key, month);
		int income = 0, spending = 0;
		for (JSONObject l : list) {
			int a = l.getIntValue("amount");
			if (a > 0) income += a;
			else spending -= a;
		}
		return obj("income", income, "spending", spending, "logs", StubServer.page(r, list, x -> x));
	}

	private Object points(Req r) {
		JSONObject me = r.me();
		JSONArray rules = new JSONArray();
		for (Object o : s.list("fruit_rules")) rules.add(obj("name", ((JSONObject) o).getString("name"), "points", ((JSONObject) o).getIntValue("points")));
		return obj("total", me.getIntValue("points"), "money", me.getIntValue("money"), "exchange", s.setting("exchange"), "rules", rules);
	}
}
