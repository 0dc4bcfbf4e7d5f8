/*
 * Drives the blind-reading screens under Robolectric against the in-memory store of `server`: the
 * book list with its two tabs, a book's detail, the chapter recorder, a finished set's recordings
 * and the reader leaderboard. Helpers seed the store directly and fake device output. `finishSet`
 * adds one recording per chapter and replaces the book's open set with a new one. `amr` and
 * `record` write the bytes a microphone would have produced. Each test then taps through the
 * screens, following every started Intent with `start(...)`, and waits on `await` or `advance` for
 * answers that arrive asynchronously. `ShadowMediaPlayer` listeners and info providers let the
 * tests reach the created players and fix the duration every source reports.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityBlindBookAuditSetDetailList;
import com.lannonor.app.activity.ActivityBlindBookDetail;
import com.lannonor.app.activity.ActivityBlindBookList;
import com.lannonor.app.activity.ActivityBlindBookRecord;
import com.lannonor.app.activity.AkiraActivity;
import com.lannonor.app.activity.BlindBookAuditSetListActivity;
import com.lannonor.app.data.Book;
import com.lannonor.app.data.Chapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J47-J50: books read for blind children, recording a chapter, the finished audio sets, the reader leaderboard. */
public class ReadingTest extends DiscoverTestBase {

	/**
	 * Linear scan that returns the first element whose `key` field equals `value`, or null when
	 * none matches; every element must be a `JSONObject` or the cast fails, and a null `value`
	 * throws before any comparison.
	 */
	static JSONObject find(Iterable<?> list, String key, String value) {
		for (Object o : list)
			if (value.equals(((JSONObject) o).getString(key)))
				return (JSONObject) o;
		// Callers at `finishSet` and `detail` dereference this result directly, so an unknown book
		// id fails there with a NullPointerException.
		return null;
	}

	/** Readers recorded every chapter of the book's open set, one reader per chapter: the set is finished and a new one opens. */
	String finishSet(String bookId, String... readers) {
		// Keeps the last unfinished set of this book in list order; the book must have one,
		// otherwise `set` stays null and the first use below throws.
		JSONObject set = null;
		for (JSONObject s : server.store().sets)
			if (s.getString("book_id").equals(bookId) && !s.getBooleanValue("finished"))
				set = s;
		// Chapter i is given to `readers[i]`, so there must be no more readers than the book has
		// chapters.
		JSONArray chapters = find(server.store().seed.getJSONArray("books"), "id", bookId).getJSONArray("chapters");
		for (int i = 0; i < readers.length; i++) {
			// Ids are the set id plus "rec0", "rec1" and so on, and the audio URL points at
			// /files/<id>.amr on the server's own port.
			String id = set.getString("set_id") + "rec" + i;
			// Each recording is inserted at index 0, so the last reader ends up first: for readers
			// u1, u2 the list starts with chapter 2 by u2, then chapter 1 by u1; j49 and j50 index
			// into the list on this basis.
			server.store().recordings.add(0, new JSONObject().fluentPut("id", id).fluentPut("set_id", set.getString("set_id"))
					.fluentPut("book_id", bookId).fluentPut("chapter_id", chapters.getJSONObject(i).getString("id"))
					.fluentPut("uid", readers[i]).fluentPut("audio", "http://127.0.0.1:" + server.port() + "/files/" + id + ".amr")
					.fluentPut("duration_seconds", 5).fluentPut("likers", new JSONArray()).fluentPut("datetime", "2024-05-01 10:00"));
		}
		// Marking the set finished puts the book on the finished tab, and the successor added
		// next, at the head of `sets` with "next" appended to the id, keeps an open set for the
		// book.
		set.put("finished", true);
		server.store().sets.add(0, new JSONObject().fluentPut("set_id", set.getString("set_id") + "next").fluentPut("book_id", bookId)
				.fluentPut("finished", false).fluentPut("datetime", "2024-05-01 10:00"));
		// The finished set's id is what the set list must hand to the audio screen, as j49 checks.
		return set.getString("set_id");
	}

