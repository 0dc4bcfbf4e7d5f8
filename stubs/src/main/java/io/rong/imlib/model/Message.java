// Stand-in for the RongCloud IM library's Message: one message of a private conversation.
package io.rong.imlib.model;

public class Message {
	private static int lastId;
	private final int messageId;
	private final String targetId;
	private final MessageContent content;

	public Message(String targetId, MessageContent content) {
		synchronized (Message.class) {
			messageId = ++lastId;
		}
		this.targetId = targetId;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}

	/** The content's type name, e.g. "LocationMessage". */
	public String getObjectName() {
		return content.getClass().getSimpleName();
	}
}
