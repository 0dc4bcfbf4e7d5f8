/*
 * Drives the post composer, the topic list and one topic's post list against the test server,
 * checking both what the screens show and what the server store keeps. Each screen is started by
 * hand from the intent its caller recorded, and a finished screen's result is passed back with
 * deliver, so a step takes the same path a user's taps would. The static helpers build Topic
 * extras the way the app passes them and find rows by topic name. pickPhoto walks the gallery flow
 * and uses a new toast to tell that the upload has ended.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityTopicDetailListAll;
import com.lannonor.app.activity.ActivityTopicList;
import com.lannonor.app.activity.ActivityTopicSend;
import com.lannonor.app.activity.LocationActivity;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.data.Topic;
import com.lannonor.app.fragment.FragmentNavi_1_1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J13 publish a post, J15 browse and follow topics, J16 one topic's posts. */
public class TopicTest extends FeedJobBase {
	/**
	 * Only id, name and type_id are set. The guard test uses the type to reach different publish
	 * rules: type 1 is refused for short text and type 2 for having no photo.
	 */
	static Topic topic(String id, String name, int type) {
		Topic t = new Topic();
		t.setId(id);
		t.setName(name);
		t.setType_id(type);
		return t;
	}

	/** ActivityTopicSend as BaseActivity.doSendTopic starts it. */
	static Intent sendWith(Topic topic) {
		// A null topic still goes into the bundle, which is how publishGuards opens a composer
		// with no topic set.
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		return new Intent(RuntimeEnvironment.getApplication(), ActivityTopicSend.class).putExtra("bundle", bundle);
	}

	/** The list position of the topic with that name. */
	static int positionOf(ListView lv, String name) {
		// Items that are not Topic objects are skipped and the first name match wins. A result of
		// -1 means no match yet, which the awaits treat as not loaded.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof Topic && name.equals(((Topic) lv.getAdapter().getItem(i)).getName()))
				return i;
		return -1;
	}

	static void tap(ListView lv, String name) {
		int i = positionOf(lv, name);
		// The found position is passed as both position and id, together with that row's view.
		lv.performItemClick(row(lv, i), i, i);
	}

	/** The add cell, "本地相册", and the gallery's answer: a small PNG the host hands back; waits for the upload. */
	void pickPhoto(BaseActivity send) {
		// Each call gets its own file name from ++seq, so the nine picks in publishGuards never
		// overwrite an earlier image.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + (++seq) + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		GridView gv = (GridView) send.findViewById(R.id.gv_photo);
		// The add cell is the grid's last item, hence getCount() - 1. It is still present after
		// nine photos, which lets publishGuards tap it for the limit toast.
		row(gv, gv.getCount() - 1).findViewById(R.id.layout_add).performClick();
		popup().findViewById(R.id.btn_local).performClick();
		// The composer must ask for a system pick. The test answers that pick itself below with a
		// file Uri, and no gallery is opened.
		Intent pick = nextStarted(send);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The toast count is taken before the result goes in, so the wait below ends only on a
		// toast from this upload and not one left from an earlier pick.
		final int toasts = ShadowToast.shownToastCount();
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("上传成功", toast());
	}

