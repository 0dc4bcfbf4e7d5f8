/*
 * Drives the feed, post detail, per-user post list and replies-to-me screens, seeding posts and
 * replies straight into the server's store with post and reply, then reading rows laid out by row.
 * Posts go to the store's front, so the newest lists first and row 0 is the last one seeded. Tests
 * wait with await for network answers, then check both the screen and the stored JSON objects,
 * which the app's calls change in place. detailOf and personOf build the Intents that other
 * screens would start.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityReplyList;
import com.lannonor.app.activity.ActivityTopicDetail;
import com.lannonor.app.activity.ActivityTopicDetailList;
import com.lannonor.app.activity.ActivityTopicSend;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.activity.PhotoScaleActivity;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.fragment.FragmentNavi_1_1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J11 feed, J12 post-card actions, J14 a post and its replies, J17 someone's posts, J18 replies to me. */
public class FeedTest extends FeedJobBase {
	@Test
	public void feedShowsEmptyRefreshesLoadsMoreAndTakesBackADetail() {
		// FragmentNavi_1_1 outlives each test, so its flag is reset and the await then sees it set
		// by this run's empty answer.
		FragmentNavi_1_1.getInstance().isNullData = false; // a singleton: as in a fresh process
		final MainActivity main = start(MainActivity.class);
		final View feed = FragmentNavi_1_1.getInstance().getView();
		final ListView lv = (ListView) feed.findViewById(R.id.lv_topic);
		await(() -> FragmentNavi_1_1.getInstance().isNullData);
		main.findViewById(R.id.rb_1).performClick();
		// With no posts, the feed tab shows the empty-data text.
		await(() -> texts(main).contains(main.getString(R.string.null_data)));

		// Twelve posts with authors cycling u2, u3, u4, u1 through i % 4 + 1; the twelfth is
		// seeded last and so lists first.
		for (int i = 1; i <= 12; i++)
			post("u" + (i % 4 + 1), "第" + i + "条动态", false);
		// A pull-down refresh loads only the first page: ten rows, not twelve.
		pullDown(feed.findViewById(R.id.layout_update));
		await(() -> countRows(lv) == 10);
		assertFalse(texts(main).contains(main.getString(R.string.null_data)));
		assertEquals("第12条动态", text(row(lv, 0), R.id.tv_content));

		// getCount includes the footer, so the last position is the load-more footer; clicking it
		// fetches the remaining two.
		row(lv, lv.getCount() - 1).performClick(); // the load-more footer
		await(() -> countRows(lv) == 12);
		// Position 11 is the oldest post, the first one seeded.
		assertEquals("第1条动态", text(row(lv, 11), R.id.tv_content));
		assertTrue(texts(main).contains(main.getString(R.string.cube_views_load_more_loaded_no_more)));

		row(lv, 0).findViewById(R.id.layout_root).performClick();
		Intent detail = started(main, ActivityTopicDetail.class);
		final ActivityTopicDetail screen = start(ActivityTopicDetail.class, detail);
		await(() -> texts(screen).contains("第12条动态"));
		// Back hands the detail's result to the feed, which updates that row in place: still 12
		// rows, now showing one visit.
		screen.onBackPressed();
		deliver(main, screen);
		idle();
		assertEquals(12, countRows(lv));
		assertEquals("1人看过", text(row(lv, 0), R.id.tv_count_visit));
	}

