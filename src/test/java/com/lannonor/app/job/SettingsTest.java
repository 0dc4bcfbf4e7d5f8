/*
 * Drives the settings and feedback screens under Robolectric against `server`. The first test
 * writes a cache file and checks that clearing removes it at once, then idles the main looper so
 * the delayed completion label appears. It also flips the auto-update preference, waits for the
 * asynchronous update check, and follows the about row into the web screen. The second test starts
 * the main screen so the service phone gets stored, then submits feedback, which the server
 * records with the signed-in user's id and the app version, and finally dials the service number.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityBoot;
import com.lannonor.app.activity.ActivityFeedback;
import com.lannonor.app.activity.ActivitySetting;
import com.lannonor.app.activity.ActivityWeb;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.utils.PreferencesHelper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** J08 settings (cache, auto-update, update check, about), J10 feedback and the service phone. */
public class SettingsTest extends AccountSteps {
	@Test
	public void settingsClearTheCacheSwitchAutoUpdateCheckForUpdatesAndShowAbout() throws Exception {
		ActivitySetting setting = start(ActivitySetting.class);
		// The update row shows the installed version label before any check.
		assertEquals("V.1.0", text(setting, R.id.tv_update_content));
		File cached = new File(setting.getCacheDir(), "image.cache");
		// A 4096-byte file in the cache dir gives the clear action something to remove.
		Files.write(cached.toPath(), new byte[4096]);
		TextView cache = (TextView) setting.findViewById(R.id.tv_clear_content);
		setting.findViewById(R.id.layout_clear).performClick();
		assertEquals("正在后台清理~", toast());
		// Deletion is already done when the click returns, while the label still reads in
		// progress.
		assertEquals("正在清理中...", cache.getText().toString());
		assertFalse(cached.exists());
		// Idling the main looper for two seconds runs the delayed completion, which sets the size
		// label to 0.00KB.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0.00KB", cache.getText().toString());
		assertEquals("后台清理完成~", toast());

		// The preference reads as true when unset, and one click on the switch stores false.
		assertTrue(PreferencesHelper.getBooleanAttr(setting, "is_update_auto", true));
		setting.findViewById(R.id.btn_update_auto).performClick();
		assertFalse(PreferencesHelper.getBooleanAttr(setting, "is_update_auto", true));

		setting.findViewById(R.id.layout_update).performClick();
		assertEquals("开始检查~", toast());
		// The update check answers asynchronously, so the test waits for its result toast.
		await(() -> "当前已经是最新版本了喔~".equals(toast()));

		setting.findViewById(R.id.layout_about).performClick();
		Intent about = started(setting, ActivityWeb.class);
		assertEquals("http://company.example/app/about/about.html", about.getStringExtra("url"));
		// The url extra of the about Intent must be the same one the web view loads.
		ActivityWeb web = start(ActivityWeb.class, about);
		assertEquals("关于我们", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://company.example/app/about/about.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSubmittedAndTheServicePhoneDialled() {
		JSONObject me = signIn("13812345678");
		final MainActivity main = start(MainActivity.class);
		started(main, ActivityBoot.class);
		// Starting the main screen and its boot screen stores the service phone preference, and
		// the feedback screen shows this number.
		await(() -> PreferencesHelper.getStringAttr(main, "phone_service", null) != null);
		ActivitySetting setting = start(ActivitySetting.class);
		setting.findViewById(R.id.layout_feedback).performClick();
		final ActivityFeedback feedback = start(ActivityFeedback.class, started(setting, ActivityFeedback.class));
		// Submit stays disabled until some content is typed.
		assertFalse(feedback.findViewById(R.id.btn_submit).isEnabled());
		type(feedback, R.id.edt_content, "希望增加夜间模式");
		feedback.findViewById(R.id.btn_submit).performClick();
		awaitDialog();
		assertEquals("提交成功", dialogText());
		// The newest feedback is the last entry in the store.
		JSONObject sent = server.store().feedbacks.get(server.store().feedbacks.size() - 1);
		assertEquals("希望增加夜间模式", sent.getString("content"));
		assertEquals(me.getString("id"), sent.getString("uid"));
		assertEquals("1.0", sent.getString("app_version"));
		// The left button of the success dialog closes the feedback screen.
		clickDialog(R.id.btn_left);
		assertTrue(feedback.isFinishing());

		String tel = server.store().settings.getString("service_tel");
		ActivityFeedback again = start(ActivityFeedback.class);
		assertEquals(tel, ((TextView) again.findViewById(R.id.tv_service_phone)).getText().toString());
		again.findViewById(R.id.layout_service_phone).performClick();
		Intent dial = nextStarted(again);
		// Tapping the phone row only opens the dialer with the number; it places no call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + tel, dial.getDataString());
	}
}