	/** The last text of the upload's progress dialog (closed by now). */
	static String progressText() {
		// Walks the shown dialogs newest first and returns the text of the first one that holds
		// the progress label, or null when no such dialog was shown.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			View v = ShadowDialog.getShownDialogs().get(i).findViewById(R.id.sf_tv_progress_dialog_loading);
			if (v != null)
				return ((TextView) v).getText().toString();
		}
		return null;
	}

	@Test
	public void publishFromTheFeedWithPhotoTopicAnonymityAndPlace() {
		JSONObject me = signIn("13800000011");
		post("u1", "早上好", false);
		// The flag is set on the shared fragment instance before the launcher starts, so it is
		// already in place when the feed first loads.
		FragmentNavi_1_1.getInstance().isNullData = false;
		final MainActivity main = start(MainActivity.class);
		nextStarted(main); // the boot screen
		main.findViewById(R.id.rb_1).performClick();
		final ListView feed = (ListView) FragmentNavi_1_1.getInstance().getView().findViewById(R.id.lv_topic);
		await(() -> countRows(feed) == 1);

		// getRight1 is the launcher's top-right action, and the intent it records is used to start
		// the composer.
		main.getRight1().performClick();
		Intent sendIntent = nextStarted(main);
		final ActivityTopicSend send = start(ActivityTopicSend.class, sendIntent);
		EditText edt = (EditText) send.findViewById(R.id.edt_content);
		edt.setText("周末一起去爬山吧");
		pickPhoto(send);
		assertEquals("服务器转码中~", progressText()); // the upload's progress reached 100%

		send.findViewById(R.id.tv_topic).performClick();
		Intent chooseIntent = nextStarted(send);
		assertTrue(chooseIntent.getBundleExtra("bundle").getBoolean("isChooseTopic"));
		final ActivityTopicList chooser = start(ActivityTopicList.class, chooseIntent);
		final ListView topics = (ListView) chooser.findViewById(R.id.lv_topic);
		await(() -> positionOf(topics, "周末约起来") > 0);
		tap(topics, "周末约起来");
		// The chooser's result goes back to the composer, which puts the topic tag in front of the
		// text already typed.
		deliver(send, chooser);
		assertEquals("#周末约起来# 周末一起去爬山吧", edt.getText().toString());

		send.findViewById(R.id.cb_anonymous).performClick();
		send.findViewById(R.id.layout_location).performClick();
		final LocationActivity places = start(LocationActivity.class, nextStarted(send));
		final ListView lv = (ListView) places.findViewById(R.id.lv_location);
		await(() -> lv.getAdapter().getCount() > 1);
		assertEquals("天安门", text(row(lv, 0), R.id.tv_title));

		send.getRight1().performClick();
		await(() -> send.isFinishing());
		// The new post is expected at index 0 of the store's feeds, ahead of the one seeded by
		// post.
		JSONObject kept = server.store().feeds.get(0);
		assertEquals(me.getString("id"), kept.getString("uid"));
		assertEquals("#周末约起来# 周末一起去爬山吧", kept.getString("body"));
		assertTrue(kept.getBooleanValue("anonymous"));
		assertEquals(1, kept.getJSONArray("photos").size());
		assertEquals("t3", kept.getJSONArray("topic_ids").getString(0));
		// Once the composer's result reaches the launcher, the feed has two rows: the new post on
		// top, with the anonymous label as its author.
		deliver(main, send);
		assertEquals(2, countRows(feed));
		assertEquals("#周末约起来# 周末一起去爬山吧", text(row(feed, 0), R.id.tv_content));
		assertEquals(main.getString(R.string.anonymous), text(row(feed, 0), R.id.tv_name));
	}

	@Test
	public void publishGuards() {
		signIn("13800000012");
		ActivityTopicSend send = start(ActivityTopicSend.class, sendWith(null));
		send.getRight1().performClick();
		assertEquals("请填写动态内容", dialogText());
		// Here btn_left closes the guard dialog. In the back-press dialog below, the same button
		// confirms leaving, so the composer finishes.
		clickDialog(R.id.btn_left);
		type(send, R.id.edt_content, "写了一半");
		send.onBackPressed();
		assertEquals("是否放弃编辑", dialogText());
		clickDialog(R.id.btn_left);
		assertTrue(send.isFinishing());

		send = start(ActivityTopicSend.class, sendWith(topic("t1", "校园故事", 1)));
		EditText edt = (EditText) send.findViewById(R.id.edt_content);
		// append keeps any text the composer already put in for the topic. The whole text is still
		// too short for a type 1 topic, so the length dialog appears.
		edt.append("不到二十个字");
		send.getRight1().performClick();
		assertEquals("内容必须大于20字哟~", dialogText());
		clickDialog(R.id.btn_left);

		// This type 2 text is also short, yet the refusal is for the missing photo, not for
		// length.
		final ActivityTopicSend food = start(ActivityTopicSend.class, sendWith(topic("t2", "晒美食", 2)));
		((EditText) food.findViewById(R.id.edt_content)).append("午饭");
		food.getRight1().performClick();
		assertEquals("必须上传图片哟~", dialogText());
		clickDialog(R.id.btn_left);
		// Nine uploads fill the grid. One more tap on the add cell only raises the limit toast,
		// and the post then sends all nine photos.
		for (int i = 0; i < 9; i++)
			pickPhoto(food);
		GridView gv = (GridView) food.findViewById(R.id.gv_photo);
		row(gv, gv.getCount() - 1).findViewById(R.id.layout_add).performClick();
		assertEquals("最多上传9张图片哟~", toast());
		food.getRight1().performClick();
		await(() -> food.isFinishing());
		assertEquals(9, server.store().feeds.get(0).getJSONArray("photos").size());
	}

	@Test
	public void browseFollowUnfollowAndPickTopicsInsideTheirDates() {
		JSONObject me = signIn("13800000013");
		final ActivityTopicList screen = start(ActivityTopicList.class);
		// A follow moves a row from lv_topic into lv_topic_hot, and an unfollow moves it back.
		final ListView others = (ListView) screen.findViewById(R.id.lv_topic), hot = (ListView) screen.findViewById(R.id.lv_topic_hot);
		await(() -> positionOf(others, "周末约起来") > 0);
		assertEquals(1, hot.getAdapter().getCount());
		assertEquals(3, countRows(others));
		JSONObject t3 = (JSONObject) server.store().seed.getJSONArray("topics").get(2);

		View r = row(others, positionOf(others, "周末约起来"));
		assertEquals("+关注", text(r, R.id.btn_follow));
		r.findViewById(R.id.btn_follow).performClick();
		// The hot list grows right after the click, before the server's follower list changes, so
		// the screen moves first and the request is awaited afterwards.
		assertEquals(2, hot.getAdapter().getCount());
		await(() -> t3.getJSONArray("followers").contains(me.getString("id")));
		r = row(hot, positionOf(hot, "周末约起来"));
		assertEquals("取消关注", text(r, R.id.btn_follow));
		r.findViewById(R.id.btn_follow).performClick();
		assertEquals(3, countRows(others));
		await(() -> t3.getJSONArray("followers").isEmpty());

		// An open topic starts the detail screen with that topic in the bundle. For 毕业季 a dialog
		// appears instead and no screen is started.
		tap(others, "晒美食");
		Intent open = started(screen, ActivityTopicDetailListAll.class);
		assertEquals("t2", ((Topic) open.getBundleExtra("bundle").getSerializable("topic")).getId());
		tap(hot, "校园故事"); // starts and ends on the same day: always open
		started(screen, ActivityTopicDetailListAll.class);
		tap(others, "毕业季");
		assertEquals("当前时间段无法选择此话题哟~", dialogText());
		assertNull(nextStarted(screen));
	}

	@Test
	public void oneTopicsPostsAndPostingIntoIt() {
		JSONObject me = signIn("13800000014");
		// Two of the three posts carry t3, so the topic screen should list only those two, newest
		// first.
		post("u1", "#周末约起来# 去看电影", false, "t3");
		post("u2", "#晒美食# 红烧肉", false, "t2");
		post("u3", "#周末约起来# 打球", false, "t3");
		Topic weekend = topic("t3", "周末约起来", 3);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", weekend);
		final ActivityTopicDetailListAll screen = start(ActivityTopicDetailListAll.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityTopicDetailListAll.class).putExtra("bundle", bundle));
		final ListView lv = (ListView) screen.findViewById(R.id.lv_topic);
		await(() -> countRows(lv) == 2);
		assertEquals("#周末约起来# 打球", text(row(lv, 0), R.id.tv_content));

		screen.findViewById(R.id.btn_topic_send).performClick();
		Intent sendIntent = nextStarted(screen);
		final ActivityTopicSend send = start(ActivityTopicSend.class, sendIntent);
		EditText edt = (EditText) send.findViewById(R.id.edt_content);
		// When opened from a topic's own screen, the composer comes with the tag already typed and
		// the topic picker disabled.
		assertEquals("#周末约起来# ", edt.getText().toString());
		assertFalse(send.findViewById(R.id.tv_topic).isEnabled());
		edt.append("有人一起吗");
		send.getRight1().performClick();
		await(() -> send.isFinishing());
		assertEquals(me.getString("id"), server.store().feeds.get(0).getString("uid"));
		assertEquals("t3", server.store().feeds.get(0).getJSONArray("topic_ids").getString(0));
		// After the result comes back, the list shows three rows with the new post on top.
		deliver(screen, send);
		assertEquals(3, countRows(lv));
		assertEquals("#周末约起来# 有人一起吗", text(row(lv, 0), R.id.tv_content));
	}
}
