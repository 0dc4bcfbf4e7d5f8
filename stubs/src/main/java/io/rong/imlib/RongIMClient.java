// Stand-in for the RongCloud IM library's RongIMClient: keeps the conversation list (target id ->
// pinned) and the unread counts; answers its callbacks on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
	public enum ErrorCode {
		TOKEN_EMPTY
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T result);

		public abstract void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	private final Map<String, Boolean> conversations = new LinkedHashMap<String, Boolean>();
	private final Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
	/** Tells the kit that the unread count changed. */
	private final Runnable unreadChanged;

	public RongIMClient(Runnable unreadChanged) {
		this.unreadChanged = unreadChanged;
	}

	public void logout() {
	}

	public synchronized void openConversation(String targetId) {
		if (!conversations.containsKey(targetId))
			conversations.put(targetId, false);
		unread.remove(targetId);
	}

	/** A message from targetId arrives: its conversation opens and its unread count goes up by one. */
	public synchronized void addUnread(String targetId) {
		if (!conversations.containsKey(targetId))
			conversations.put(targetId, false);
		Integer n = unread.get(targetId);
		unread.put(targetId, n == null ? 1 : n + 1);
	}

	public synchronized int getTotalUnreadCount() {
		int total = 0;
		for (int n : unread.values())
			total += n;
		return total;
	}

	/** The conversation list as the kit's list screen shows it, in order of first contact. */
	public synchronized List<UIConversation> getUIConversationList() {
		List<UIConversation> list = new ArrayList<UIConversation>();
		for (Map.Entry<String, Boolean> e : conversations.entrySet())
			list.add(new UIConversation(e.getKey(), e.getValue()));
		return list;
	}

	public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		boolean removed, read;
		synchronized (this) {
			removed = conversations.remove(targetId) != null;
			read = unread.remove(targetId) != null;
		}
		if (read)
			unreadChanged.run();
		answer(callback, removed);
	}

	public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
		boolean known;
		synchronized (this) {
			known = conversations.containsKey(targetId);
			if (known)
				conversations.put(targetId, top);
		}
		answer(callback, known);
	}

	private static void answer(final ResultCallback<Boolean> callback, final boolean result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(result);
			}
		});
	}
}
