/*
 * Runs the wallet and fruit screens against the test server for one fixed phone number. signInWith
 * keeps the signed-in user's JSON in user, and the tests treat that object as the live server
 * record. They seed balances, accounts, logs and next_withdraw into it before a screen loads, then
 * read money, points and frozen from it afterwards. Each screen a tap opens is checked and started
 * with follow, and its result is passed back with deliver. The SMS code screen is shared by
 * several flows.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityFruit;
import com.lannonor.app.activity.ActivityFruitExchange;
import com.lannonor.app.activity.ActivityReportDetail;
import com.lannonor.app.activity.ActivityWallet;
import com.lannonor.app.activity.ActivityWalletAccountAdd;
import com.lannonor.app.activity.ActivityWalletAccountCode;
import com.lannonor.app.activity.ActivityWalletAccountManager;
import com.lannonor.app.activity.ActivityWalletRecharge;
import com.lannonor.app.activity.ActivityWalletWithdrawals;
import com.lannonor.app.activity.ActivityWalletWithdrawalsStatement;
import com.lannonor.app.activity.ActivityWeb;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.view.wheelview.WheelView;
import com.lannonor.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** J36 wallet, J37 recharge, J38 buy fruit, J39 withdraw, J40 accounts, J41 records, J42 fruit. */
public class WalletTest extends TradeTestBase {
	private static final String MOBILE = "13800000001";
	/**
	 * Set by signInWith. account and log add to it, so they must run after signInWith.
	 */
	private JSONObject user;

	private void signInWith(int money, int points) {
		user = signIn(MOBILE);
		user.put("money", money);
		user.put("points", points);
	}

	private ActivityWallet wallet() {
		final ActivityWallet wallet = start(ActivityWallet.class);
		// The withdraw row becoming enabled is taken as the sign that wallet data has loaded. A
		// fresh wallet() call is also how a test sees changes made in user.
		await(() -> wallet.findViewById(R.id.layout_withdrawals).isEnabled());
		return wallet;
	}

	private void account(int type, String account) {
		JSONObject a = new JSONObject(true);
		// The id comes from the type alone, so each type should be added at most once per user.
		a.put("id", "ac" + type);
		a.put("type_id", type);
		a.put("name", "张三");
		a.put("account", account);
		user.getJSONArray("accounts").add(a);
	}

	/** The SMS step: asks for a code, types the one the server logged, submits; the screen closes. */
	private void smsStep(final ActivityWalletAccountCode code) {
		// The prompt masks the middle of MOBILE: 13800000001 shows as 138****0001.
		assertTrue(texts(code).contains("请输入手机138****0001收到的验证码"));
		assertFalse(code.findViewById(R.id.btn_submit).isEnabled());
		click(code, R.id.btn_get_code);
		await(() -> "验证码已发送,请注意查收!".equals(toast()));
		// Once a code is sent, the get-code button turns disabled. Submit stays disabled until a
		// code is typed.
		assertFalse(code.findViewById(R.id.btn_get_code).isEnabled());
		// The code is read from the server's log for this number, so it matches whatever was
		// issued.
		type(code, R.id.edt_code, server.lastCode(MOBILE));
		assertTrue(code.findViewById(R.id.btn_submit).isEnabled());
		click(code, R.id.btn_submit);
		await(() -> code.isFinishing());
	}

	@Test
	public void walletShowsBalanceAndOpensEachRow() {
		signInWith(120, 30);
		ActivityWallet wallet = wallet();
		// The balance text follows the seeded money: 120 shows as ¥120.
		assertTrue(texts(wallet).contains("¥120"));
		assertTrue(texts(wallet).contains("设置支付密码"));
		click(wallet, R.id.layout_pwd);
		assertEquals("密码", toast());
		click(wallet, R.id.layout_wallet_recharge);
		follow(wallet, ActivityWalletRecharge.class);
		click(wallet, R.id.layout_fruit_exchange);
		// Only the exchange screen's bundle is read: both balances and a rate of 10, the same rate
		// the exchange screen shows per yuan.
		Bundle b = nextStarted(wallet).getBundleExtra("bundle");
		assertEquals(30, b.getInt("fruit_balance"));
		assertEquals(120, b.getInt("wallet_balance"));
		assertEquals(10, b.getInt("exchange"));
		click(wallet, R.id.layout_wallet_detail);
		assertEquals("wallet", nextStarted(wallet).getBundleExtra("bundle").getString("report_type"));
		click(wallet, R.id.layout_withdrawals_manager);
		follow(wallet, ActivityWalletAccountManager.class);
	}

