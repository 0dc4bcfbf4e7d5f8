package com.lannonor.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lannonor.app.JobTestBase;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityBoot;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.im.MapActivity;

import org.junit.Test;

import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;

/** J26 chat with a user and J27 the chat list, through the RongIM stand-in and the handlers IMHelper registers. */
public class ChatTest extends JobTestBase {
	/** The launcher with a stored session: the splash signs in to the chat service and closes. */
	private MainActivity launchSignedIn() {
		signIn("13800000001");
		MainActivity main = start(MainActivity.class);
		final ActivityBoot boot = start(ActivityBoot.class, started(main, ActivityBoot.class));
		await(() -> boot.isFinishing());
		return main;
	}

	private static String cachedName(String id) {
		io.rong.imlib.model.UserInfo info = RongContext.getInstance().getUserInfoCache().get(id);
		return info == null ? null : info.getName();
	}

	@Test
	public void chatFromProfileShowsNamesOpensProfileAndSendsAndViewsLocation() {
		launchSignedIn();
		final ActivityUserInfo info = profile("u1");
		final View chat = info.findViewById(R.id.btn_chat);
		RongContext.getInstance().getUserInfoCache().remove("u1");
		chat.performClick();
		RongIM im = RongIM.getInstance();
		assertEquals("u1", im.getLastTargetId());
		assertEquals("林小夏", im.getLastTitle());
		// the kit asks the app's provider for the peer; the answer of /user/info fills its cache
		await(() -> "林小夏".equals(cachedName("u1")));

		// portrait click opens the profile
		assertTrue(RongIM.getConversationBehaviorListener().onUserPortraitClick(info, Conversation.ConversationType.PRIVATE,
				RongContext.getInstance().getUserInfoCache().get("u1")));
		assertEquals("u1", started(info, ActivityUserInfo.class).getStringExtra("user_id"));

		// the location plug-in: MapActivity takes the fix, "send" hands a LocationMessage to the chat
		im.startLocation(info);
		final MapActivity send = start(MapActivity.class, started(info, MapActivity.class));
		final MapView map = (MapView) send.findViewById(R.id.mapview);
		await(() -> map.getMap().getMyLocationData() != null);
		send.findViewById(R.id.btn_send).performClick();
		assertTrue(send.isFinishing());
		List<Message> sent = im.getSentMessages();
		Message msg = sent.get(sent.size() - 1);
		assertEquals("u1", msg.getTargetId());
		assertTrue(msg.getContent() instanceof LocationMessage);

		// tapping the location message shows it on the map, without the send button
		assertTrue(RongIM.getConversationBehaviorListener().onMessageClick(info, null, msg));
		final MapActivity view = start(MapActivity.class, started(info, MapActivity.class));
		final MapView viewMap = (MapView) view.findViewById(R.id.mapview);
		await(() -> viewMap.getMap().getMyLocationData() != null);
		assertEquals(View.GONE, view.findViewById(R.id.btn_send).getVisibility());
		assertEquals(39.9087, viewMap.getMap().getMapStatus().target.latitude, 1e-6);
		assertEquals(116.3975, viewMap.getMap().getMapStatus().target.longitude, 1e-6);
	}

	@Test
	public void chatListBadgeAndDeleteConversation() {
		MainActivity main = launchSignedIn();
		((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2);
		await(() -> main.findViewById(R.id.layout_chat_list) != null);
		final TextView badge = (TextView) main.findViewById(R.id.tv_chat_count);
		RongIM im = RongIM.getInstance();
		// the service account and a user write: the unread count reaches the Discover badge and the tab dot
		im.receiveMessage(new Message("prod0", new RichContentMessage("客服", "欢迎", "")));
		im.receiveMessage(new Message("u1", new RichContentMessage("", "你好", "")));
		String total = String.valueOf(im.getRongIMClient().getTotalUnreadCount());
		await(() -> badge.getVisibility() == View.VISIBLE && total.equals(badge.getText().toString()));
		assertEquals(Integer.parseInt(total), PreferencesHelper.getIntAttr(main, "chat_count", 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_navigation_3_point).getVisibility());

		// the tile opens the list, with the service account pinned and names from /user/info
		RongContext.getInstance().getUserInfoCache().remove("u1");
		main.findViewById(R.id.layout_chat_list).performClick();
		assertTrue(im.isConversationListShown());
		await(() -> "林小夏".equals(cachedName("u1")) && "客服".equals(cachedName("prod0")) && conversation("prod0").isTop());

		// long-press on the user's conversation: "删除此会话" titled with the name, then it and its unread message are gone
		assertTrue(RongIM.getConversationListBehaviorListener().onConversationLongClick(main, null, conversation("u1")));
		Dialog dialog = awaitDialog();
		assertEquals("林小夏", text(dialog, R.id.tv_title));
		assertEquals("删除此会话", text(dialog, R.id.tv_content));
		dialog.findViewById(R.id.btn_right).performClick();
		await(() -> !dialog.isShowing());
		assertEquals(null, conversation("u1"));
		assertEquals("1", badge.getText().toString());
		assertNotNull(conversation("prod0"));
	}

	private static UIConversation conversation(String id) {
		for (UIConversation c : RongIM.getInstance().getRongIMClient().getUIConversationList())
			if (c.getConversationTargetId().equals(id))
				return c;
		return null;
	}
}
