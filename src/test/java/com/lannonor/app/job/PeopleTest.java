/*
 * Drives the nearby-people list and map, the filter screen, the schools tab and the events list of
 * MainActivity under Robolectric, against the test server that JobTestBase provides, and checks
 * what each list shows and which activity each tap starts. Each test starts the main screen, waits
 * on list counts, and follows a started intent by building that activity with start and handing
 * its result back with deliver. The tab fragments and BaseInfo are static and shared by all tests,
 * so they are reset before each test and the location properties are cleared after it.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityExerciseDetail;
import com.lannonor.app.activity.ActivityFilter;
import com.lannonor.app.activity.ActivityReport;
import com.lannonor.app.activity.ActivitySchoolList;
import com.lannonor.app.activity.ActivitySkillEdit;
import com.lannonor.app.activity.ActivitySkillList;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.activity.UserListActivity;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.fragment.FragmentNavi_1_2;
import com.lannonor.app.fragment.FragmentNavi_1_3;
import com.lannonor.app.fragment.FragmentNavi_2;
import com.lannonor.app.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** J19-J22: nearby people (list, map), the filter, schools, events. */
public class PeopleTest extends JobTestBase {
	/** The tab fragments are process-wide singletons: they outlive a host, with its filters and map state. */
	@Before
	public void freshTabs() throws Exception {
		set(FragmentNavi_1_2.getInstance(), "isFirstLoc", true);
		// Clears the same filter fields on both tab singletons: gender goes to an empty string,
		// and city, school and skill category go to null, so a filter submitted in one test does
		// not narrow the lists of the next.
		for (Object tab : new Object[]{FragmentNavi_1_2.getInstance(), FragmentNavi_2.getInstance()}) {
			set(tab, "gender", "");
			for (String name : new String[]{"city", "school", "skillCate"})
				set(tab, name, null);
		}
		// BaseInfo.list_address is static, so addresses loaded in an earlier test would otherwise
		// still be there when the next filter dialog opens.
		BaseInfo.list_address.clear();
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// getDeclaredField needs the exact runtime class; a field declared on a superclass is not
		// found here.
		Field field = target.getClass().getDeclaredField(name);
		// The tab fields are not public, so access checks are turned off before the write.
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Only nearbyListMapAndSkillAdd sets these properties; clearing them after every test keeps
	 * that location fix from reaching the other tests.
	 */
	@After
	public void forgetTheFix() {
		System.clearProperty("lannonor.lat");
		System.clearProperty("lannonor.lng");
	}

	/**
	 * setup() takes the activity through create, start and resume, and frames() runs before any
	 * caller queries its views.
	 */
	private MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		frames();
		return main;
	}