	@Test
	public void rechargeByPresetOrTypedAmountEndsUnpaid() {
		signInWith(0, 0);
		final ActivityWalletRecharge recharge = start(ActivityWalletRecharge.class);
		// Paying before an amount is chosen only raises a toast.
		click(recharge, R.id.layout_wechat);
		assertEquals("您还没有选择或者输入充值金额喔~", toast());
		final GridView money = (GridView) recharge.findViewById(R.id.gv_money);
		// The grid must lay out all six cells first. Cell 2 is the 50 one.
		await(() -> money.getChildCount() == 6);
		assertEquals("50元", ((TextView) money.getChildAt(2).findViewById(R.id.tv_money)).getText().toString());
		money.getChildAt(2).findViewById(R.id.tv_money).performClick();
		click(recharge, R.id.layout_alipay);
		assertTrue(dialogTexts().contains("支付宝支付"));
		assertTrue(dialogTexts().contains("¥50"));
		// btn_right confirms the payment. The pay step then opens WXPayEntryActivity whatever
		// channel was chosen, and delivering its result back brings up the cancelled text.
		clickDialog(R.id.btn_right);
		WXPayEntryActivity wx = follow(recharge, WXPayEntryActivity.class);
		deliver(recharge, wx);
		assertTrue(dialogTexts().contains("已取消支付"));
		JSONObject charge = server.store().charges.get(0);
		// Charges are kept in hundredths: ¥50 is stored as 5000, and the typed 88 below becomes
		// 8800.
		assertEquals(5000, charge.getIntValue("amount"));
		assertEquals("alipay", charge.getString("channel"));
		clickDialog(R.id.btn_left);
		type(recharge, R.id.edt_content, "88");
		click(recharge, R.id.layout_wechat);
		assertTrue(dialogTexts().contains("¥88"));
		clickDialog(R.id.btn_right);
		deliver(recharge, follow(recharge, WXPayEntryActivity.class));
		assertEquals(8800, server.store().charges.get(1).getIntValue("amount"));
		clickDialog(R.id.btn_left);
		type(recharge, R.id.edt_content, ""); // a cleared amount is no longer chosen
		click(recharge, R.id.layout_wechat);
		// With no amount chosen no dialog appears at all. Money stays 0 because no payment ever
		// completed.
		assertEquals("", dialogTexts());
		assertEquals(0, user.getIntValue("money"));
		assertFalse(recharge.isFinishing());
	}

	@Test
	public void buyFruitWithWalletMoney() {
		signInWith(120, 30);
		ActivityWallet wallet = wallet();
		click(wallet, R.id.layout_fruit_exchange);
		final ActivityFruitExchange exchange = follow(wallet, ActivityFruitExchange.class);
		assertTrue(texts(exchange).contains("10个水果/1元"));
		assertFalse(exchange.findViewById(R.id.btn_submit).isEnabled());
		// 55 is refused because the amount must be a multiple of 10, the exchange rate.
		type(exchange, R.id.edt_content, "55");
		click(exchange, R.id.btn_submit);
		await(() -> dialogTexts().contains("兑换数量须为10的整数倍"));
		clickDialog(R.id.btn_left);
		type(exchange, R.id.edt_content, "50");
		// At 10 fruit per yuan, 50 fruit costs ¥5.0, and the price shows as soon as the amount is
		// typed.
		assertTrue(texts(exchange).contains("¥5.0"));
		click(exchange, R.id.btn_submit);
		await(() -> dialogTexts().contains("兑换成功"));
		clickDialog(R.id.btn_left);
		final TextView fruit = (TextView) exchange.findViewById(R.id.tv_fruit), money = (TextView) exchange.findViewById(R.id.tv_money);
		// Worked through: points 30 + 50 = 80 and money 120 - 5 = 115, both on screen and in user.
		await(() -> "80".equals(fruit.getText().toString()) && "115".equals(money.getText().toString()));
		assertEquals(115, user.getIntValue("money"));
		assertEquals(80, user.getIntValue("points"));
	}

