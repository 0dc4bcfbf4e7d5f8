// Stand-in for the RongCloud IM kit's UIConversation: one row of the conversation list.
package io.rong.imkit.model;

public class UIConversation {
	private final String targetId;
	private final boolean top;

	public UIConversation(String targetId, boolean top) {
		this.targetId = targetId;
		this.top = top;
	}

	public String getConversationTargetId() {
		return targetId;
	}

	public boolean isTop() {
		return top;
	}
}
