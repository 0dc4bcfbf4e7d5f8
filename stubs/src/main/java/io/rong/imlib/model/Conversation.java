// Stand-in for the RongCloud IM library's Conversation: only its type is used (private chats).
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE
	}
}