	@Test
	public void withdrawAfterTheStatementAndAnSmsCode() {
		signInWith(120, 0);
		account(1, "zs@example.com");
		ActivityWallet wallet = wallet();
		click(wallet, R.id.layout_withdrawals);
		ActivityWalletWithdrawalsStatement statement = follow(wallet, ActivityWalletWithdrawalsStatement.class);
		WebView page = (WebView) statement.findViewById(R.id.wb_content);
		assertEquals("http://app.example/@m/user/withdraw/agreement", shadowOf(page).getLastLoadedUrl());
		// the page has loaded (the web engine's part): the accept button counts down 5 s
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// Idling lets the work posted by onPageFinished run. The accept button is still disabled
		// at that point.
		idle();
		assertFalse(statement.findViewById(R.id.btn_accept).isEnabled());
		// Advancing the main looper's clock by five seconds ends the countdown without a real
		// wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(statement.findViewById(R.id.btn_accept).isEnabled());
		click(statement, R.id.btn_accept);
		// Accepting is stored in preferences, which is why withdrawalGuards can set the same flag
		// to skip the statement.
		assertTrue(PreferencesHelper.getBooleanAttr(statement, "is_accept_statement", false));
		deliver(wallet, statement);
		ActivityWalletWithdrawals withdrawals = follow(wallet, ActivityWalletWithdrawals.class);
		assertTrue(texts(withdrawals).contains("zs@example.com"));
		type(withdrawals, R.id.edt_money, "100");
		click(withdrawals, R.id.btn_submit);
		ActivityWalletAccountCode code = follow(withdrawals, ActivityWalletAccountCode.class);
		smsStep(code);
		deliver(withdrawals, code);
		assertTrue(dialogTexts().contains("提现申请成功!预计2-5个工作日内到账!"));
		clickDialog(R.id.btn_left);
		assertTrue(withdrawals.isFinishing());
		// Withdrawing 100 from 120 leaves 20 in money and puts the 100 into frozen.
		assertEquals(20, user.getIntValue("money"));
		assertEquals(100, user.getIntValue("frozen"));
	}

	@Test
	public void withdrawalGuards() {
		signInWith(120, 0);
		// With the statement flag preset, the withdraw row leads straight to the form, or to the
		// account manager when there is no account.
		PreferencesHelper.setBooleanAttr(RuntimeEnvironment.getApplication(), "is_accept_statement", true);
		ActivityWallet wallet = wallet();
		click(wallet, R.id.layout_withdrawals);
		assertEquals("请先添加提现账户", toast());
		follow(wallet, ActivityWalletAccountManager.class);
		account(1, "zs@example.com");
		// A fresh wallet screen is started so the account just added to user gets loaded.
		wallet = wallet();
		click(wallet, R.id.layout_withdrawals);
		ActivityWalletWithdrawals w = follow(wallet, ActivityWalletWithdrawals.class);
		click(w, R.id.btn_submit);
		assertTrue(dialogTexts().contains("请输入提现金额!"));
		clickDialog(R.id.btn_left);
		// Each case holds the typed amount, the expected dialog and the text the field is reset
		// to. 0 clears the field, 60000 is capped at 50000, and 130 drops to the balance of 120.
		String[][] cases = {{"0", "提现金额不能为0哟~", ""}, {"60000", "提现金额最大为5万元哟~", "50000"},
				{"130", "提现金额不能大于可用余额哟~", "120"}};
		for (String[] c : cases) {
			type(w, R.id.edt_money, c[0]);
			// Submit is enabled for any non-empty text, because the checks run only on click.
			assertTrue(w.findViewById(R.id.btn_submit).isEnabled());
			click(w, R.id.btn_submit);
			assertTrue(c[1], dialogTexts().contains(c[1]));
			assertEquals(c[2], ((TextView) w.findViewById(R.id.edt_money)).getText().toString());
			clickDialog(R.id.btn_left);
		}
		assertEquals(null, nextStarted(w));
		type(w, R.id.edt_money, "100");
		click(w, R.id.btn_submit);
		ActivityWalletAccountCode code = follow(w, ActivityWalletAccountCode.class);
		// Leaving the code screen through left_1 without a code makes the withdrawal fail once
		// that result is delivered.
		click(code, R.id.left_1);
		deliver(w, code);
		assertEquals("提现申请失败", toast());
		Calendar in3 = Calendar.getInstance();
		in3.add(Calendar.DAY_OF_MONTH, 3);
		// %tF writes the date as year-month-day. With that date three days ahead, the form shows
		// three days left and locks the amount field.
		user.put("next_withdraw", String.format(Locale.ROOT, "%tF", in3));
		wallet = wallet();
		click(wallet, R.id.layout_withdrawals);
		w = follow(wallet, ActivityWalletWithdrawals.class);
		assertTrue(texts(w).contains("距离下次提现还剩3天"));
		assertFalse(w.findViewById(R.id.edt_money).isEnabled());
	}

