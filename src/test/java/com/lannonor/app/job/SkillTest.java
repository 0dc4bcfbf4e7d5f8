/*
 * Tests publishing, editing and managing skills, each reached from the Me tab. The fields `main`
 * and `name` link the helpers: a test sets `name` before `openManager`, which keeps the started
 * main screen in `main`, and `reopenManager` and `deliver` reuse it. `mine` reads the user's
 * skills straight from the store and leaves out those with state 2. State 2 is what a delete
 * leaves, state 1 an offline switch, and state 3 an online switch. The UI steps are checked
 * against these store objects.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivitySkillEdit;
import com.lannonor.app.activity.ActivitySkillList;
import com.lannonor.app.activity.ActivitySkillManager;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Skill;
import com.lannonor.app.fragment.FragmentNavi_4;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J30 publish or edit a skill; J31 manage skills, both from the Me tab's skill-manager row. */
public class SkillTest extends SocialBase {
	/** Me tab → 技能管理. */
	private ActivitySkillManager openManager() {
		// `main` is kept because `reopenManager` and the final delivery use it, and `meTab` needs
		// `name` to be set already.
		main = start(MainActivity.class);
		meTab(main, name);
		return reopenManager();
	}

	private ActivitySkillManager reopenManager() {
		// Clicks the manager row in the Me tab fragment's view, then starts the Intent that the
		// click fired from `main`.
		FragmentNavi_4.getInstance().getView().findViewById(R.id.layout_skill_manager).performClick();
		return start(ActivitySkillManager.class, started(main, ActivitySkillManager.class));
	}

	private MainActivity main;
	private String name;

