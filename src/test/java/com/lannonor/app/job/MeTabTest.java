/*
 * Checks the Me tab and push handling in MainActivity with Robolectric. For the tab: a signed-in
 * user's name, adverts and red dots, which screen each row opens, and the login offer when signed
 * out. For push: a payload in the launch intent opens the finished orders, then that user's
 * ratings.
 */
package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityBoot;
import com.lannonor.app.activity.ActivityFruit;
import com.lannonor.app.activity.ActivityLogin;
import com.lannonor.app.activity.ActivityOrderList;
import com.lannonor.app.activity.ActivityRatingList;
import com.lannonor.app.activity.ActivitySetting;
import com.lannonor.app.activity.ActivitySkillManager;
import com.lannonor.app.activity.ActivityTopicDetailList;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.activity.ActivityWallet;
import com.lannonor.app.activity.ActivityWeb;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.data.User;
import com.lannonor.app.fragment.FragmentNavi_4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J52 the Me tab, J53 a push payload opening its screen. */
public class MeTabTest extends AccountSteps {
	@Test
	public void meTabShowsMyNameAdvertsAndRedDotsAndOpensEachRow() {
		JSONObject me = signIn("13812345678");
		// Set before MainActivity is built, so the order dot starts visible while the fruit and
		// news dots stay hidden.
		PreferencesHelper.setBooleanAttr(RuntimeEnvironment.getApplication(), "is_point_order_visible", true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.rb_navigation_4).performClick();
		// The tab fragment is a shared instance whose view exists only after the tab has been
		// selected and laid out.
		await(() -> FragmentNavi_4.getInstance().getView() != null);
		final View tab = FragmentNavi_4.getInstance().getView();
		await(() -> me.getString("name").equals(text(tab, R.id.tv_name)));
		// The loaded avatar only has to start with the stored value, since it may carry a longer
		// path or query.
		assertTrue(BaseInfo.me.getAvatar().startsWith(me.getString("avatar")));
		final ListView adverts = (ListView) tab.findViewById(R.id.lv_advert);
		await(() -> adverts.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(texts(tab).contains("新人注册送水果"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.img_order_point).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.img_fruit_point).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.img_news_mine_point).getVisibility());

		// Consumes the boot screen's intent first, so each row's click is matched to the intent it
		// fired.
		started(main, ActivityBoot.class);
		Object[][] rows = {{R.id.layout_user, ActivityUserInfo.class}, {R.id.layout_fruit, ActivityFruit.class},
				{R.id.layout_wallet, ActivityWallet.class}, {R.id.layout_skill_manager, ActivitySkillManager.class},
				{R.id.layout_news_mine, ActivityTopicDetailList.class}, {R.id.layout_setting, ActivitySetting.class},
				{R.id.layout_order, ActivityOrderList.class}};
		for (Object[] row : rows) {
			tab.findViewById((Integer) row[0]).performClick();
			started(main, (Class<?>) row[1]);
		}
		// A null view is enough to reach the item listener. The first advert opens the web screen
		// titled after it.
		adverts.performItemClick(null, 0, 0);
		Intent web = started(main, ActivityWeb.class);
		assertEquals("新人注册送水果", web.getStringExtra("title"));
		tab.findViewById(R.id.layout_service_phone).performClick();
		// The service row dials the configured service number through a tel: URI.
		assertEquals("tel:" + BaseInfo.phone_service, nextStarted(main).getDataString());

		start(ActivityOrderList.class);
		// Opening the order list and then pausing and resuming the main screen clears the order
		// dot.
		controller.pause().resume();
		assertEquals(View.GONE, tab.findViewById(R.id.img_order_point).getVisibility());
	}

	@Test
	public void meTabSignedOutOffersTheLogin() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.rb_navigation_4).performClick();
		View tab = FragmentNavi_4.getInstance().getView();
		// Signed out, the name slot offers "立即登录" and the user row opens the login screen.
		assertEquals("立即登录", text(tab, R.id.tv_name));
		started(main, ActivityBoot.class);
		tab.findViewById(R.id.layout_user).performClick();
		started(main, ActivityLogin.class);
	}

	@Test
	public void pushPayloadOpensTheFinishedOrdersAndTheUsersRatings() {
		signIn("13812345678");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("strExtra", "{\"go\":\"orders.finished\",\"user_id\":\"u2\"}");
		MainActivity main = start(MainActivity.class, push);
		Intent orders = started(main, ActivityOrderList.class);
		started(main, ActivityBoot.class);
		// Type 1 selects the finished tab, which is the second radio button, at index 1.
		assertEquals(1, orders.getIntExtra("type", 0));
		ActivityOrderList list = start(ActivityOrderList.class, orders);
		RadioGroup tabs = (RadioGroup) list.findViewById(R.id.rg_type);
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		// The order list opens the ratings screen straight away, passing the user from the payload
		// as a serialized User.
		Intent ratings = started(list, ActivityRatingList.class);
		assertEquals("u2", ((User) ratings.getSerializableExtra("user")).getId());
	}
}