	@Test
	public void addAlipayAndBankCardThenRemoveOne() {
		signInWith(0, 0);
		ActivityWallet wallet = wallet();
		click(wallet, R.id.layout_withdrawals_manager);
		final ActivityWalletAccountManager manager = follow(wallet, ActivityWalletAccountManager.class);
		click(manager, R.id.layout_add_alipay);
		ActivityWalletAccountAdd add = follow(manager, ActivityWalletAccountAdd.class);
		assertTrue(texts(add).contains("添加支付宝"));
		// Account and name are each typed twice, and the form compares each pair.
		type(add, R.id.edt_account, "zs@example.com");
		type(add, R.id.edt_account_2, "zs@example.com");
		type(add, R.id.edt_name, "张三");
		type(add, R.id.edt_name_2, "张三");
		click(add, R.id.btn_submit);
		ActivityWalletAccountCode code = follow(add, ActivityWalletAccountCode.class);
		smsStep(code);
		deliver(add, code);
		assertEquals("支付宝添加成功!", toast());
		deliver(manager, add);
		// Once that account exists, layout_add_alipay is hidden, so only one account of that kind
		// can be added here.
		await(() -> manager.findViewById(R.id.layout_add_alipay).getVisibility() == View.GONE);
		final ListView accounts = (ListView) manager.findViewById(R.id.lv);
		assertTrue(texts(row(accounts, 0)).contains("zs@example.com"));

		click(manager, R.id.layout_add_bank);
		final ActivityWalletAccountAdd bank = follow(manager, ActivityWalletAccountAdd.class);
		assertTrue(texts(bank).contains("添加银联卡"));
		type(bank, R.id.edt_account, "6222020000001234");
		// The card number alone fills in the bank and card type, so the wait comes before the rest
		// of the form is typed.
		await(() -> texts(bank).contains("中国工商银行 借记卡"));
		type(bank, R.id.edt_account_2, "6222020000001234");
		type(bank, R.id.edt_name, "张三");
		type(bank, R.id.edt_name_2, "张三");
		click(bank, R.id.btn_submit);
		code = follow(bank, ActivityWalletAccountCode.class);
		smsStep(code);
		deliver(bank, code);
		assertEquals("银联卡添加成功!", toast());
		deliver(manager, bank);
		await(() -> manager.findViewById(R.id.layout_add_bank).getVisibility() == View.GONE);
		// The bank row shows the bank and the card's last four digits: 6222020000001234 ends in
		// 1234.
		assertTrue(texts(row(accounts, 1)).contains("中国工商银行 尾号1234"));
		assertEquals(2, user.getJSONArray("accounts").size());

		// Deleting row 0 asks for confirmation, and btn_right confirms. The toast names the
		// removed account, and layout_add_alipay shows again.
		row(accounts, 0).findViewById(R.id.btn_delete).performClick();
		idle();
		assertTrue(dialogTexts().contains("确认删除账户"));
		clickDialog(R.id.btn_right);
		await(() -> "zs@example.com解绑成功".equals(toast()));
		await(() -> manager.findViewById(R.id.layout_add_alipay).getVisibility() == View.VISIBLE);
		assertEquals(1, user.getJSONArray("accounts").size());
	}

	@Test
	public void accountFormGuards() {
		signInWith(0, 0);
		ActivityWallet wallet = wallet();
		click(wallet, R.id.layout_withdrawals_manager);
		ActivityWalletAccountManager manager = follow(wallet, ActivityWalletAccountManager.class);
		click(manager, R.id.layout_add_alipay);
		ActivityWalletAccountAdd add = follow(manager, ActivityWalletAccountAdd.class);
		click(add, R.id.btn_submit);
		assertTrue(dialogTexts().contains("还有空行没有填写哟~"));
		clickDialog(R.id.btn_left);
		type(add, R.id.edt_account, "zs@example.com");
		// The two account fields differ, so submit is refused with a dialog and no code screen
		// opens.
		type(add, R.id.edt_account_2, "zs@example.cn");
		type(add, R.id.edt_name, "张三");
		type(add, R.id.edt_name_2, "张三");
		click(add, R.id.btn_submit);
		assertTrue(dialogTexts().contains("两次填写的账户不相同!"));
		assertEquals(null, nextStarted(add));
		click(manager, R.id.layout_add_bank);
		ActivityWalletAccountAdd bank = follow(manager, ActivityWalletAccountAdd.class);
		// A card number from an unsupported bank is turned down by toast as soon as it is typed.
		type(bank, R.id.edt_account, "6234560000001234");
		await(() -> "暂不支持星河村镇银行的银行卡".equals(toast()));
	}