	/**
	 * Passes the child at `position` and uses the position as the row id; child index equals
	 * adapter position only while the list is scrolled to the top.
	 */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * Reads a private field through reflection; `getDeclaredField` looks only at the runtime class
	 * itself, so an inherited field is not found.
	 */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become an `AssertionError`, so the test fails at this call and
			// callers need no checked exception.
			throw new AssertionError(e);
		}
	}

	/** What the microphone would have written: an AMR-NB file of the given seconds (50 frames of 32 bytes a second). */
	static byte[] amr(int seconds) {
		// Six header bytes, then 50 frames of 32 bytes for each second: 1 second gives 6 + 1600 =
		// 1606 bytes, and 2 seconds give 3206.
		byte[] d = new byte[6 + seconds * 50 * 32];
		System.arraycopy("#!AMR\n".getBytes(), 0, d, 0, 6);
		// Starting after the header and stepping by 32 touches only the first byte of each frame;
		// the frame bodies stay zero.
		for (int i = 6; i < d.length; i += 32)
			d[i] = 0x3C;
		return d;
	}

	/** Records for the given seconds with the screen's record/pause button; the test writes the segment the recorder would have. */
	static void record(ActivityBlindBookRecord screen, int seconds) throws Exception {
		// The first click starts recording, and the label check confirms that the screen switched
		// to its pause state.
		screen.findViewById(R.id.tv_action).performClick();
		assertEquals("暂停", ((TextView) screen.findViewById(R.id.tv_action)).getText().toString());
		// The segment path comes from the shadow of the screen's private recorder; the shadow
		// writes no file, so the test writes it at the next step.
		File segment = new File(shadowOf((MediaRecorder) field(screen, "mMediaRecorder")).getOutputPath());
		// Advancing the clock by the recorded time is what drives the screen's running time
		// display.
		advance(seconds * 1000);
		// The file is written before the pause click, so whatever the screen does with the segment
		// on pause finds the full bytes.
		Files.write(segment.toPath(), amr(seconds));
		screen.findViewById(R.id.tv_action).performClick();
		// An extra half second lets the work posted by the pause run before the caller asserts.
		advance(500);
	}

	/** The detail of 小王子 as the list opens it. */
	ActivityBlindBookDetail detail() {
		// The seed JSON is serialised and parsed back into `Book`, giving the same object the list
		// would have put in its Intent.
		Book book = JSON.parseObject(find(server.store().seed.getJSONArray("books"), "id", "b1").toJSONString(), Book.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlindBookDetail.class);
		Bundle bundle = new Bundle();
		// The book goes into a Bundle under "book", and that Bundle under the extra "bundle"; j47
		// reads the list's Intent in the same shape.
		bundle.putSerializable("book", book);
		intent.putExtra("bundle", bundle);
		final ActivityBlindBookDetail detail = start(ActivityBlindBookDetail.class, intent);
		// An enabled submit button is the sign that the detail has finished loading.
		await(() -> detail.findViewById(R.id.btn_submit).isEnabled());
		return detail;
	}

	/**
	 * Submits from the detail of book b1 without picking a chapter, so j48 expects the upload to
	 * be for chapter b1c1.
	 */
	ActivityBlindBookRecord recordScreen() {
		ActivityBlindBookDetail detail = detail();
		detail.findViewById(R.id.btn_submit).performClick();
		return start(ActivityBlindBookRecord.class, nextStarted(detail));
	}

	@Test
	public void j47BothTabsAndABookWithItsChapters() {
		signIn("13900000121");
		// The finished set puts b2 on the finished tab; its new open set keeps it on the ongoing
		// tab as well, which is why the ongoing list waits for two rows.
		finishSet("b2", "u1", "u2");
		ActivityBlindBookList books = start(ActivityBlindBookList.class, fromDiscover(R.id.layout_blind_book_read));
		final ListView online = (ListView) books.findViewById(R.id.lv_online), over = (ListView) books.findViewById(R.id.lv_over);
		await(() -> online.getChildCount() == 2 && over.getCount() == 1);
		assertTrue(texts(books).contains("小王子\n圣埃克苏佩里\n已完成0%"));
		assertTrue(texts(books).contains("安徒生童话\n安徒生\n已完成0%"));
		books.findViewById(R.id.rb_2).performClick();
		advance(50);
		// After switching to the second tab, only the finished book may appear in the text of the
		// screen.
		assertTrue(texts(books).contains("安徒生童话") && !texts(books).contains("小王子"));
		tap(over, 0);
		// Tapping a finished book opens the set list with that book in the bundle.
		Intent sets = started(books, BlindBookAuditSetListActivity.class);
		assertEquals("b2", ((Book) sets.getBundleExtra("bundle").getSerializable("book")).getId());

		books.findViewById(R.id.rb_1).performClick();
		tap(online, 0);
		final ActivityBlindBookDetail detail = start(ActivityBlindBookDetail.class, nextStarted(books));
		await(() -> detail.findViewById(R.id.btn_submit).isEnabled());
		String shown = texts(detail);
		assertTrue(shown, shown.contains("书籍详情") && shown.contains("圣埃克苏佩里") && shown.contains("0%")
				&& shown.contains("一个来自B612星球的小王子的旅行故事。") && shown.contains("我六岁的时候"));
		// The progress bar's parent is its track, which must be laid out at the `progress_width`
		// dimension.
		View track = (View) detail.findViewById(R.id.layout_progress).getParent();
		assertEquals(detail.getResources().getDimensionPixelOffset(R.dimen.progress_width), track.getWidth());
		final GridView chapters = (GridView) detail.findViewById(R.id.gv_chapter);
		await(() -> chapters.getChildCount() == 3);
		// Checking the second chapter's radio button replaces the shown text, and the Intent sent
		// by the submit that follows carries chapter b1c2.
		chapters.getChildAt(1).findViewById(R.id.rb_1).performClick();
		assertEquals("我就这样孤独地生活着，直到六年前在撒哈拉沙漠发生了一次故障。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		detail.findViewById(R.id.btn_submit).performClick();
		Intent record = started(detail, ActivityBlindBookRecord.class);
		assertEquals("b1c2", ((Chapter) record.getBundleExtra("bundle").getSerializable("chapter")).getId());
		detail.findViewById(R.id.layout_detail_list).performClick();
		Intent all = started(detail, ActivityBlindBookAuditSetDetailList.class);
		assertEquals("b1", ((Book) all.getBundleExtra("bundle").getSerializable("book")).getId());
		// Opened from the detail, the recordings screen gets no set id, unlike the path from the
		// set list in j49.
		assertNull(all.getBundleExtra("bundle").getString("set_id"));
	}

	@Test
	public void j48RecordTwoSegmentsPlayThemAndUpload() throws Exception {
		final JSONObject me = signIn("13900000122");
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every player the screen creates, so the test can check the play state of the
		// first one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Each source reports 3000 ms, matching the 1 + 2 seconds recorded below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		final ActivityBlindBookRecord screen = recordScreen();
		assertTrue(texts(screen).contains("我六岁的时候"));
		TextView time = (TextView) field(screen, "tv_time"); // the ruler's labels carry the same id
		record(screen, 1);
		assertEquals("00:01.0", time.getText().toString());
		record(screen, 2);
		// The time label accumulates across segments: 1 s + 2 s shows as 00:03.0.
		assertEquals("00:03.0", time.getText().toString());
		File joined = (File) field(screen, "saveFile");
		// The screen's `saveFile` holds the joined audio; for 1 and 2 seconds the expected length
		// is 1606 + 3206 - 6 = 4806 bytes.
		byte[] one = amr(1), two = amr(2), all = Files.readAllBytes(joined.toPath());
		assertEquals(one.length + two.length - 6, all.length); // one head, the frames of both
		screen.findViewById(R.id.img_play).performClick();
		assertTrue(players.get(0).isPlaying());
		screen.findViewById(R.id.img_play).performClick();
		assertFalse(players.get(0).isPlaying());

		// The title bar's right button uploads the recording, then the screen closes itself.
		screen.getRight1().performClick();
		await(() -> screen.isFinishing());
		assertEquals("上传成功", toast());
		JSONObject rec = server.store().recordings.get(0);
		// Chapter, uploader and duration are compared as one joined string, so a single assertion
		// reports all three.
		assertEquals("b1c1/" + me.getString("id") + "/3", rec.getString("chapter_id") + "/" + rec.getString("uid") + "/" + rec.getIntValue("duration_seconds"));
	}

	@Test
	public void j48RecordingGuards() throws Exception {
		signIn("13900000123");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		final ActivityBlindBookRecord screen = recordScreen();
		View delete = screen.findViewById(R.id.img_delete), action = screen.findViewById(R.id.tv_action), play = screen.findViewById(R.id.img_play);
		// With nothing recorded, delete and submit only show a toast.
		delete.performClick();
		assertEquals("没有可以删除的东西喔~", toast());
		screen.getRight1().performClick();
		assertEquals("还没有录音喔~", toast());

		// While recording, delete, submit and back are all refused; the action click that follows
		// pauses recording again.
		action.performClick();
		delete.performClick();
		assertEquals("录音时不能删除喔~", toast());
		screen.getRight1().performClick();
		assertEquals("录音中无法提交喔~", toast());
		screen.onBackPressed();
		assertEquals("请先暂停录音", toast());
		action.performClick();

		// During playback delete is refused; the second play click stops playback, and after that
		// delete asks for confirmation.
		play.performClick();
		delete.performClick();
		assertEquals("播放时不能删除喔~", toast());
		play.performClick();
		delete.performClick();
		assertEquals("确认删除当前录音", dialogText());
		clickDialog(R.id.btn_right);
		assertEquals("删除成功~", toast());
		// Confirming the delete resets the time display to zero, and a further delete finds
		// nothing left.
		assertEquals("00:00.0", ((TextView) field(screen, "tv_time")).getText().toString());
		delete.performClick();
		assertEquals("没有可以删除的东西喔~", toast());

		// leaving with a recording asks to save it; 是 uploads it
		record(screen, 1);
		screen.onBackPressed();
		assertEquals("是否保存当前状态?", dialogText());
		// The count is taken before confirming, so the check below proves that exactly one
		// recording was uploaded.
		int before = server.store().recordings.size();
		clickDialog(R.id.btn_right);
		await(() -> screen.isFinishing());
		assertEquals(before + 1, server.store().recordings.size());
	}

	/** The device's recorder when the app may not use the microphone: it will not start. */
	@Implements(MediaRecorder.class)
	public static class NoMicrophone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			throw new IllegalStateException("start failed");
		}
	}

	@Test
	@Config(shadows = NoMicrophone.class)
	public void j48NoMicrophone() {
		signIn("13900000124");
		ActivityBlindBookRecord screen = recordScreen();
		// The failed start must leave a permission toast and keep the button on its record label.
		screen.findViewById(R.id.tv_action).performClick();
		assertEquals("请检查录音权限是否已经开启!", toast());
		assertEquals("录制", ((TextView) screen.findViewById(R.id.tv_action)).getText().toString());
	}

	@Test
	public void j49FinishedSetPlayedWithPreviousNextAndLiked() {
		final JSONObject me = signIn("13900000125");
		// Two readers give two recordings, with chapter 2 by u2 first in the store and chapter 1
		// by u1 second.
		String setId = finishSet("b2", "u1", "u2");
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// 5000 ms per source is why both rows show 00:05.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ActivityBlindBookList books = start(ActivityBlindBookList.class);
		books.findViewById(R.id.rb_2).performClick();
		final ListView over = (ListView) books.findViewById(R.id.lv_over);
		await(() -> over.getChildCount() == 1);
		tap(over, 0);
		BlindBookAuditSetListActivity sets = start(BlindBookAuditSetListActivity.class, nextStarted(books));
		final ListView setList = (ListView) sets.findViewById(R.id.lv_audit_set);
		await(() -> setList.getChildCount() == 1);
		// The set row lists the readers of the set and their like count, 0.
		assertTrue(texts(sets), texts(sets).contains("安徒生童话") && texts(setList).contains("周航、林小夏\n0"));
		tap(setList, 0);
		Intent intent = nextStarted(sets);
		assertEquals(setId, intent.getBundleExtra("bundle").getString("set_id"));
		final ActivityBlindBookAuditSetDetailList audio = start(ActivityBlindBookAuditSetDetailList.class, intent);
		final ListView list = (ListView) audio.findViewById(R.id.lv_audit);
		await(() -> list.getChildCount() == 2);
		assertTrue(texts(list).contains("丑小鸭\n00:05") && texts(list).contains("卖火柴的小女孩\n00:05"));
		// next starts row 0, next moves to row 1, next at the last row stays there, and previous
		// returns to row 0.
		int[] buttons = {R.id.layout_next, R.id.layout_next, R.id.layout_next, R.id.layout_previous};
		int[] playing = {0, 1, 1, 0};
		for (int i = 0; i < buttons.length; i++) {
			audio.findViewById(buttons[i]).performClick();
			advance(50);
			// One player is reused for every track; row i plays store recording 1 - i, because
			// `finishSet` put the later chapter first.
			assertEquals(DataSource.toDataSource(server.store().recordings.get(1 - playing[i]).getString("audio")), players.get(0).getDataSource());
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
			// The `img_paly` marker is shown only on the row that is playing.
			assertEquals(View.VISIBLE, list.getChildAt(playing[i]).findViewById(R.id.img_paly).getVisibility());
			assertEquals(View.GONE, list.getChildAt(1 - playing[i]).findViewById(R.id.img_paly).getVisibility());
		}
		audio.findViewById(R.id.layout_action).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

		// The array is the store's own object, so the server's changes to it are visible through
		// this reference.
		final JSONArray likers = server.store().recordings.get(0).getJSONArray("likers"); // 卖火柴的小女孩
		CheckBox like = (CheckBox) list.getChildAt(1).findViewById(R.id.cb_praise);
		like.performClick();
		// The count changes on the tap itself, before the server has answered; the await then
		// waits for the stored liker.
		assertEquals("1", like.getText().toString());
		await(() -> likers.contains(me.getString("id")));
		like.performClick();
		assertEquals("0", like.getText().toString());
		await(() -> likers.isEmpty());
	}

	@Test
	public void j49NoRecordingsToPlay() {
		signIn("13900000126");
		ActivityBlindBookDetail detail = detail();
		detail.findViewById(R.id.layout_detail_list).performClick();
		final ActivityBlindBookAuditSetDetailList audio = start(ActivityBlindBookAuditSetDetailList.class, nextStarted(detail));
		await(() -> texts(audio).contains(audio.getString(R.string.null_data)));
		audio.findViewById(R.id.layout_previous).performClick();
		assertEquals("没有录音喔~", toast());
		// Clearing the toasts means the second check passes only on a toast shown by the next
		// button.
		ShadowToast.reset();
		audio.findViewById(R.id.layout_next).performClick();
		assertEquals("没有录音喔~", toast());
	}

	@Test
	public void j50ReadersByChaptersReadAndByLikes() {
		signIn("13900000127");
		// Three chapters of b1 by u1 and two of b2 by u2 give read counts of 3 and 2.
		finishSet("b1", "u1", "u1", "u1");
		finishSet("b2", "u2", "u2");
		// Index 0 is the last recording inserted, b2's chapter 2 by u2, so u2 leads the likes 2 to
		// 0 while u1 leads the chapters read.
		server.store().recordings.get(0).getJSONArray("likers").addAll(java.util.Arrays.asList("u3", "u4"));
		ActivityBlindBookList books = start(ActivityBlindBookList.class);
		// The title bar's right button on the book list opens the leaderboard.
		books.getRight1().performClick();
		final AkiraActivity board = start(AkiraActivity.class, nextStarted(books));
		final ListView most = (ListView) board.findViewById(R.id.lv_akira_count);
		await(() -> most.getChildCount() == 2 && ((ListView) board.findViewById(R.id.lv_akira_praise)).getCount() == 2);
		// The list sorted by chapters read must place the 3-chapter reader above the 2-chapter
		// reader.
		assertTrue(texts(board), texts(board).contains("林小夏\n已读3节") && texts(board).indexOf("林小夏") < texts(board).indexOf("周航\n已读2节"));
		board.findViewById(R.id.rb_2).performClick();
		advance(50);
		// The second tab sorts by likes, which reverses the order.
		assertTrue(texts(board), texts(board).contains("周航\n获赞2次") && texts(board).indexOf("周航") < texts(board).indexOf("林小夏\n获赞0次"));
	}
}
