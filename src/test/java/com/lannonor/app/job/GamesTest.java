/*
 * Drives the fruit-stealing game, the question-matching game and the Discover tab's web tiles and
 * badges through Robolectric, against the test server's in-memory store. Tests seed records such
 * as robs or question states before a screen loads, then check both the widgets and the store
 * after each click. Screens are started either directly or from the intent the previous screen
 * fired. Loads are awaited on the main looper. Countdowns are checked by advancing the clock, so
 * the order of advance calls decides what each assertion sees.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityAround;
import com.lannonor.app.activity.ActivityAroundHelp;
import com.lannonor.app.activity.ActivityAroundResult;
import com.lannonor.app.activity.ActivityAroundTopic;
import com.lannonor.app.activity.ActivityAroundTopicHistory;
import com.lannonor.app.activity.ActivityAroundTopicSend;
import com.lannonor.app.activity.ActivityBoot;
import com.lannonor.app.activity.ActivityFruitSteal;
import com.lannonor.app.activity.ActivityFruitStealBack;
import com.lannonor.app.activity.ActivityFruitStealHelp;
import com.lannonor.app.activity.ActivityLogin;
import com.lannonor.app.activity.ActivityWeb;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.data.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

/** J43-J46, J51: the fruit game, the question game and the Discover tab's extras. */
public class GamesTest extends DiscoverTestBase {