	/** Adds a line to a user's wallet or fruit log, dated in a month. */
	private void log(String key, int amount, String description, Calendar month) {
		JSONObject line = new JSONObject(true);
		line.put("description", description);
		line.put("amount", amount);
		// %<tm reuses the same Calendar, so every line falls on the 10th, at 12:00, of the given
		// month.
		line.put("datetime", String.format(Locale.ROOT, "%tY-%<tm-10 12:00", month));
		user.getJSONArray(key).add(line);
	}

	@Test
	public void monthlyRecordsWithTheMonthPicker() {
		signInWith(0, 0);
		Calendar now = Calendar.getInstance(), last = Calendar.getInstance();
		// last is one month back, so its line must stay hidden in the current month's view.
		last.add(Calendar.MONTH, -1);
		log("wlogs", 50, "钱包充值", now);
		log("wlogs", -20, "兑换水果200个", now);
		log("wlogs", 80, "服务收入", last);
		ActivityWallet wallet = wallet();
		click(wallet, R.id.layout_wallet_detail);
		final ActivityReportDetail report = follow(wallet, ActivityReportDetail.class);
		assertTrue(texts(report).contains("钱包记录"));
		await(() -> texts(report).contains("兑换水果200个"));
		// Income sums this month's positive line (50), and pay shows the negative one without its
		// sign (20). Last month's 80 is left out.
		assertEquals("50", ((TextView) report.findViewById(R.id.tv_income_amount)).getText().toString());
		assertEquals("20", ((TextView) report.findViewById(R.id.tv_pay_amount)).getText().toString());
		assertFalse(texts(report).contains("服务收入"));
		click(report, R.id.layout_time);
		assertTrue(dialogTexts().contains("请选择日期"));
		WheelView year = (WheelView) dialog().findViewById(R.id.wv_content_1), month = (WheelView) dialog().findViewById(R.id.wv_content_2);
		// The year wheel moves by the year difference: 0 in most months, -1 in January, when last
		// month falls in the previous year.
		year.setCurrentItem(year.getCurrentItem() + last.get(Calendar.YEAR) - now.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0 and is used directly as the month wheel's index.
		month.setCurrentItem(last.get(Calendar.MONTH));
		clickDialog(R.id.btn_left);
		await(() -> texts(report).contains("服务收入"));
		assertFalse(texts(report).contains("兑换水果200个"));
		// %tm gives the two-digit month that the header should now show.
		assertEquals(String.format(Locale.ROOT, "%tm", last), ((TextView) report.findViewById(R.id.tv_month)).getText().toString());
	}

	@Test
	public void fruitBalanceMallRulesAndRecords() {
		signInWith(0, 35);
		log("plogs", 5, "完善个人资料", Calendar.getInstance());
		// With this flag set, the fruit screen shows its point marker. Opening the records clears
		// the flag, which is checked at the end.
		PreferencesHelper.setBooleanAttr(RuntimeEnvironment.getApplication(), "is_point_fruit_visible", true);
		final ActivityFruit fruit = start(ActivityFruit.class);
		await(() -> fruit.findViewById(R.id.layout_fruit_mall).isEnabled());
		assertEquals("35", ((TextView) fruit.findViewById(R.id.tv_fruit)).getText().toString());
		assertTrue(fruit.findViewById(R.id.img_fruit_point).isShown());
		click(fruit, R.id.layout_fruit_mall);
		ActivityWeb mall = follow(fruit, ActivityWeb.class);
		assertTrue(texts(mall).contains("水果商城"));
		assertEquals("https://mall.example/@shop/index?pp_token=" + BaseInfo.pp_token,
				shadowOf((WebView) mall.findViewById(R.id.web)).getLastLoadedUrl());
		click(fruit, R.id.layout_fruit_explain);
		ActivityWeb rules = follow(fruit, ActivityWeb.class);
		assertTrue(texts(rules).contains("水果获得说明"));
		click(fruit, R.id.layout_fruit_exchange);
		// Only the exchange screen's bundle is read, and it carries the 35 fruit seeded above.
		assertEquals(35, nextStarted(fruit).getBundleExtra("bundle").getInt("fruit_balance"));
		click(fruit, R.id.layout_fruit_detail);
		final ActivityReportDetail records = follow(fruit, ActivityReportDetail.class);
		assertTrue(texts(records).contains("水果记录"));
		await(() -> texts(records).contains("完善个人资料"));
		// With a default of true, only a stored false can make this check pass.
		assertFalse(PreferencesHelper.getBooleanAttr(records, "is_point_fruit_visible", true));
	}
}
