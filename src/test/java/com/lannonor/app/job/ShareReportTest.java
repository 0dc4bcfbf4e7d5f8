/*
 * Covers sharing and reporting under Robolectric. `more` opens a screen's "more" popup, and
 * `tapShare` taps a share grid cell by index. `OnekeyShare.last` holds the latest share request,
 * and its platform, title, text and image are checked against the data on screen or in the store.
 * The report test walks the report form's checks in order, a type first and then a description,
 * before the server stores the report.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityExerciseDetail;
import com.lannonor.app.activity.ActivityReport;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.data.Exercise;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** J28 share a profile or an event through the ShareSDK stand-in; J29 report a user. */
public class ShareReportTest extends SocialBase {
	/** Presses the "more" button and returns the popup's content. */
	private View more(View screen, int button) {
		screen.findViewById(button).performClick();
		// The popup is fetched right after the click, and idling then lets pending work finish
		// before the caller taps inside it.
		View pop = popup();
		idle();
		return pop;
	}

	/**
	 * The cell index picks the platform; the tests use cell 4, cell 0 and cell 2.
	 */
	private static void tapShare(View pop, int index) {
		((ViewGroup) pop.findViewById(R.id.gv_share)).getChildAt(index).performClick();
	}

	@Test
	public void shareProfileAndEventShareWhatTheScreenShows() {
		JSONObject me = signIn("13800000001");
		// the Me tab shares my own profile; its popup has no report button
		View pop = more(meTab(start(MainActivity.class), me.getString("name")), R.id.layout_share);
		// Sharing my own profile offers no report button.
		assertEquals(View.GONE, pop.findViewById(R.id.btn_report).getVisibility());
		tapShare(pop, 4);
		assertEquals(SinaWeibo.NAME, OnekeyShare.last.platform);
		assertEquals(me.getString("name"), OnekeyShare.last.title);
		// (the signed-in user's avatar is kept as its 120px thumbnail)
		assertTrue(OnekeyShare.last.imageUrl.startsWith(me.getString("avatar")));

		ActivityUserInfo info = profile("u1");
		// On someone else's profile the "more" button is the title bar's `right_2`.
		tapShare(more(info.getWindow().getDecorView(), R.id.right_2), 0);
		OnekeyShare oks = OnekeyShare.last;
		JSONObject u1 = server.store().users.get("u1");
		assertEquals(QQ.NAME, oks.platform);
		assertEquals("林小夏", oks.title);
		// The share text is the user's slogan, and the image is the avatar URL unchanged.
		assertEquals(u1.getString("slogan"), oks.text);
		assertEquals(u1.getString("avatar"), oks.imageUrl);
		assertTrue(texts(info).contains(oks.title));

		// Only the id is set; the detail loads the rest, and an enabled submit button shows that
		// loading is done.
		Exercise row = new Exercise();
		row.setId("e1");
		Bundle bundle = new Bundle();
		bundle.putSerializable("exercise", row);
		final ActivityExerciseDetail detail = start(ActivityExerciseDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityExerciseDetail.class).putExtra("bundle", bundle));
		await(() -> detail.findViewById(R.id.btn_submit).isEnabled());
		tapShare(more(detail.getWindow().getDecorView(), R.id.right_1), 2);
		oks = OnekeyShare.last;
		assertEquals(Wechat.NAME, oks.platform);
		assertEquals("校园音乐节", oks.title);
		assertEquals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString(), oks.title);
		// The image URL ends with the event's seed file path.
		assertTrue(oks.imageUrl.endsWith("/files/seed/event_music.png"));
	}

	@Test
	public void reportUserFromProfile() {
		JSONObject me = signIn("13800000001");
		ActivityUserInfo info = profile("u1");
		more(info.getWindow().getDecorView(), R.id.right_2).findViewById(R.id.btn_report).performClick();
		Intent intent = nextStarted(info);
		// The target is the type and the id joined by a colon.
		assertEquals("user:u1", intent.getStringExtra("target"));
		final ActivityReport report = start(ActivityReport.class, intent);
		final ListView types = (ListView) report.findViewById(R.id.lv_report);
		// The wait needs all four report types in the adapter and the rows laid out before a row
		// is tapped.
		await(() -> types.getAdapter().getCount() == 4 && types.getChildCount() > 1);
		View submit = report.findViewById(R.id.right_1);
		assertEquals("提交", ((TextView) submit).getText().toString());

		// Submitting without a type, and then without a description, only shows a toast and stores
		// nothing.
		submit.performClick();
		assertEquals("请选择举报类型", toast());
		// Tapping child 1, the second type, saves type_id "2".
		types.getChildAt(1).findViewById(R.id.layout_root).performClick();
		submit.performClick();
		assertEquals("请输入详细信息", toast());
		assertTrue(server.store().reports.isEmpty());

		type(report, R.id.edt_content, "发广告");
		submit.performClick();
		Dialog dialog = awaitDialog();
		assertEquals("举报成功", text(dialog, R.id.tv_content));
		JSONObject saved = server.store().reports.get(0);
		assertEquals("2", saved.getString("type_id"));
		assertEquals("user:u1", saved.getString("target"));
		assertEquals("发广告", saved.getString("description"));
		assertEquals(me.getString("id"), saved.getString("uid"));
		// The left button of the success dialog closes the report screen.
		dialog.findViewById(R.id.btn_left).performClick();
		assertTrue(report.isFinishing());
	}
}
