/*
 * Job tests for buying a skill, working through one's orders, rating a finished order and reading
 * a user's ratings. Each test signs in, seeds or edits the stub server's store (users, products,
 * orders, ratings) directly, drives the screens, and then checks both the text shown and the JSON
 * the server kept. The objects that signIn, product, order and user return are the store's own
 * entries. A put on them changes what the server answers, and later reads see the server's writes.
 * As the assertions trace it, order states run 1 unpaid, 2 paid, 3 in service, 5 finished and 6
 * rated.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityOrderList;
import com.lannonor.app.activity.ActivityOrderPay;
import com.lannonor.app.activity.ActivityOrderRating;
import com.lannonor.app.activity.ActivityRatingList;
import com.lannonor.app.activity.ActivitySkillDetail;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.data.Order;
import com.lannonor.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J32 buy a skill, J33 my orders, J34 rate an order, J35 a user's ratings. */
public class OrderTest extends TradeTestBase {
	/**
	 * The profile's pay button asks for a skill in the shared dialog, and its left button leads on
	 * to the skill detail screen.
	 */
	private ActivitySkillDetail skillDetailOf(String userId) {
		ActivityUserInfo info = profile(userId);
		assertTrue(info.findViewById(R.id.layout_action).isShown());
		click(info, R.id.btn_pay);
		assertTrue(dialogTexts().contains("请选择技能"));
		clickDialog(R.id.btn_left);
		return follow(info, ActivitySkillDetail.class);
	}

