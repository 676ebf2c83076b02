package com.selnevio.model;

import com.selnevio.constants.MessageType;

/**
 * Message with a type, priority, title, body, and level.
 */
public final class TypedMessage {
	private MessageType messageType;
	private int priority;
	private String title;
	private String body;
	private int level;

	/**
	 * Gets the message type.
	 */
	public final MessageType getMessageType() {
		return messageType;
	}

	/**
	 * Sets the message type.
	 */
	public final void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	/**
	 * Sets the priority.
	 */
	public final void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Sets the title.
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the priority.
	 */
	public final int getPriority() {
		return priority;
	}

	/**
	 * Sets the level.
	 */
	public final void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Sets the body text.
	 */
	public final void setBody(String body) {
		this.body = body;
	}

	/**
	 * Gets the title.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Gets the body text.
	 */
	public final String getBody() {
		return body;
	}

	/**
	 * Gets the level.
	 */
	public final int getLevel() {
		return level;
	}
}