	/**
	 * Builds one rob record in the shape the store keeps, with insertion-ordered keys. The id
	 * joins both user ids, so two robs between the same pair share an id unless the caller
	 * overwrites it, as the quota test does. Each record starts unreprised, with an empty reprise
	 * list.
	 */
	static JSONObject rob(String thief, String victim, boolean win, int amount) {
		JSONObject r = new JSONObject(true);
		r.put("id", "rob" + thief + victim);
		r.put("thief", thief);
		r.put("victim", victim);
		r.put("win", win);
		r.put("amount", amount);
		// Stamped with the current minute, so a seeded rob made by the signed-in user counts
		// toward today's quota: five such robs bring the shown remainder from 5 to 0.
		r.put("datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		r.put("reprised", false);
		r.put("reprises", new JSONArray());
		return r;
	}

	@Test
	public void j43StealFruitShowsResultAndLists() {
		// Ten points plus one rob by u2 against this user give both the point total and the lose
		// list something to show.
		JSONObject me = signIn("13900000111");
		me.put("points", 10);
		server.store().robs.add(rob("u2", me.getString("id"), true, 2));
		final ActivityFruitSteal steal = start(ActivityFruitSteal.class, fromDiscover(R.id.layout_fruit_grab));
		final AdapterView<?> grid = (AdapterView<?>) steal.findViewById(R.id.gv_user);
		await(() -> grid.getChildCount() == 4);
		// The quota still reads 5 because the seeded rob was made by u2, not by this user.
		assertEquals("今日剩余：5次", ((TextView) steal.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("10", ((TextView) steal.findViewById(R.id.tv_count_total)).getText().toString());
		assertEquals("林小夏", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		// the lose list is shown first: who stole from me
		assertTrue(texts(steal).contains("“周航”抢走了你2个水果"));

		// The server decides win and amount itself and stores the new rob at index 0, ahead of the
		// seeded one, so the test reads the outcome back instead of fixing it.
		grid.getChildAt(0).performClick();
		awaitDialog();
		JSONObject done = server.store().robs.get(0);
		int n = done.getIntValue("amount");
		boolean won = done.getBooleanValue("win");
		assertEquals("u1", done.getString("victim"));
		assertEquals("抢“林小夏”的水果" + (won ? "成功,增加水果" : "失败,损失水果") + n + "个", dialogText());
		// Points move by the amount either way: a win of 3 gives 13 and a loss of 3 gives 7.
		final int now = 10 + (won ? n : -n);
		assertEquals(now, me.getIntValue("points"));
		clickDialog(R.id.btn_left);
		await(() -> String.valueOf(now).equals(((TextView) steal.findViewById(R.id.tv_count_total)).getText().toString()));
		// Spending one rob drops the daily remainder from 5 to 4.
		assertEquals("今日剩余：4次", ((TextView) steal.findViewById(R.id.tv_count)).getText().toString());
		// After a win rb_2 is picked, after a loss rb_1, so the shown list holds this rob. Its
		// wording and full-width comma differ from the dialog's.
		steal.findViewById(won ? R.id.rb_2 : R.id.rb_1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(texts(steal).contains("抢“林小夏”的水果" + (won ? "成功，获得" : "失败，损失") + n + "个"));

		steal.findViewById(R.id.layout_help).performClick();
		Intent help = started(steal, ActivityFruitStealHelp.class);
		assertTrue(texts(start(ActivityFruitStealHelp.class, help)).contains("活动规则"));
	}

	@Test
	public void j43TargetsDisabledWhenQuotaSpent() {
		JSONObject me = signIn("13900000112");
		for (int i = 0; i < 5; i++) {
			JSONObject r = rob(me.getString("id"), "u3", false, 0);
			// Overwritten because rob() would give all five records the same id.
			r.put("id", "r" + i);
			server.store().robs.add(r);
		}
		final ActivityFruitSteal steal = start(ActivityFruitSteal.class);
		final AdapterView<?> grid = (AdapterView<?>) steal.findViewById(R.id.gv_user);
		await(() -> grid.getChildCount() == 4);
		assertEquals("今日剩余：0次", ((TextView) steal.findViewById(R.id.tv_count)).getText().toString());
		for (int i = 0; i < 4; i++)
			assertFalse(grid.getChildAt(i).isEnabled());
		// A click on a disabled target must neither open a dialog nor store a sixth rob, even
		// after 500 ms.
		grid.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(dialog());
		assertEquals(5, server.store().robs.size());
	}

	@Test
	public void j44RevengeThenCrazyModeFromALoseEntry() {
		JSONObject me = signIn("13900000113");
		me.put("points", 10);
		server.store().robs.add(rob("u2", me.getString("id"), true, 2));
		final ActivityFruitSteal steal = start(ActivityFruitSteal.class);
		final AdapterView<?> lose = (AdapterView<?>) steal.findViewById(R.id.lv_lose);
		await(() -> lose.getChildCount() == 1);
		// The lose entry's button opens the revenge screen with an intent naming the thief.
		lose.getChildAt(0).findViewById(R.id.btn_steal).performClick();
		Intent intent = started(steal, ActivityFruitStealBack.class);
		final ActivityFruitStealBack back = start(ActivityFruitStealBack.class, intent);
		assertTrue(texts(back).contains("周航"));
		final View fire = back.findViewById(R.id.img_fruit_steal);
		// The crazy-mode trigger stays hidden until the first revenge has finished.
		assertEquals(View.INVISIBLE, fire.getVisibility());

		back.findViewById(R.id.layout_option_1).performClick();
		final View option = back.findViewById(R.id.img_option_1);
		// The chosen option's image fades to zero while the revenge plays out. It is back at full
		// opacity once the history holds the entry.
		await(() -> option.getAlpha() == 0f); // blown up
		final AdapterView<?> history = (AdapterView<?>) back.findViewById(R.id.lv_history);
		await(() -> fire.getVisibility() == View.VISIBLE && history.getCount() == 1);
		assertEquals(1f, option.getAlpha(), 0f);
		assertEquals("抢“周航”的水果成功,增加水果2个", toast());
		// The first revenge wins back exactly the seeded rob's 2 fruits (10 + 2 = 12) and marks
		// that rob as reprised.
		assertEquals(12, me.getIntValue("points"));
		assertTrue(server.store().robs.get(0).getBooleanValue("reprised"));
		// After one revenge the other options are locked until crazy mode is confirmed.
		assertFalse(back.findViewById(R.id.layout_option_2).isEnabled());

		// crazy mode: confirm, then every option tries again at the risk of 3 fruits
		fire.performClick();
		assertEquals("确定继续报复?(失败将减少3个水果)", dialogText());
		clickDialog(R.id.btn_right);
		assertTrue(back.findViewById(R.id.layout_option_2).isEnabled());
		back.findViewById(R.id.layout_option_2).performClick();
		await(() -> history.getCount() == 2 && back.findViewById(R.id.layout_option_1).isEnabled());
		// The change since 12 is either -3 on a loss or a positive gain; for example, 15 points
		// would mean a gain of 3.
		int mine = me.getIntValue("points") - 12;
		assertTrue(mine == -3 || mine > 0);
		assertEquals("抢“周航”的水果" + (mine < 0 ? "失败,损失水果3个" : "成功,增加水果" + mine + "个"), toast());
		JSONArray reprises = server.store().robs.get(0).getJSONArray("reprises");
		// The history lists the first reprise by the description the server stored for it.
		assertTrue(texts(back).contains(reprises.getJSONObject(0).getString("description")));

		back.onBackPressed();
		// Once the revenge screen's result reaches the game screen, the lose entry switches to
		// "已报复" and disables its button, so the same rob cannot be avenged twice.
		deliver(steal, back);
		await(() -> "已报复".equals(((TextView) lose.getChildAt(0).findViewById(R.id.btn_steal)).getText().toString()));
		assertFalse(lose.getChildAt(0).findViewById(R.id.btn_steal).isEnabled());
	}

	@Test
	public void j45TenQuestionsThenTheMatchedUsers() {
		signIn("13900000114");
		final ActivityAround around = start(ActivityAround.class, fromDiscover(R.id.layout_around));
		// The title bar's right button opens the rules page.
		around.getRight1().performClick();
		Intent help = started(around, ActivityAroundHelp.class);
		assertTrue(texts(start(ActivityAroundHelp.class, help)).contains("活动规则"));

		around.findViewById(R.id.layout_game).performClick();
		advance(300);
		Intent game = started(around, ActivityAroundTopic.class);
		final ActivityAroundTopic topic = start(ActivityAroundTopic.class, game);
		final TextView subject = (TextView) topic.findViewById(R.id.tv_topic);
		final TextView clock = (TextView) topic.findViewById(R.id.tv_time);
		// answered like 林小夏 (u1) in the seed: 苏晴 agrees 8 times, 周航 7, 陈默 4
		int[] answers = {2, 1, 1, 1, 1, 1, 1, 2, 2, 2};
		for (int i = 0; i < 10; i++) {
			final String q = server.store().questions.get(i).getString("subject");
			// Questions arrive in store order. Waiting for the subject to match and the option to
			// re-enable keeps a click from landing on the previous question.
			await(() -> q.equals(subject.getText().toString()) && topic.findViewById(R.id.layout_option_1).isEnabled());
			advance(3000);
			// Three seconds into a 15-second countdown the clock shows 12.
			assertEquals("12", clock.getText().toString());
			topic.findViewById(answers[i] == 1 ? R.id.layout_option_1 : R.id.layout_option_2).performClick();
			if (i == 0) {
				await(() -> !q.equals(subject.getText().toString()));
				// After the first answer, a tip reports how many others chose the same option.
				assertEquals("已有3人和你选择的答案一致", ((TextView) topic.findViewById(R.id.tv_tips)).getText().toString());
			}
		}
		// The tenth answer closes the topic screen, and it launches the result screen.
		await(() -> topic.isFinishing());
		Intent result = started(topic, ActivityAroundResult.class);
		ActivityAroundResult matched = start(ActivityAroundResult.class, result);
		assertEquals("3", ((TextView) matched.findViewById(R.id.tv_count)).getText().toString());
		ListView users = (ListView) matched.findViewById(R.id.lv_user);
		String shown = texts(users);
		// With answers identical to u1's, u1 scores 100% and 苏晴, agreeing on 8 of 10, scores 80%.
		// 陈默's 4 agreements leave them off a list of three.
		assertTrue(shown, shown.indexOf("林小夏") < shown.indexOf("苏晴") && shown.contains("匹配度：100%") && shown.contains("匹配度：80%"));
		assertEquals(4, users.getCount()); // the head and three users
		// 周航, with 7 agreements, sorts last at position 3, after the head row.
		assertEquals("周航", ((User) users.getItemAtPosition(3)).getName());
		users.performItemClick(users.getChildAt(0), 0, 0); // the head opens no one
		assertEquals(null, nextStarted(matched));
		users.performItemClick(users.getChildAt(1), 1, 0);
		assertEquals("u1", nextStarted(matched).getStringExtra("user_id"));
		// 61 seconds after the result screen opens, its time limit ends the game with a dialog.
		advance(61000);
		assertEquals("剩余时间为0，游戏结束", dialogText());
		clickDialog(R.id.btn_left);
		assertTrue(matched.isFinishing());
	}

	@Test
	public void j45NoAnswerIn15SecondsEndsTheGame() {
		signIn("13900000115");
		final ActivityAroundTopic topic = start(ActivityAroundTopic.class);
		final TextView subject = (TextView) topic.findViewById(R.id.tv_topic);
		await(() -> subject.getText().length() > 0);
		// At 14 seconds no timeout dialog has appeared yet; by 16 seconds the 15-second answer
		// limit has passed.
		advance(14000);
		assertNull(dialog());
		advance(2000);
		assertEquals("答题超时，游戏结束", dialogText());
		clickDialog(R.id.btn_left);
		assertTrue(topic.isFinishing());
	}

	@Test
	public void j45AnAnswerTheServerRefusesCanBeGivenAgain() {
		signIn("13900000115");
		final ActivityAroundTopic topic = start(ActivityAroundTopic.class);
		final TextView subject = (TextView) topic.findViewById(R.id.tv_topic);
		final TextView clock = (TextView) topic.findViewById(R.id.tv_time);
		await(() -> subject.getText().length() > 0);
		final String first = subject.getText().toString();
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject q : server.store().questions)
			if (q.getIntValue("state") == 1) open.add(q);
		// With every open question (state 1) set to 0, the server has no next topic, so the answer
		// is refused.
		for (JSONObject q : open) q.put("state", 0); // the server has no topic to give next
		topic.findViewById(R.id.layout_option_1).performClick();
		await(() -> "暂时没有题目".equals(toast()));
		// A refused answer re-enables the options, and the countdown keeps running: two seconds
		// take 2 off the shown value.
		assertTrue(topic.findViewById(R.id.layout_option_1).isEnabled());
		int left = Integer.parseInt(clock.getText().toString());
		advance(2000);
		assertEquals(left - 2 + "", clock.getText().toString());
		// Restoring the open state lets the same option be answered again, and this time the
		// screen moves on to a new subject.
		for (JSONObject q : open) q.put("state", 1);
		topic.findViewById(R.id.layout_option_1).performClick();
		await(() -> !first.equals(subject.getText().toString()));
	}

	@Test
	public void j45AnAnswerThatLandsAfterLeavingStartsNoClock() throws InterruptedException {
		final String me = signIn("13900000115").getString("id");
		final ActivityAroundTopic topic = start(ActivityAroundTopic.class);
		final TextView subject = (TextView) topic.findViewById(R.id.tv_topic);
		final TextView clock = (TextView) topic.findViewById(R.id.tv_time);
		await(() -> subject.getText().length() > 0);
		topic.findViewById(R.id.layout_option_1).performClick();
		// The answer is still in flight when the screen is closed. The server has recorded it, as
		// the answered count shows.
		back(topic);
		await(() -> server.store().rounds.get(me).getIntValue("answered") == 1);
		// Real sleeps give the response time to arrive off the main thread, and each idle then
		// runs its callback on the closed screen.
		for (int i = 0; i < 25; i++) { // the answer lands on the closed screen
			Thread.sleep(20);
			idle();
		}
		String left = clock.getText().toString();
		// Sixteen seconds pass without the clock changing, so the late answer started no countdown
		// and no timeout.
		advance(16000);
		assertEquals(left, clock.getText().toString());
	}

	@Test
	public void j46SubmitAQuestionWithItsGuardsThenSeeIt() {
		JSONObject me = signIn("13900000116");
		ActivityAround around = start(ActivityAround.class);
		around.findViewById(R.id.btn_topic_send).performClick();
		final ActivityAroundTopicSend send = start(ActivityAroundTopicSend.class, nextStarted(around));
		EditText subject = (EditText) send.findViewById(R.id.edt_topic), a = (EditText) send.findViewById(R.id.edt_option_1),
				b = (EditText) send.findViewById(R.id.edt_option_2);
		String[] guards = {"请填写题目", "请填写选项A", "请填写选项B"};
		EditText[] fields = {subject, a, b};
		String[] values = {"下雨天更想", "听雨睡觉", "出门踩水"};
		// Each empty field blocks submission with its own dialog, in the order subject, option A,
		// option B. Filling one lets the next guard appear.
		for (int i = 0; i < 3; i++) {
			send.getRight1().performClick();
			assertEquals(guards[i], dialogText());
			clickDialog(R.id.btn_left);
			fields[i].setText(values[i]);
		}
		int before = server.store().questions.size();
		send.getRight1().performClick();
		awaitDialog();
		assertEquals("提交成功，请耐心等待审核通过", dialogText());
		// The new question is appended after the existing ones and stored with state 2, not the
		// open state 1 used by the topic game. The dialog says it awaits review.
		JSONObject q = server.store().questions.get(before);
		assertEquals(me.getString("id"), q.getString("uid"));
		assertEquals("下雨天更想/听雨睡觉/出门踩水/2", q.getString("subject") + "/" + q.getString("answer_1") + "/" + q.getString("answer_2") + "/" + q.getIntValue("state"));
		clickDialog(R.id.btn_right); // 继续出题
		// "Continue" clears all three fields for another question.
		assertEquals("", subject.getText().toString() + a.getText() + b.getText());

		around.findViewById(R.id.btn_topic_history).performClick();
		final ActivityAroundTopicHistory history = start(ActivityAroundTopicHistory.class, nextStarted(around));
		final ListView list = (ListView) history.findViewById(R.id.lv);
		await(() -> list.getChildCount() == 1);
		assertTrue(texts(list).contains("下雨天更想\nA. 听雨睡觉\nB. 出门踩水"));
	}

	@Test
	public void j51WebExtrasOpenInActivityWebAndTheDownloadOutside() {
		MainActivity main = start(MainActivity.class);
		// Consumes the intent MainActivity fires on start, so each later nextStarted call returns
		// the intent a tile click fired.
		nextStarted(main);
		showDiscover(main);
		// signed out: the download needs no login, the game does
		main.findViewById(R.id.layout_game_download_1).performClick();
		Intent download = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download opens outside the app as a plain view intent, without needing a login.
		assertEquals("http://down.app-site.example/LineToLine.apk", download.getDataString());
		main.findViewById(R.id.layout_game).performClick();
		started(main, ActivityLogin.class);

		signIn("13900000117");
		// The session token exists only after sign-in, so the expected URLs are built from it
		// here.
		String token = BaseInfo.pp_token;
		int[] tiles = {R.id.layout_game, R.id.layout_vent, R.id.layout_mall};
		// The game page is expected with a fixed query value, while the vent and mall pages carry
		// the session token.
		String[][] pages = {{"同学玩游戏", "http://ppyouxi.com/kan.php?pp_token=YOUR_PP_TOKEN"},
				{"发泄车", "https://app-site.example/@vote/index?pp_token=" + token}, {"水果商城", "https://mall.example/@shop/index?pp_token=" + token}};
		for (int i = 0; i < 3; i++) {
			main.findViewById(tiles[i]).performClick();
			ActivityWeb web = start(ActivityWeb.class, nextStarted(main));
			assertTrue(texts(web).contains(pages[i][0]));
			// Each page is checked by its shown title and by the URL last loaded into its WebView.
			assertEquals(pages[i][1], shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		}
	}

	@Test
	public void j51BadgesForChatsAndStolenFruit() {
		signIn("13900000118");
		// the push receiver (not in this program) raises this flag when someone robs the user
		PreferencesHelper.setBooleanAttr(RuntimeEnvironment.getApplication(), "is_point_fruit_steal_visible", true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		final ActivityBoot splash = start(ActivityBoot.class, nextStarted(main));
		await(() -> splash.isFinishing()); // connects to the chat kit
		showDiscover(main);
		View fruitPoint = main.findViewById(R.id.img_fruit_steal_point);
		assertEquals(View.VISIBLE, fruitPoint.getVisibility());

		// An incoming message shows the chat count as the client's total unread count and lights
		// the third navigation dot.
		RongIM.getInstance().receiveMessage(new Message("u3", new RichContentMessage("你好", "在吗", "")));
		TextView chats = (TextView) main.findViewById(R.id.tv_chat_count);
		assertEquals(View.VISIBLE, chats.getVisibility());
		assertEquals(String.valueOf(RongIM.getInstance().getRongIMClient().getTotalUnreadCount()), chats.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_navigation_3_point).getVisibility());

		main.findViewById(R.id.layout_fruit_grab).performClick();
		start(ActivityFruitSteal.class, nextStarted(main));
		// After the fruit game has been opened, pausing and resuming the main screen makes it
		// re-check the badge, which is then hidden.
		controller.pause().resume();
		assertEquals(View.GONE, fruitPoint.getVisibility());
	}
}
