/*
 * Exercises ActivityUserInfo both as another user's profile and as the signed-in user's own
 * editable profile, together with ActivityLabelSelect, against the JobTestBase test server. Tests
 * seed the server store, drive the screens, and then assert on the store's JSON or on the shown
 * texts. Small helpers stand in for the outside world: they answer camera, gallery and crop
 * intents with files written where asked, turn dialog wheels and confirm them, and read a screen's
 * private label list by reflection. Static BaseInfo caches are cleared before each test, because
 * the profile screen shows a cached user before the server answers.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityLabelSelect;
import com.lannonor.app.activity.ActivityRatingList;
import com.lannonor.app.activity.ActivitySchoolList;
import com.lannonor.app.activity.ActivitySkillEdit;
import com.lannonor.app.activity.ActivitySkillManager;
import com.lannonor.app.activity.ActivitySkillDetail;
import com.lannonor.app.activity.ActivityTopicDetailList;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.PhotoScaleActivity;
import com.lannonor.app.base.activity.VideoActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Label;
import com.lannonor.app.view.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** J23-J25: a user's profile and its like box, editing my profile, labels. */
public class ProfileTest extends JobTestBase {
	@Before
	public void noCaches() {
		// profileShowsCacheThenServerAndLikes fills this cache with a renamed copy of a user, and
		// that copy would otherwise reach later tests.
		BaseInfo.list_user_cache.clear();
		BaseInfo.list_address.clear();
		BaseInfo.list_horoscope.clear();
	}

	/** Taps the view that shows exactly this text. */
	private static void tap(View root, String text) {
		// The expected text doubles as the failure message, and the test fails unless exactly one
		// view matches.
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	@Test
	public void profileShowsCacheThenServerAndLikes() {
		final String me = signIn("13800000002").getString("id");
		JSONObject u1 = server.store().users.get("u1");
		// Files are served from the same base URL with the API segment swapped for the files one,
		// so the seeded video URLs resolve against the test server.
		String files = server.baseUrl().replace("/@api/", "/files/");
		u1.getJSONArray("videos").add(JSON.parseObject("{id:'pv1',file_id:'fv1',url:'" + files + "video/v1.mp4',url_320:'"
				+ files + "video/v1_320.mp4',url_640:'',duration:5}"));
		// Keeps the id of the last product owned by u1 and stays null if u1 has none; the rating
		// below is tied to that product.
		String product = null;
		for (JSONObject p : server.store().products.values())
			if (p.getString("user_id").equals("u1"))
				product = p.getString("id");
		server.store().ratings.add(JSON.parseObject("{id:'rt1',star:5,description:'讲得很清楚',datetime:'2016-05-01 10:00',"
				+ "buyer:'u2',seller:'u1',product_id:'" + product + "'}"));
		server.store().feeds.add(JSON.parseObject("{id:'fd1',uid:'u1',body:'今天讲了函数',photos:[],anonymous:false,datetime:'2016-05-01 10:00',"
				+ "visits:0,likers:[],awarders:[],replies:[]}"));
		// a copy from an earlier visit, when her name was another
		NetHelper.getInstance().getUserInfo("u1", new Answer() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// Renames the fetched user before caching it, so the cached name differs from the
				// server's and shows which of the two the screen displays.
				responseInfo.getUser().setName("旧名字");
				BaseInfo.list_user_cache.add(responseInfo.getUser());
			}
		});
		// The request is asynchronous, so the test waits until the copy is in the cache before
		// opening the profile.
		await(() -> !BaseInfo.list_user_cache.isEmpty());