	@Test
	public void nearbyListMapAndSkillAdd() {
		// the location fix puts the map on 周航 (u2)
		System.setProperty("lannonor.lat", "39.9100");
		// Both properties are set before startMain, so the activity reads them on its first
		// location request.
		System.setProperty("lannonor.lng", "116.4010");
		final MainActivity main = startMain();
		final ListView lv = (ListView) main.findViewById(R.id.lv_user);
		// The list fills asynchronously from the server, so the test polls until four users are
		// listed instead of asserting at once.
		await(() -> lv.getCount() == 4);
		frames();
		assertTrue(texts(lv).startsWith("周航"));
		// The right title button opens ActivityFilter, and it shows only while the list is in
		// front.
		assertEquals(View.VISIBLE, main.getRight1().getVisibility());
		// Taps row 0 with id 0; the profile it opens is identified only by the user_id extra.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent profile = started(main, ActivityUserInfo.class);
		assertEquals("u2", profile.getStringExtra("user_id"));

		// The switch hides the list and shows the map, which also hides the filter button.
		main.findViewById(R.id.layout_switch).performClick();
		MapView mapView = (MapView) main.findViewById(R.id.layout_map);
		assertEquals(View.VISIBLE, mapView.getVisibility());
		assertEquals(View.GONE, main.getRight1().getVisibility());
		final BaiduMap map = mapView.getMap();
		// At the starting zoom every nearby user collapses into one marker, so a count of 1 marks
		// the map as drawn.
		await(() -> map.getMarkers().size() == 1);
		// The marker listener is invoked directly with the marker object instead of a simulated
		// touch.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
		assertEquals("u2", nextStarted(main).getStringExtra("user_id"));

		// zoomed out, 周航 and 陈默 share one marker
		final Marker single = map.getMarkers().get(0);
		map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.9100, 116.4010), 13));
		// The count is 1 both before and after the zoom, so the test also waits for a different
		// Marker object; a count check alone would pass before the markers are rebuilt.
		await(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0) != single);
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
		// A marker that stands for several users opens UserListActivity instead of a single
		// profile.
		Intent group = started(main, UserListActivity.class);
		UserListActivity list = start(UserListActivity.class, group);
		ListView users = (ListView) list.findViewById(R.id.lv_user);
		frames();
		assertEquals(2, users.getCount());
		assertTrue(texts(users).contains("陈默"));
		// Row 1 of the two grouped users leads to u3, so the group keeps both users in a fixed
		// order.
		users.performItemClick(users.getChildAt(1), 1, 1);
		assertEquals("u3", nextStarted(list).getStringExtra("user_id"));

		// The location button recentres the map, and its zoom is expected to end at 18.
		main.findViewById(R.id.layout_location).performClick();
		await(() -> map.getMapStatus().zoom == 18);

		// the first "+" shows the tips, tapping them opens the skill editor
		main.findViewById(R.id.layout_add).performClick();
		assertEquals(View.VISIBLE, main.getImg_tipsVisibility());
		main.getImg_tips().performClick();
		assertEquals(View.GONE, main.getImg_tipsVisibility());
		started(main, ActivitySkillEdit.class);
	}

	@Test
	public void filterReloadsNearby() {
		// This test sets the location through BaseInfo instead of the system properties.
		BaseInfo.location_lat = 39.9087;
		BaseInfo.location_lng = 116.3975;
		final MainActivity main = startMain();
		final ListView lv = (ListView) main.findViewById(R.id.lv_user);
		await(() -> lv.getCount() == 4);
		main.getRight1().performClick();
		Intent toFilter = started(main, ActivityFilter.class);
		final ActivityFilter filter = start(ActivityFilter.class, toFilter);
		filter.findViewById(R.id.rb_woman).performClick();
		// The province row is tapped only after it has been enabled.
		await(() -> filter.findViewById(R.id.layout_province).isEnabled());
		filter.findViewById(R.id.layout_province).performClick();
		assertTrue(dialogTexts().contains("请选择所在城市"));
		((WheelView) dialog().findViewById(R.id.wv_content_1)).setCurrentItem(1);
		clickDialog(R.id.btn_left);
		assertEquals("北京市", ((TextView) filter.findViewById(R.id.tv_province_content)).getText().toString());

		filter.findViewById(R.id.layout_school).performClick();
		Intent toSchool = nextStarted(filter);
		final ActivitySchoolList schools = start(ActivitySchoolList.class, toSchool);
		final ListView lvSchool = (ListView) schools.findViewById(R.id.lv_school);
		await(() -> lvSchool.getCount() > 0);
		clickText(lvSchool, "清华大学");
		// Hands the school screen's result back to the filter, which then shows the chosen school.
		deliver(filter, schools);

		filter.findViewById(R.id.layout_skill).performClick();
		Intent toSkill = nextStarted(filter);
		final ActivitySkillList skills = start(ActivitySkillList.class, toSkill);
		final GridView gv = (GridView) skills.findViewById(R.id.gv_child);
		await(() -> gv.getCount() > 0);
		clickText(gv, "外语陪练");
		deliver(filter, skills);
		// texts ends each view's text with a newline, so a trailing newline matches a whole view
		// text, not just part of one.
		assertTrue(texts(filter).contains("清华大学\n"));
		assertTrue(texts(filter).contains("外语陪练\n"));

		filter.findViewById(R.id.btn_submit).performClick();
		// Submitting returns the filter to the main screen, and the nearby list reloads with it.
		deliver(main, filter);
		await(() -> lv.getCount() == 1);
		frames();
		assertTrue(texts(lv).startsWith("苏晴"));
	}

	@Test
	public void filterCityGuards() {
		// Appends an area with no sub-areas, which puts it last on the city wheel.
		JSONArray areas = server.store().seed.getJSONArray("areas");
		areas.add(JSON.parseObject("{id:'99',name:'海外',sub:[]}"));
		// The filter is started directly with an empty bundle, so it begins with no earlier
		// choices.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFilter.class).putExtra("bundle", new Bundle());
		final ActivityFilter filter = start(ActivityFilter.class, intent);
		filter.findViewById(R.id.layout_country).performClick();
		assertEquals("暂未开放其他国家~", toast());
		await(() -> filter.findViewById(R.id.layout_province).isEnabled());
		filter.findViewById(R.id.layout_province).performClick();
		// "全部" comes first on this wheel
		((WheelView) dialog().findViewById(R.id.wv_content_1)).setCurrentItem(areas.size());
		clickDialog(R.id.btn_left);
		assertEquals("请选择正确的城市", toast());
		// After a rejected choice the dialog stays open, so the user can pick again.
		assertTrue(dialog().isShowing());
	}

	@Test
	public void schoolsTabProvidersAndFilter() {
		BaseInfo.location_lat = 39.9087;
		BaseInfo.location_lng = 116.3975;
		final MainActivity main = startMain();
		main.findViewById(R.id.rb_navigation_2).performClick();
		final View tab = FragmentNavi_2.getInstance().getView();
		final ListView hot = (ListView) tab.findViewById(R.id.lv_school);
		// The hot list holds four rows, and one of them is the count header checked next.
		await(() -> hot.getCount() == 4);
		frames();
		assertTrue(texts(hot).contains("我们已支持共计超过5所高校"));
		// Picking a school swaps the hot list for that school's users and puts the school name in
		// the title.
		clickText(hot, "北京大学");
		final ListView users = (ListView) tab.findViewById(R.id.lv_user);
		await(() -> users.getCount() == 1);
		assertEquals("北京大学", ((TextView) main.findViewById(R.id.layout_title).findViewById(R.id.tv_title)).getText().toString());
		// The left title button goes back from the user list to the hot list.
		main.getLeft1().performClick();
		assertEquals(View.VISIBLE, hot.getVisibility());

		// The first child opens the full school list.
		hot.getChildAt(0).performClick();
		Intent toSchools = nextStarted(main);
		final ActivitySchoolList schools = start(ActivitySchoolList.class, toSchools);
		final ListView all = (ListView) schools.findViewById(R.id.lv_school);
		// The full list has seven rows, grouped under region headings.
		await(() -> all.getCount() == 7);
		frames();
		assertTrue(texts(all).startsWith("北京市"));
		assertTrue(texts(all).contains("其他"));
		// Typing into the search box fills a separate list, lv_search.
		type(schools, R.id.edt_search, "清华");
		ListView found = (ListView) schools.findViewById(R.id.lv_search);
		assertEquals(1, found.getCount());
		clickText(found, "清华大学");
		deliver(main, schools);
		await(() -> users.getCount() == 2);

		main.getRight1().performClick();
		Intent toFilter = nextStarted(main);
		ActivityFilter filter = start(ActivityFilter.class, toFilter);
		filter.findViewById(R.id.rb_woman).performClick();
		filter.findViewById(R.id.btn_submit).performClick();
		deliver(main, filter);
		// The gender filter narrows this school's two users down to one.
		await(() -> users.getCount() == 1);
		clickText(users, "苏晴");
		assertEquals("u4", nextStarted(main).getStringExtra("user_id"));
	}

	@Test
	public void eventsListDetailLikeCallShareReport() {
		final String me = signIn("13800000001").getString("id");
		// The first event gets a fresh likers array that the test keeps, so each like and unlike
		// can be seen in the server store.
		final JSONArray likers = new JSONArray();
		server.store().seed.getJSONArray("events").getJSONObject(0).put("likers", likers);
		final MainActivity main = startMain();
		main.findViewById(R.id.rb_3).performClick();
		final ListView events = (ListView) FragmentNavi_1_3.getInstance().getView().findViewById(R.id.lv_exercise);
		await(() -> events.getCount() == 3);
		clickText(events, "校园音乐节");
		Intent toDetail = nextStarted(main);
		final ActivityExerciseDetail detail = start(ActivityExerciseDetail.class, toDetail);
		// The submit button is enabled only once the detail has loaded, so the texts are read
		// after that.
		await(() -> detail.findViewById(R.id.btn_submit).isEnabled());
		assertTrue(texts(detail).contains("北京大学百年纪念讲堂"));

		View like = detail.findViewById(R.id.cb_praise);
		// Like, unlike, like: each tap flips the state on the server, and the event ends up liked
		// once.
		like.performClick();
		await(() -> likers.contains(me));
		like.performClick();
		await(() -> likers.isEmpty());
		like.performClick();
		await(() -> likers.contains(me));

		detail.findViewById(R.id.btn_submit).performClick();
		Intent dial = nextStarted(detail);
		// The submit button starts a dial intent for the event's phone number; it does not place
		// the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62750000", dial.getDataString());

		detail.getRight1().performClick();
		((ViewGroup) popup().findViewById(R.id.gv_share)).getChildAt(0).performClick();
		// The first share target receives the event title.
		assertEquals("校园音乐节", OnekeyShare.last.title);
		popup().findViewById(R.id.btn_report).performClick();
		Intent report = started(detail, ActivityReport.class);
		// The report target combines a type and the event id.
		assertEquals("exercise:e1", report.getStringExtra("target"));

		back(detail);
		// Returning the detail's result to the main screen refreshes the list, which now shows the
		// one like.
		deliver(main, detail);
		frames();
		assertTrue(texts(events).startsWith("校园音乐节"));
		assertEquals("1", ((TextView) events.getChildAt(0).findViewById(R.id.tv_count_praise)).getText().toString());
	}
}