	/** A finger pulls the list's frame down and lets go. */
	private static void pullDown(View frame) {
		// Event times are offsets from one start, so the gesture spans 700 ms.
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// After a touch at y 10, ten moves 60 px apart run from y 60 to 600, then the finger lifts
		// at 600.
		for (int y = 60; y <= 600; y += 60)
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void cardLikesGivesFruitDeletesAndOpensAuthorAndPhoto() {
		// Five points so the gift below can be seen taking the viewer from 5 to 4.
		JSONObject me = signIn("13800000001");
		me.put("points", 5);
		JSONObject u1 = server.store().users.get("u1"), withPhoto = post("u1", "看我的照片", false);
		String url = u1.getString("avatar");
		JSONObject photo = new JSONObject(true);
		// All three sizes point to u1's avatar, so the viewer's first URL can be compared with it.
		for (String k : new String[]{"url", "url_320", "url_640"}) photo.put(k, url);
		photo.put("width", 120);
		photo.put("height", 120);
		withPhoto.getJSONArray("photos").add(photo);
		post("u2", "悄悄话", true);
		// Seeded in this order, the list shows mine at 0, the anonymous post at 1 and the photo
		// post at 2.
		JSONObject mine = post(me.getString("id"), "我的动态", false);
		final MainActivity main = start(MainActivity.class);
		nextStarted(main); // the boot screen
		main.findViewById(R.id.rb_1).performClick();
		final ListView lv = (ListView) FragmentNavi_1_1.getInstance().getView().findViewById(R.id.lv_topic);
		await(() -> countRows(lv) == 3);

		View card = row(lv, 2);
		// The like count changes on screen at once; the server's likers follow, and a second tap
		// undoes both.
		card.findViewById(R.id.cb_praise).performClick();
		assertEquals("1", text(card, R.id.cb_praise));
		await(() -> withPhoto.getJSONArray("likers").contains(me.getString("id")));
		card.findViewById(R.id.cb_praise).performClick();
		await(() -> withPhoto.getJSONArray("likers").isEmpty());

		// A fruit gift asks first; confirming moves one point from the viewer to the author.
		card.findViewById(R.id.rb_fruit).performClick();
		assertEquals("真的要给TA送 1 个水果吗？", dialogText());
		clickDialog(R.id.btn_right);
		await(() -> me.getIntValue("points") == 4 && u1.getIntValue("points") == 81);
		assertEquals("1", text(card, R.id.rb_fruit));
		card.findViewById(R.id.rb_fruit).performClick(); // given already: no second dialog, no second fruit
		assertNull(dialog());

		card.findViewById(R.id.img_avatar).performClick();
		Intent author = started(main, ActivityUserInfo.class);
		assertEquals("u1", author.getStringExtra("user_id"));
		card.findViewById(R.id.img_content).performClick();
		Intent photos = started(main, PhotoScaleActivity.class);
		assertEquals(url, photos.getStringArrayExtra("imgUrls")[0]);
		PhotoScaleActivity viewer = start(PhotoScaleActivity.class, photos);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_photo_scale)).getAdapter().getCount());

		// An anonymous post hides its author: a toast and no screen started.
		row(lv, 1).findViewById(R.id.img_avatar).performClick();
		assertEquals("匿名用户无法查看个人信息", toast());
		assertNull(nextStarted(main));

		// Delete shows only on the viewer's own post.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.btn_delete).getVisibility());
		row(lv, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals("确认删除？", dialogText());
		clickDialog(R.id.btn_right);
		// The row goes at once while the store catches up later, hence the await.
		assertEquals(2, countRows(lv));
		await(() -> !server.store().feeds.contains(mine));
	}

	/** ActivityTopicDetail as BaseActivity.doTopicDetail starts it, with the post as the feed lists it. */
	Intent detailOf(String postId) {
		// A one-slot array lets the callback hand back the match.
		final Topic[] topic = new Topic[1];
		// Fetches page 1 of the nearby list and keeps the Topic whose id matches, so the Intent
		// carries a Topic the app parsed itself.
		NetHelper.getInstance().getTopicListNearby(1, new Answer() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				for (Topic t : responseInfo.getTopicList())
					if (t.getId().equals(postId))
						topic[0] = t;
			}
		});
		await(() -> topic[0] != null);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic[0]);
		return new Intent(RuntimeEnvironment.getApplication(), ActivityTopicDetail.class).putExtra("bundle", bundle);
	}

	@Test
	public void detailShowsRepliesAndRepliesToThePostAndToAReplier() {
		final JSONObject me = signIn("13800000002"), post = post("u1", "今天天气不错", false);
		// An empty to_uid marks a reply to the post rather than to a person.
		reply(post, "u2", "", "是啊");
		final ActivityTopicDetail screen = start(ActivityTopicDetail.class, detailOf(post.getString("id")));
		final ListView lv = (ListView) screen.findViewById(R.id.lv_reply);
		await(() -> countRows(lv) == 1);
		assertTrue(texts(screen).contains("今天天气不错"));
		// Position 0 is the post as the list's head, so the first reply sits at 1; countRows
		// leaves heads and footers out.
		assertEquals("是啊", text(row(lv, 1), R.id.tv_content));
		EditText edt = (EditText) screen.findViewById(R.id.edt_content);

		screen.findViewById(R.id.btn_submit).performClick(); // nothing typed: nothing sent
		edt.setText("同感");
		screen.findViewById(R.id.btn_submit).performClick();
		await(() -> countRows(lv) == 2);
		// Index 1 follows the seeded reply; a reply to the post keeps an empty to_uid.
		JSONObject sent = (JSONObject) post.getJSONArray("replies").get(1);
		assertEquals(me.getString("id"), sent.getString("uid"));
		assertEquals("", sent.getString("to_uid"));
		assertEquals("同感", text(row(lv, 2), R.id.tv_content));

		lv.performItemClick(row(lv, 0), 0, 0); // the post itself, the list's head: no reply to answer
		// Tapping a reply aims the next one at its author, u2, named in the hint; that reply is
		// then stored with to_uid u2.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals("回复 周航 ：", edt.getHint().toString());
		edt.setText("一起去玩吧");
		screen.findViewById(R.id.btn_submit).performClick();
		await(() -> countRows(lv) == 3);
		assertEquals(3, post.getJSONArray("replies").size());
		assertEquals("u2", post.getJSONArray("replies").getJSONObject(2).getString("to_uid"));

		screen.onBackPressed();
		// Back returns the Topic with its visit count, 1 after this single opening.
		Topic back = (Topic) shadowOf(screen).getResultIntent().getBundleExtra("bundle").getSerializable("topic");
		assertEquals(post.getString("id"), back.getId());
		assertEquals(1, back.getCount_visits());
	}

	/**
	 * A null user opens the signed-in user's own list, as the first half of the next test shows.
	 */
	static Intent personOf(User user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		return new Intent(RuntimeEnvironment.getApplication(), ActivityTopicDetailList.class).putExtra("bundle", bundle);
	}

	@Test
	public void myPostsAndAnotherUsersPosts() {
		JSONObject me = signIn("13800000003");
		post("u1", "林小夏的动态", false);
		post("u1", "林小夏匿名说", true);
		// Own posts list both the anonymous and the plain one, newest first; another user's list
		// leaves out the anonymous post.
		post(me.getString("id"), "我匿名说", true);
		post(me.getString("id"), "我说", false);
		// With this flag set, the own list shows a dot on its right-hand button, which opens the
		// replies-to-me list.
		PreferencesHelper.setBooleanAttr(RuntimeEnvironment.getApplication(), "is_point_topic_visible", true);
		final ActivityTopicDetailList mine = start(ActivityTopicDetailList.class, personOf(null));
		final ListView lv = (ListView) mine.findViewById(R.id.lv_topic);
		await(() -> countRows(lv) == 2);
		assertTrue(texts(mine).contains("我的动态"));
		assertEquals("我说", text(row(lv, 0), R.id.tv_content));
		assertEquals("我匿名说", text(row(lv, 1), R.id.tv_content));
		assertEquals(View.VISIBLE, mine.getRight1Point().getVisibility());
		mine.findViewById(R.id.btn_topic_send).performClick();
		started(mine, ActivityTopicSend.class);
		mine.getRight1().performClick();
		started(mine, ActivityReplyList.class);

		User u1 = new User();
		u1.setId("u1");
		u1.setName("林小夏");
		final ActivityTopicDetailList theirs = start(ActivityTopicDetailList.class, personOf(u1));
		final ListView lv2 = (ListView) theirs.findViewById(R.id.lv_topic);
		await(() -> countRows(lv2) == 1);
		assertTrue(texts(theirs).contains("林小夏的动态"));
		assertEquals("林小夏的动态", text(row(lv2, 0), R.id.tv_content));
		// Another user's list hides the new-post and replies buttons.
		assertFalse(theirs.findViewById(R.id.btn_topic_send).isShown());
		assertFalse(theirs.getRight1().isShown());
	}

	@Test
	public void repliesToMeOpenDeleteOneAndClearAll() {
		JSONObject me = signIn("13800000004"), myPost = post(me.getString("id"), "我的新动态", false), theirs = post("u1", "林小夏的动态", false);
		// Two replies concern me: u1's on my post and u2's addressed to me on u1's post; u2's,
		// seeded later, lists first.
		reply(myPost, "u1", "", "写得好");
		JSONObject toMe = reply(theirs, "u2", me.getString("id"), "同意楼上");
		PreferencesHelper.setBooleanAttr(RuntimeEnvironment.getApplication(), "is_point_topic_visible", true);
		final ActivityReplyList screen = start(ActivityReplyList.class);
		final ListView lv = (ListView) screen.findViewById(R.id.lv_reply);
		await(() -> countRows(lv) == 2);
		// Opening the list clears the flag that drove the dot.
		assertFalse(PreferencesHelper.getBooleanAttr(screen, "is_point_topic_visible", true));
		assertEquals("同意楼上", text(row(lv, 0), R.id.tv_content));
		assertEquals("林小夏的动态", text(row(lv, 0), R.id.tv_topic));

		// A row opens the post it replies to, not the reply.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent open = started(screen, ActivityTopicDetail.class);
		assertEquals(theirs.getString("id"), ((Topic) open.getBundleExtra("bundle").getSerializable("topic")).getId());

		// Long-press opens a menu dialog whose first item removes the reply from the screen at
		// once and adds its id to my hidden list on the server.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		ListView menu = (ListView) dialog().findViewById(R.id.lv_content);
		menu.performItemClick(row(menu, 0), 0, 0);
		assertEquals(1, countRows(lv));
		await(() -> me.getJSONArray("hidden").contains(toMe.getString("reply_id")));

		// Clear all asks for confirmation, empties the list at once, and hides both replies on the
		// server.
		screen.getRight1().performClick();
		assertEquals("确认清空全部消息？", dialogText());
		clickDialog(R.id.btn_right);
		assertEquals(0, countRows(lv));
		assertTrue(texts(screen).contains(screen.getString(R.string.null_data)));
		await(() -> me.getJSONArray("hidden").size() == 2);
	}

}