		final ActivityUserInfo screen;
		// Holding the store's monitor while the activity is set up keeps the server from answering
		// until the block exits.
		synchronized (server.store()) {
			// the server waits: what shows now is the cached copy, with the actions still off
			screen = Robolectric.buildActivity(ActivityUserInfo.class,
					new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfo.class).putExtra("user_id", "u1")).setup().get();
			assertEquals("旧名字", text(screen, R.id.tv_name));
			assertFalse(screen.findViewById(R.id.btn_chat).isEnabled());
		}
		// The chat button is enabled once the server's copy has been applied, and the name then
		// changes from the cached one to the server's.
		await(() -> screen.findViewById(R.id.btn_chat).isEnabled());
		frames();
		assertEquals("林小夏", text(screen, R.id.tv_name));
		String shown = texts(screen);
		// The whole shown text is the failure message, so a miss shows everything the screen held.
		assertTrue(shown, shown.contains("数学不难，慢慢来") && shown.contains("北京大学") && shown.contains("耐心 | 2"));
		assertTrue(shown.contains("讲得很清楚") && shown.contains("家教") && shown.contains("今天讲了函数"));
		// The count comes from the single rating seeded above.
		assertEquals("(1)", text(screen, R.id.tv_rating_content));

		screen.findViewById(R.id.cb_praise).performClick();
		final JSONArray likers = u1.getJSONArray("likers");
		// The like goes to the server's likers array for u1, and the count on screen follows it: 1
		// after the like, 0 after the unlike.
		await(() -> likers.contains(me));
		assertEquals("1", text(screen, R.id.tv_count_praise));
		screen.findViewById(R.id.cb_praise).performClick();
		await(() -> likers.isEmpty());
		assertEquals("0", text(screen, R.id.tv_count_praise));

		((ViewGroup) screen.findViewById(R.id.gv_photo)).getChildAt(1).findViewById(R.id.img_img).performClick();
		Intent photo = started(screen, PhotoScaleActivity.class);
		// Tapping the second photo opens the viewer at position 1 with both photo URLs.
		assertEquals(1, photo.getIntExtra("position", -1));
		assertEquals(2, photo.getStringArrayExtra("imgUrls").length);

		((ViewPager) screen.findViewById(R.id.cb_photo)).getChildAt(0).findViewById(R.id.img_img).performClick();
		Intent toVideo = nextStarted(screen);
		VideoActivity video = start(VideoActivity.class, toVideo);
		// The video screen lists the 320 URL under its quality label.
		assertTrue(texts(video).contains("标清\n" + files + "video/v1_320.mp4"));
		// The close control is found by its text, and tapping it finishes the video screen.
		tap(video.findViewById(R.id.video_player), "关闭");
		assertTrue(video.isFinishing());

		ListView skills = (ListView) screen.findViewById(R.id.lv_skill);
		// The skill row, the rating section and the news section each start their own activity.
		skills.performItemClick(skills.getChildAt(0), 0, 0);
		started(screen, ActivitySkillDetail.class);
		screen.findViewById(R.id.layout_rating).performClick();
		started(screen, ActivityRatingList.class);
		screen.findViewById(R.id.layout_news).performClick();
		started(screen, ActivityTopicDetailList.class);
	}

	/** Other user's profile, loaded, with its label screen opened. */
	private ActivityLabelSelect openLabels(ActivityUserInfo[] profile) {
		// The profile is also returned through profile[0] so that callers can deliver the label
		// screen's result back to it.
		final ActivityUserInfo screen = profile("u1");
		screen.findViewById(R.id.tv_add_label).performClick();
		profile[0] = screen;
		// The intent the profile started goes through parceled() before the label screen is built
		// from it.
		return start(ActivityLabelSelect.class, parceled(started(screen, ActivityLabelSelect.class)));
	}

	/** The labels the screen holds. */
	@SuppressWarnings("unchecked")
	private static List<Label> held(ActivityLabelSelect screen) throws Exception {
		// data_exist is private, so it is read by reflection; the cast is unchecked and trusts the
		// field's element type.
		Field field = ActivityLabelSelect.class.getDeclaredField("data_exist");
		field.setAccessible(true);
		return (List<Label>) field.get(screen);
	}

	@Test
	public void labelsAddLikeUnlike() {
		final String me = signIn("13800000002").getString("id");
		// u1 starts with one tag, which already has two likers.
		final JSONArray tags = server.store().users.get("u1").getJSONArray("tags");
		ActivityUserInfo[] profile = new ActivityUserInfo[1];
		final ActivityLabelSelect labels = openLabels(profile);
		type(labels, R.id.edt_label, "靠谱");
		labels.findViewById(R.id.layout_put).performClick();
		// Adding a label creates a second tag on the server, with the signed-in user as its only
		// liker.
		await(() -> tags.size() == 2 && tags.getJSONObject(1).getJSONArray("likers").contains(me));
		// the new label can be toggled once the answer has given it its id
		await(() -> held(labels).get(1).getId() != null);
		ViewGroup chips = (ViewGroup) labels.findViewById(R.id.layout_exist);
		assertEquals("耐心 | 2\n靠谱 | 1\n", texts(chips));

		// Liking the first tag raises it from 2 to 3.
		chips.getChildAt(0).findViewById(R.id.cb_label).performClick();
		await(() -> tags.getJSONObject(0).getJSONArray("likers").contains(me));
		// The new tag's only liker is the signed-in user, so unliking it removes the tag from the
		// server list entirely, and only the first chip is left.
		chips.getChildAt(1).findViewById(R.id.cb_label).performClick();
		await(() -> tags.size() == 1);
		assertEquals("耐心 | 3\n", texts(chips));

		back(labels);
		deliver(profile[0], labels);
		// The profile shows one label after the result is delivered, with the raised count.
		assertEquals("(1)", text(profile[0], R.id.tv_label_content));
		assertTrue(texts(profile[0]).contains("耐心 | 3"));
	}

	@Test
	public void labelGuards() {
		signIn("13800000002");
		ActivityLabelSelect labels = openLabels(new ActivityUserInfo[1]);
		// An empty input is rejected with a toast before any request is sent.
		labels.findViewById(R.id.layout_put).performClick();
		assertEquals("请输入标签内容", toast());
		type(labels, R.id.edt_label, "耐心");
		labels.findViewById(R.id.layout_put).performClick();
		// A label that matches an existing one is refused, and the chip count stays at 1.
		assertEquals("不能添加重复标签", toast());
		assertEquals(1, ((ViewGroup) labels.findViewById(R.id.layout_exist)).getChildCount());
	}

	/** Presses a button of the upload pop-up and answers the camera or gallery it starts with a file. */
	private void pick(ActivityUserInfo screen, int button, String name) throws IOException {
		// A camera intent carries EXTRA_OUTPUT: the file is written at that path and the result
		// has no data. A gallery intent does not: the file goes into the cache dir and its file
		// Uri is returned as the result data.
		popup().findViewById(button).performClick();
		Intent asked = nextStarted(screen);
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = out != null ? new File(out.getPath()) : new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), ("picture " + name).getBytes());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(file)));
	}

	/** Answers the crop screen the app starts: the cropped picture is written where it asked. */
	private void crop(ActivityUserInfo screen) throws IOException {
		Intent crop = nextStarted(screen);
		// After a picture is picked, the app asks for a crop, and the cropped bytes must appear at
		// the crop's EXTRA_OUTPUT.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), "cropped".getBytes());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** Turns the wheels of the shown field dialog and confirms it. */
	private static void choose(ActivityUserInfo screen, int row, int... items) {
		screen.findViewById(row).performClick();
		// A dialog with wv_content has one wheel; otherwise three wheels are used in order. Items
		// are applied to the wheels in order, so with fewer items the later wheels keep their
		// position.
		int[] wheels = dialog().findViewById(R.id.wv_content) != null ? new int[]{R.id.wv_content}
				: new int[]{R.id.wv_content_1, R.id.wv_content_2, R.id.wv_content_3};
		for (int i = 0; i < items.length; i++)
			((WheelView) dialog().findViewById(wheels[i])).setCurrentItem(items[i]);
		clickDialog(R.id.btn_left);
	}

	private ActivityUserInfo openMine() {
		// Without a user_id extra the screen opens the signed-in user's own profile.
		final ActivityUserInfo screen = start(ActivityUserInfo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfo.class));
		await(() -> screen.getRight1().isEnabled());
		// The right button toggles edit mode, and in edit mode its label changes to save.
		screen.getRight1().performClick();
		assertEquals("保存", ((TextView) screen.getRight1()).getText().toString());
		return screen;
	}

	private void awaitToast(final String text) {
		// Uploads answer asynchronously, so the latest toast is polled until it matches.
		await(() -> text.equals(toast()));
	}

	@Test
	public void editMyProfile() throws IOException {
		final JSONObject me = signIn("13800000003");
		// Seeds a skill with state 3 for the signed-in user, so the skill row below has an entry
		// to open.
		JSONObject skill = JSON.parseObject("{id:'sk90',category_id:'c22',state:3,datetime:'2016-05-01 10:00',description:'证件照',photos:[],"
				+ "prices:[{id:'pr90',name:'证件照',price:20,unit:'次'}]}");
		skill.put("user_id", me.getString("id"));
		server.store().products.put("sk90", skill);
		String files = server.baseUrl().replace("/@api/", "/files/");
		// Seeds one photo, so the grid starts with that photo plus the add cell at index 1.
		me.getJSONArray("photos").add(JSON.parseObject("{id:'p90',file_id:'f90',url:'" + files + "seed/p90.png',url_320:'',url_640:'',duration:0}"));
		BaseInfo.location_lat = 39.9087;
		BaseInfo.location_lng = 116.3975;
		final ActivityUserInfo screen = openMine();

		screen.findViewById(R.id.img_avatar).performClick();
		// The avatar goes through the gallery branch of pick, and then a crop.
		pick(screen, R.id.btn_local, "avatar.jpg");
		crop(screen);
		awaitToast("头像更新成功");
		assertTrue(me.getString("avatar").endsWith(".jpg"));

		final JSONArray photos = me.getJSONArray("photos"), videos = me.getJSONArray("videos");
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.gv_photo);
		grid.getChildAt(1).findViewById(R.id.layout_add).performClick();
		pick(screen, R.id.btn_camera, "camera.jpg");
		crop(screen);
		// The camera photo is uploaded after its crop, and the server then holds two photos.
		await(() -> photos.size() == 2 && "上传成功".equals(toast()));
		screen.findViewById(R.id.layout_cb_photo).findViewById(R.id.layout_add).performClick();
		assertEquals("本地视频", ((TextView) popup().findViewById(R.id.btn_local)).getText().toString());
		// The video is picked from local files and goes through no crop.
		pick(screen, R.id.btn_local, "clip.mp4");
		await(() -> videos.size() == 1);
		assertTrue(videos.getJSONObject(0).getString("url").contains("/files/video/"));
		frames();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.cb_photo)).getAdapter().getCount());

		// Deleting the seeded photo leaves the uploaded jpg, and the grid has two children again:
		// one photo and the add cell.
		grid.getChildAt(0).findViewById(R.id.layout_del).performClick();
		assertTrue(dialogTexts().contains("是否确认删除？"));
		clickDialog(R.id.btn_right);
		await(() -> photos.size() == 1);
		assertTrue(photos.getJSONObject(0).getString("url").endsWith(".jpg"));
		assertEquals(2, grid.getChildCount());

		type(screen, R.id.edt_name_content, "周小舟");
		type(screen, R.id.edt_major_content, "化学");
		// Gender index 1 is saved as 2, as asserted below.
		choose(screen, R.id.layout_gender, 1);
		int yearNow = Calendar.getInstance().get(Calendar.YEAR);
		// The year wheel is taken to start 100 years before the current year, so the index is the
		// target year minus that first year. The month and day indices 4 and 19 are the fifth
		// month and the twentieth day, which gives the birthday asserted after saving.
		choose(screen, R.id.layout_age, 1998 - (yearNow - 100), 4, 19);
		// The horoscope follows from the birthday and is not picked separately.
		assertEquals("金牛座", text(screen, R.id.tv_horoscope_content));
		// Address indices 1 and 0 pick the second province and its first city.
		choose(screen, R.id.layout_address, 1, 0);
		assertEquals("上海 - 上海市", text(screen, R.id.tv_address_content));
		// Favourite-horoscope index 6 is saved as "7"; indices 0 on the two yes/no rows save true.
		choose(screen, R.id.layout_horoscope_like, 6);
		choose(screen, R.id.layout_single, 0);
		choose(screen, R.id.layout_loser_love, 0);

		screen.findViewById(R.id.layout_school).performClick();
		Intent toSchool = nextStarted(screen);
		final ActivitySchoolList schools = start(ActivitySchoolList.class, toSchool);
		final ListView list = (ListView) schools.findViewById(R.id.lv_school);
		await(() -> list.getCount() > 0);
		clickText(list, "清华大学");
		deliver(screen, schools);
		assertEquals("清华大学", text(screen, R.id.tv_school_content));
		ListView skills = (ListView) screen.findViewById(R.id.lv_skill);
		skills.performItemClick(skills.getChildAt(0), 0, 0);
		started(screen, ActivitySkillEdit.class);
		screen.findViewById(R.id.layout_skill).performClick();
		started(screen, ActivitySkillManager.class);

		// Only this save sends the fields; until then they live on the screen alone.
		screen.getRight1().performClick();
		awaitToast("保存成功");
		assertEquals("编辑", ((TextView) screen.getRight1()).getText().toString());
		assertEquals("周小舟", me.getString("name"));
		assertEquals(2, me.getIntValue("gender"));
		assertEquals("1998-05-20", me.getString("birthday"));
		assertEquals("s2", me.getString("school_id"));
		assertEquals("3101", me.getString("city_id"));
		assertEquals("2", me.getString("horoscope"));
		assertEquals("7", me.getString("friendly_horoscope"));
		assertEquals("化学", me.getString("major"));
		assertTrue(me.getBooleanValue("is_single") && me.getBooleanValue("can_accept_losers"));
		back(screen);
		assertTrue(screen.isFinishing());
		// After a save, back finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	private static String saveSays(ActivityUserInfo screen) {
		// Clicks save, reads the dialog's message and dismisses it with the left button.
		screen.getRight1().performClick();
		String says = texts(dialog().findViewById(R.id.tv_content));
		clickDialog(R.id.btn_left);
		return says;
	}

	@Test
	public void editGuards() throws IOException {
		// This user's profile is incomplete, which the back and save guards below depend on.
		final JSONObject me = signIn("13800000004");
		JSONArray areas = server.store().seed.getJSONArray("areas");
		// On this address wheel the appended area is the last item, at index areas.size() - 1,
		// since it has no leading entry.
		areas.add(JSON.parseObject("{id:'99',name:'海外',sub:[]}"));
		final ActivityUserInfo screen = start(ActivityUserInfo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfo.class));
		await(() -> screen.getRight1().isEnabled());
		// Back on an incomplete profile warns that going back signs the user out; the left button
		// keeps the screen open.
		back(screen);
		assertEquals("资料未填写完整，返回将退出登录，是否确定返回？\n", texts(dialog().findViewById(R.id.tv_content)));
		clickDialog(R.id.btn_left);
		assertFalse(screen.isFinishing());

		// The first click enters edit mode, and saveSays then presses save.
		screen.getRight1().performClick();
		// Save checks the avatar first, then the name (empty, then all spaces), then gender, then
		// age, and each check stops at its own message.
		assertEquals("请上传头像\n", saveSays(screen));
		screen.findViewById(R.id.img_avatar).performClick();
		pick(screen, R.id.btn_local, "avatar.jpg");
		crop(screen);
		awaitToast("头像更新成功");
		EditText name = (EditText) screen.findViewById(R.id.edt_name_content);
		name.setText("");
		assertEquals("请填写姓名\n", saveSays(screen));
		name.setText("   ");
		assertEquals("姓名不能全部为空格喔\n", saveSays(screen));
		name.setText("小明");
		assertEquals("请选择性别\n", saveSays(screen));
		choose(screen, R.id.layout_gender, 0);
		assertEquals("请选择年龄\n", saveSays(screen));

		// the 31st, then February: the day wheel keeps an index February has not
		choose(screen, R.id.layout_age, 90, 0, 30);
		choose(screen, R.id.layout_age, 90, 1);
		assertEquals("请选择正确日期", toast());
		// A rejected choice leaves its dialog open, so it is dismissed before the next row is
		// tapped.
		dialog().dismiss();
		choose(screen, R.id.layout_address, areas.size() - 1);
		assertEquals("请选择正确的城市", toast());
		dialog().dismiss();
		// Nothing has been saved, so the server's gender is still 0.
		assertEquals(0, me.getIntValue("gender"));

		back(screen);
		// In edit mode back asks whether to give up the edits: the right button keeps the screen,
		// the left one finishes it.
		assertEquals("是否放弃编辑\n", texts(dialog().findViewById(R.id.tv_content)));
		clickDialog(R.id.btn_right);
		assertFalse(screen.isFinishing());
		back(screen);
		clickDialog(R.id.btn_left);
		assertTrue(screen.isFinishing());
	}
}