	/** My skills on the server, deleted ones left out. */
	private List<JSONObject> mine(JSONObject me) {
		// Scans all products and keeps this user's skills whose state is not 2, the state a delete
		// leaves.
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : server.store().products.values())
			if (p.getString("user_id").equals(me.getString("id")) && p.getIntValue("state") != 2)
				list.add(p);
		return list;
	}

	/** The category row → ActivitySkillList → the named skill, handed back as the host would. */
	private void pickCategory(ActivitySkillEdit edit, String skill) {
		// Opens the category list, waits until the named skill is shown, picks it, then delivers
		// the list's result back to the editor.
		edit.findViewById(R.id.layout_skill).performClick();
		final ActivitySkillList list = start(ActivitySkillList.class, started(edit, ActivitySkillList.class));
		final AbsListView grid = (AbsListView) list.findViewById(R.id.gv_child);
		await(() -> texts(grid).contains(skill));
		clickText(grid, skill);
		deliver(edit, list);
	}

	private static void price(ActivitySkillEdit edit, int row, String name, String money, String unit) {
		// Works only on price rows that are laid out as list children.
		View v = ((ListView) edit.findViewById(R.id.lv_price)).getChildAt(row);
		((EditText) v.findViewById(R.id.edt_name)).setText(name);
		((EditText) v.findViewById(R.id.edt_money)).setText(money);
		((EditText) v.findViewById(R.id.edt_content)).setText(unit);
	}

	@Test
	public void publishSkillWithPhotoThenEditIt() throws Exception {
		JSONObject me = signIn("13800000001");
		name = me.getString("name");
		// no skills yet: the manager says so and opens the editor
		ActivitySkillManager manager = openManager();
		assertEquals("请先添加技能吧~", toast());
		final ActivitySkillEdit edit = start(ActivitySkillEdit.class, started(manager, ActivitySkillEdit.class));
		// The photography category is saved as c22, as the check on the saved skill shows.
		pickCategory(edit, "摄影");
		assertEquals("摄影", ((TextView) edit.findViewById(R.id.tv_skill_content)).getText().toString());
		type(edit, R.id.edt_content, "校园写真，修图");
		price(edit, 0, "写真", "80", "次");
		final ListView prices = (ListView) edit.findViewById(R.id.lv_price);
		// The add button on the first price row adds a second row.
		prices.getChildAt(0).findViewById(R.id.btn_add).performClick();
		await(() -> prices.getChildCount() == 2);
		price(edit, 1, "证件照", "30", "张");

		// a photo from the camera is uploaded as soon as it shows
		int files = server.store().files.size();
		edit.findViewById(R.id.img_camera).performClick();
		Intent camera = nextStarted(edit);
		// The camera Intent names its output file, and the test writes a few bytes there as the
		// camera would.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		}
		// Returning RESULT_OK for that Intent makes the editor show the photo and start uploading
		// it.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		final AbsListView photos = (AbsListView) edit.findViewById(R.id.gv_photo);
		// the cell's progress reaches 100% and its overlay goes once the upload has answered
		await(() -> photos.getChildCount() == 1 && "100%".equals(((TextView) photos.getChildAt(0).findViewById(R.id.tv_prog)).getText().toString())
				&& photos.getChildAt(0).findViewById(R.id.layout_prog).getVisibility() == View.GONE);
		// One more file in the store shows that the upload reached the server.
		assertEquals(files + 1, server.store().files.size());

		edit.findViewById(R.id.btn_submit).performClick();
		await(() -> edit.isFinishing());
		assertEquals("保存成功", toast());
		assertEquals(1, mine(me).size());
		JSONObject saved = mine(me).get(0);
		assertEquals("c22", saved.getString("category_id"));
		assertEquals("校园写真，修图", saved.getString("description"));
		// Both price rows and the one photo are saved with the skill.
		assertEquals(2, saved.getJSONArray("prices").size());
		assertEquals(1, saved.getJSONArray("photos").size());

		// back in the manager, the new skill is listed with its lowest price
		deliver(manager, edit);
		final ListView list = (ListView) manager.findViewById(R.id.lv_skill);
		await(() -> list.getChildCount() == 1);
		// Of the prices 80 per 次 and 30 per 张, the row shows the lowest, 30, with its own unit.
		assertTrue(texts(list).contains("摄影\n30元/张"));

		// tapping it edits it: the category is locked; back with a change asks to save, 是 saves
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent again = started(manager, ActivitySkillEdit.class);
		final ActivitySkillEdit edit2 = start(ActivitySkillEdit.class, again);
		// When an existing skill is edited, its category row is disabled.
		assertFalse(edit2.findViewById(R.id.layout_skill).isEnabled());
		assertEquals("校园写真，修图", ((EditText) edit2.findViewById(R.id.edt_content)).getText().toString());
		type(edit2, R.id.edt_content, "校园写真");
		edit2.onBackPressed();
		Dialog d = awaitDialog();
		assertEquals("是否保存当前状态?", text(d, R.id.tv_content));
		assertEquals("是", text(d, R.id.btn_right));
		d.findViewById(R.id.btn_right).performClick();
		await(() -> edit2.isFinishing());
		// `saved` is the store's live object, so the edit shows up in it; a count that stays at 1
		// shows an update, not a second skill.
		assertEquals("校园写真", saved.getString("description"));
		assertEquals(1, mine(me).size());
	}

	@Test
	public void skillEditGuards() {
		JSONObject me = signIn("13800000001");
		final ActivitySkillEdit edit = start(ActivitySkillEdit.class);
		View submit = edit.findViewById(R.id.btn_submit);
		// The checks run in order: category, description, price, name, unit.
		submit.performClick();
		assertEquals("还没有选择技能喔~", toast());
		pickCategory(edit, "家教");
		submit.performClick();
		assertEquals("还没有填写技能描述喔~", toast());
		type(edit, R.id.edt_content, "数学");
		submit.performClick();
		assertEquals("还有价格没有填写喔~", toast());
		// With a price but an empty name, the name check fires; filling the name moves on to the
		// unit check.
		price(edit, 0, "", "50", "");
		submit.performClick();
		assertEquals("还有名字没有填写喔~", toast());
		price(edit, 0, "高中", "50", "");
		submit.performClick();
		assertEquals("还有单位没有填写喔~", toast());
		// leaving with edits asks; 否 leaves without saving
		edit.onBackPressed();
		Dialog d = awaitDialog();
		assertEquals("是否保存当前状态?", text(d, R.id.tv_content));
		d.findViewById(R.id.btn_left).performClick();
		assertTrue(edit.isFinishing());
		// Leaving with 否 saved nothing.
		assertEquals(0, mine(me).size());
	}

	@Test
	public void manageSkillsOfflineOnlineDelete() {
		JSONObject me = signIn("13800000002");
		name = me.getString("name");
		final boolean[] done = {false};
		// Creates a skill through `NetHelper` without the UI; the one-element array lets the
		// anonymous callback set a flag that the await reads.
		NetHelper.getInstance().doUpdateSkillInfo(JSON.parseObject(
				"{category:{id:'c21'},description:'帮取快递',prices:[{name:'快递',price:5,unit:'次'}]}", Skill.class), new Answer() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				done[0] = true;
			}
		});
		await(() -> done[0]);
		// Held as the store's live object, so each later state change can be read from it.
		JSONObject skill = mine(me).get(0);
		final ActivitySkillManager manager = openManager();
		final ListView list = (ListView) manager.findViewById(R.id.lv_skill);
		await(() -> list.getChildCount() == 1);
		final View row = list.getChildAt(0);
		assertTrue(texts(row).contains("跑腿\n5元/次\n下架"));

		row.findViewById(R.id.layout_offline).performClick();
		await(() -> "下架成功".equals(toast()));
		// Taking the skill offline sets state 1, and the row then offers 上架.
		assertEquals(1, skill.getIntValue("state"));
		await(() -> texts(list).contains("5元/次\n上架"));
		list.getChildAt(0).findViewById(R.id.layout_online).performClick();
		await(() -> "上架成功".equals(toast()));
		// Putting it back online sets state 3, not its original state.
		assertEquals(3, skill.getIntValue("state"));

		list.getChildAt(0).findViewById(R.id.layout_del).performClick();
		Dialog d = awaitDialog();
		assertEquals("确认删除?", text(d, R.id.tv_title));
		d.findViewById(R.id.btn_right).performClick();
		await(() -> list.getChildCount() == 0);
		// Deleting leaves the product in the store with state 2, which `mine` filters out.
		assertEquals(2, skill.getIntValue("state"));

		// closing hands the list back to the Me tab; opening the manager again finds it empty
		back(manager);
		// On close the manager returns its skill list as JSON under "data_skill", here an empty
		// array.
		assertEquals("[]", shadowOf(manager).getResultIntent().getBundleExtra("bundle").getString("data_skill"));
		deliver(main, manager);
		reopenManager();
		// The Me tab got the empty list, so the manager again prompts the user to add a skill.
		assertEquals("请先添加技能吧~", toast());
	}
}