	@Test
	public void buySkillPayingFromTheWallet() {
		// signIn hands back the server's own user entry, so this sets the balance the pay screen
		// reads as 可用余额 ¥200.
		JSONObject buyer = signIn("13800000001");
		buyer.put("money", 200);
		// u3's line is the very line u1 lists first (name, price, unit), under its own id
		JSONObject first = product("u1").getJSONArray("prices").getJSONObject(0), same = product("u3").getJSONArray("prices").getJSONObject(0);
		// With u1's first line copied, u3's first line costs 80: two taps on its add button give
		// ¥160, and paying from 200 leaves the 40 checked below.
		for (String key : new String[] {"name", "price", "unit"})
			same.put(key, first.get(key));
		ActivitySkillDetail detail = skillDetailOf("u3");
		ListView prices = (ListView) detail.findViewById(R.id.lv_price);
		row(prices, 0).findViewById(R.id.btn_add).performClick();
		row(prices, 0).findViewById(R.id.btn_add).performClick();
		assertEquals("¥160", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
		click(detail, R.id.btn_pay);
		final ActivityOrderPay pay = follow(detail, ActivityOrderPay.class);
		await(() -> texts(pay).contains("可用余额 ¥200"));
		assertTrue(texts(pay).contains("¥160"));
		assertFalse(pay.findViewById(R.id.layout_fruit).isEnabled());
		assertTrue(pay.findViewById(R.id.layout_wallet).isEnabled());
		click(pay, R.id.layout_wallet);
		click(pay, R.id.btn_pay);
		assertTrue(dialogTexts().contains("钱包支付"));
		clickDialog(R.id.btn_right);
		await(() -> dialogTexts().contains("支付成功"));
		clickDialog(R.id.btn_left);
		assertEquals(40, buyer.getIntValue("money"));
		JSONObject order = server.store().orders.get(0);
		// State 2 marks a paid order, and the store held no orders before this one.
		assertEquals(2, order.getIntValue("state"));
		assertEquals(160, order.getIntValue("amount"));
		assertEquals("u3", order.getString("seller"));
		// The order must carry u3's own price id, not u1's, even though the two lines look alike.
		assertEquals(same.getString("id"), order.getJSONArray("prices").getJSONObject(0).getString("id"));
		deliver(detail, pay);
		assertTrue(detail.isFinishing());
		started(detail, ActivityOrderList.class);
	}

	@Test
	public void buySkillByWechatEndsCancelledWithTheChargeUnpaid() {
		signIn("13800000001");
		ActivitySkillDetail detail = skillDetailOf("u1");
		row((ListView) detail.findViewById(R.id.lv_price), 1).findViewById(R.id.btn_add).performClick();
		click(detail, R.id.btn_pay);
		final ActivityOrderPay pay = follow(detail, ActivityOrderPay.class);
		await(() -> texts(pay).contains("可用余额 ¥0"));
		assertFalse(pay.findViewById(R.id.layout_wallet).isEnabled());
		click(pay, R.id.layout_wechat);
		click(pay, R.id.btn_pay);
		assertTrue(dialogTexts().contains("微信支付"));
		clickDialog(R.id.btn_right);
		WXPayEntryActivity wx = follow(pay, WXPayEntryActivity.class);
		deliver(pay, wx);
		// Coming back from the WeChat screen without paying leaves the order at state 1, with a
		// charge on record whose order_no ties it to the order.
		assertTrue(dialogTexts().contains("已取消支付"));
		JSONObject order = server.store().orders.get(0), charge = server.store().charges.get(0);
		assertEquals(1, order.getIntValue("state"));
		assertEquals(order.getString("code"), charge.getString("order_no"));
		assertEquals("wechat", charge.getString("channel"));
		assertEquals(6000, charge.getIntValue("amount"));
		clickDialog(R.id.btn_left);
		// Dismissing the cancelled notice keeps the pay screen open.
		assertFalse(pay.isFinishing());
	}

	@Test
	public void buyingGuards() {
		signIn("13800000001");
		ActivitySkillDetail detail = skillDetailOf("u1");
		click(detail, R.id.btn_pay);
		assertEquals("数量不能为0喔~", toast());
		row((ListView) detail.findViewById(R.id.lv_price), 0).findViewById(R.id.btn_add).performClick();
		click(detail, R.id.btn_pay);
		final ActivityOrderPay pay = follow(detail, ActivityOrderPay.class);
		await(() -> texts(pay).contains("可用余额"));
		click(pay, R.id.btn_pay);
		assertTrue(dialogTexts().contains("请先选择支付方式！"));
		// Neither guard creates an order on the server.
		assertTrue(server.store().orders.isEmpty());
		// 13900000001 signs in as u1, whose profile is then the user's own, so buying the same
		// skill is refused and no screen is started.
		signIn("13900000001");
		ActivityUserInfo mine = profile("u1");
		ListView skills = (ListView) mine.findViewById(R.id.lv_skill);
		skills.performItemClick(row(skills, 0), 0, 0);
		ActivitySkillDetail own = follow(mine, ActivitySkillDetail.class);
		row((ListView) own.findViewById(R.id.lv_price), 0).findViewById(R.id.btn_add).performClick();
		click(own, R.id.btn_pay);
		assertEquals("不能购买自己的服务喔~", toast());
		assertEquals(null, nextStarted(own));
	}

	/** A skill of a seeded user. */
	private JSONObject product(String userId) {
		for (JSONObject p : server.store().products.values())
			if (p.getString("user_id").equals(userId)) return p;
		return null;
	}

	/** An order as /orders/submit leaves it, moved on to a state. */
	private JSONObject order(String buyer, String seller, int state, int amount) {
		// Every seeded order uses u1's product and its first price line, whoever the seller is.
		// The code joins the store size and the state, so a first order made at state 5 is T05.
		// Paid equals amount only above state 1.
		JSONObject product = product("u1");
		JSONObject price = product.getJSONArray("prices").getJSONObject(0);
		JSONObject o = new JSONObject(true);
		o.put("code", "T" + server.store().orders.size() + state);
		o.put("buyer", buyer);
		o.put("seller", seller);
		o.put("product_id", product.getString("id"));
		o.put("prices", new com.alibaba.fastjson.JSONArray());
		o.getJSONArray("prices").add(price);
		o.put("amount", amount);
		o.put("paid", state > 1 ? amount : 0);
		o.put("state", state);
		o.put("datetime", "2026-01-02 10:00");
		// Each order goes in at the front, so the order made last is row 0 of the lists below.
		server.store().orders.add(0, o);
		return o;
	}

	private static String action(android.view.View row) {
		return ((TextView) row.findViewById(R.id.btn_action)).getText().toString();
	}

	/** Presses a row's action button, which must be live. */
	private static void act(android.view.View row) {
		// performClick runs the listener even on a disabled view, so this assertion is what shows
		// the action is offered. idle then runs what the click posted.
		assertTrue(row.findViewById(R.id.btn_action).isEnabled());
		row.findViewById(R.id.btn_action).performClick();
		idle();
	}

	@Test
	public void myOrdersEachStatesAction() {
		String me = signIn("13800000001").getString("id");
		// At 10 fruit per yuan, 800 points pay the unpaid order's 80 exactly, which leaves the 0
		// checked after payment.
		user(me).put("points", 800);
		// Made oldest first, so the store reads unpaid, starting, finishing, rated. The default
		// tab lists the first three and leaves out the state-5 order.
		JSONObject rated = order("u2", me, 5, 30), finishing = order(me, "u1", 3, 60), starting = order("u2", me, 2, 30),
				unpaid = order(me, "u1", 1, 80);
		final ActivityOrderList list = start(ActivityOrderList.class);
		final ListView lv = (ListView) list.findViewById(R.id.lv_order);
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals("支付", action(row(lv, 0)));
		row(lv, 0).findViewById(R.id.layout_phone).performClick();
		assertEquals("支付之后才能拨打对方电话哟~", toast());
		act(row(lv, 0));
		final ActivityOrderPay pay = follow(list, ActivityOrderPay.class);
		await(() -> pay.findViewById(R.id.layout_fruit).isEnabled());
		click(pay, R.id.layout_fruit);
		click(pay, R.id.btn_pay);
		assertTrue(dialogTexts().contains("800 (1元=10水果)"));
		clickDialog(R.id.btn_right);
		await(() -> dialogTexts().contains("支付成功"));
		assertEquals(2, unpaid.getIntValue("state"));
		assertEquals(0, user(me).getIntValue("points"));

		assertEquals("开始", action(row(lv, 1)));
		act(row(lv, 1));
		assertTrue(dialogTexts().contains("确定开始对\"周航\"的服务？"));
		clickDialog(R.id.btn_right);
		await(() -> starting.getIntValue("state") == 3);
		await(() -> "服务中".equals(action(row(lv, 1))));

		// Completing the order pays the seller its 60, read from u1's balance before and after.
		int sellerMoney = user("u1").getIntValue("money");
		assertEquals("完成", action(row(lv, 2)));
		act(row(lv, 2));
		assertTrue(dialogTexts().contains("确认后\"林小夏\"将收到服务费"));
		clickDialog(R.id.btn_right);
		await(() -> finishing.getIntValue("state") == 5);
		assertEquals(sellerMoney + 60, user("u1").getIntValue("money"));

		// Row 1 is the order u2 bought, so the dial goes to u2's number. Row 0's chat goes to its
		// seller, u1.
		row(lv, 1).findViewById(R.id.layout_phone).performClick();
		Intent dial = nextStarted(list);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		row(lv, 0).findViewById(R.id.layout_chat).performClick();
		assertEquals("u1", io.rong.imkit.RongIM.getInstance().getLastTargetId());

		// The second tab holds the two finished orders. The buyer of the first may rate it, while
		// on the one sold to u2 the button reads 未评价, stays disabled and leaves the state
		// unchanged.
		click(list, R.id.rb_2);
		await(() -> lv.getAdapter().getCount() == 2 && "评价".equals(action(row(lv, 0))));
		act(row(lv, 0));
		Intent rate = started(list, ActivityOrderRating.class);
		assertEquals(finishing.getString("code"), ((Order) rate.getSerializableExtra("order")).getCode());
		assertEquals("未评价", action(row(lv, 1)));
		assertFalse(row(lv, 1).findViewById(R.id.btn_action).isEnabled());
		assertEquals(5, rated.getIntValue("state"));
	}

	private JSONObject user(String id) {
		return server.store().users.get(id);
	}

	@Test
	public void rateAFinishedOrder() {
		String me = signIn("13800000001").getString("id");
		JSONObject done = order(me, "u1", 5, 80);
		// Type 1 opens the list on the tab that holds the finished order, which is its only row.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderList.class).putExtra("type", 1);
		final ActivityOrderList list = start(ActivityOrderList.class, intent);
		ListView lv = (ListView) list.findViewById(R.id.lv_order);
		act(row(lv, 0));
		ActivityOrderRating rating = follow(list, ActivityOrderRating.class);
		assertTrue(texts(rating).contains("勤劳的服务者：林小夏"));
		// Submit stays off until both a star and some text are given. The four stars become star 4
		// on the server, and the order moves to state 6.
		assertFalse(rating.findViewById(R.id.btn_submit).isEnabled());
		click(rating, R.id.img_rating_4);
		assertFalse(rating.findViewById(R.id.btn_submit).isEnabled());
		type(rating, R.id.edt_content, "讲得很清楚");
		assertTrue(rating.findViewById(R.id.btn_submit).isEnabled());
		click(rating, R.id.btn_submit);
		await(() -> dialogTexts().contains("评价成功"));
		clickDialog(R.id.btn_left);
		assertTrue(rating.isFinishing());
		assertEquals(6, done.getIntValue("state"));
		JSONObject r = server.store().ratings.get(0);
		assertEquals(4, r.getIntValue("star"));
		assertEquals("讲得很清楚", r.getString("description"));
	}

	@Test
	public void aUsersRatings() {
		String me = signIn("13800000001").getString("id");
		// A rating left by the signed-in user. The list names that buyer 用户0001, the name signIn
		// built from the last four digits of 13800000001.
		JSONObject r = new JSONObject(true);
		r.put("star", 5);
		r.put("description", "非常耐心");
		r.put("datetime", "2026-01-03 09:00");
		r.put("buyer", me);
		r.put("seller", "u1");
		r.put("product_id", product("u1").getString("id"));
		server.store().ratings.add(r);
		ActivityUserInfo info = profile("u1");
		assertTrue(info.findViewById(R.id.layout_rating).isShown());
		click(info, R.id.layout_rating);
		final ActivityRatingList ratings = follow(info, ActivityRatingList.class);
		await(() -> texts(ratings).contains("非常耐心"));
		assertTrue(texts(ratings).contains("用户0001"));
	}
}
