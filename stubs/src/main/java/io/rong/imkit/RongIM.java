// Stand-in for the RongCloud IM kit (RongIM): no chat server or screens. connect() accepts any
// non-empty token (it stands for the user id); the kit keeps the providers and listeners the app
// registers and calls them where its screens would: opening a chat or the list asks the user-info
// provider, receiveMessage() feeds the receive and unread listeners, startLocation() asks the
// location provider and sends what it answers. The behaviour listeners, which only its screens
// would call, have getters.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

		boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);

		boolean onConversationClick(Context context, View view, UIConversation conversation);
	}

	public interface LocationProvider {
		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	private static volatile RongIM instance;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static ConversationBehaviorListener conversationBehaviorListener;
	private static ConversationListBehaviorListener conversationListBehaviorListener;
	private static LocationProvider locationProvider;
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

	private final RongIMClient client = new RongIMClient(this::unreadChanged);
	private OnReceiveUnreadCountChangedListener unreadListener;
	private String lastTargetId, lastTitle;
	private boolean conversationListShown;
	private final List<Message> sentMessages = new ArrayList<Message>();

	public static synchronized void init(Context context) {
		RongContext.init();
		if (instance == null)
			instance = new RongIM();
	}

	/** Null until init. */
	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onError(RongIMClient.ErrorCode.TOKEN_EMPTY);
					return;
				}
				callback.onSuccess(token);
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		conversationListBehaviorListener = listener;
	}

	public static ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		unreadListener = listener;
	}

	public void refreshUserInfoCache(UserInfo info) {
		RongContext.getInstance().getUserInfoCache().put(info.getUserId(), info);
	}

	public void setCurrentUserInfo(UserInfo info) {
	}

	public void setMessageAttachedUserInfo(boolean attached) {
	}

	/** Opens the private chat: the peer's info is looked up and its unread messages count as read. */
	public void startPrivateChat(Context context, String targetId, String title) {
		lastTargetId = targetId;
		lastTitle = title;
		client.openConversation(targetId);
		getUserInfo(targetId);
		unreadChanged();
	}

	public void startConversationList(Context context) {
		conversationListShown = true;
		for (UIConversation c : client.getUIConversationList())
			getUserInfo(c.getConversationTargetId());
	}

	public String getLastTargetId() {
		return lastTargetId;
	}

	public String getLastTitle() {
		return lastTitle;
	}

	public boolean isConversationListShown() {
		return conversationListShown;
	}

	/** A message arrives from message.getTargetId(). */
	public void receiveMessage(Message message) {
		client.addUnread(message.getTargetId());
		getUserInfo(message.getTargetId());
		if (receiveMessageListener != null)
			receiveMessageListener.onReceived(message, 0);
		unreadChanged();
	}

	/** The chat's location button: the provider's answer is sent into the last opened chat. */
	public void startLocation(Context context) {
		locationProvider.onStartLocation(context, new LocationProvider.LocationCallback() {
			private boolean sent;

			@Override
			public void onSuccess(LocationMessage message) {
				sent = true;
				sentMessages.add(new Message(lastTargetId, message));
			}

			@Override
			public void onFailure(String msg) {
				if (!sent)
					Log.e("RongIM", "location: " + msg);
			}
		});
	}

	public List<Message> getSentMessages() {
		return sentMessages;
	}

	/** From the cache, else from the app's provider (cached when the app asked for caching). */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = RongContext.getInstance().getUserInfoCache().get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo)
				refreshUserInfoCache(info);
		}
		return info;
	}

	private void unreadChanged() {
		if (unreadListener != null)
			unreadListener.onMessageIncreased(client.getTotalUnreadCount());
	}
}
