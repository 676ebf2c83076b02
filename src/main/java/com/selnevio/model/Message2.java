package com.selnevio.model;

/**
 * Message with title, content, timestamps and read/dismissed state.
 */
public final class Message2 {
	private int id;
	private int groupId;
	private int type;
	private String title;
	private String content;
	private String url;
	private String image;
	private long updateTime;
	// Expire timestamp in seconds
	private long expireTime;
	private String organizer;
	private boolean flag;
	private boolean read;
	private boolean dismissed;

	/**
	 * Full constructor for complete message data.
	 */
	public Message2(int id, int groupId, int type, String title, String content, String url, String image, long updateTime, long expireTime, String organizer, boolean flag, boolean read, boolean dismissed) {
		this.id = id;
		this.groupId = groupId;
		this.type = type;
		this.title = title;
		this.content = content;
		this.url = url;
		this.image = image;
		this.updateTime = updateTime;
		this.expireTime = expireTime;
		this.organizer = organizer;
		this.flag = flag;
		this.read = read;
		this.dismissed = dismissed;
	}

	/**
	 * Minimal constructor for basic message data.
	 */
	public Message2(int id, int groupId, int type, String title, String content, String url, boolean dismissed) {
		this.id = id;
		this.groupId = groupId;
		this.type = type;
		this.title = title;
		this.content = content;
		this.url = url;
		this.expireTime = Long.MAX_VALUE;
		this.dismissed = dismissed;
	}

	/**
	 * Gets the ID.
	 */
	public final int getId() {
		return id;
	}

	/**
	 * Sets the last update timestamp.
	 */
	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Sets the content.
	 */
	public final void setContent(String content) {
		this.content = content;
	}

	/**
	 * Marks whether this message has been read.
	 */
	public final void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * Gets the group ID.
	 */
	public final int getGroupId() {
		return groupId;
	}

	/**
	 * Sets the image.
	 */
	public final void setImage(String image) {
		this.image = image;
	}

	/**
	 * Gets the content.
	 */
	public final String getContent() {
		return content;
	}

	/**
	 * Sets the organizer name.
	 */
	public final void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	/**
	 * Gets the image.
	 */
	public final String getImage() {
		return image;
	}

	/**
	 * Sets the message title.
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the last update timestamp.
	 */
	public final long getUpdateTime() {
		return updateTime;
	}

	/**
	 * Gets the organizer name.
	 */
	public final String getOrganizer() {
		return organizer;
	}

	/**
	 * Returns true if the message has been read.
	 */
	public final boolean isRead() {
		return read;
	}

	/**
	 * Gets the message title.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Returns true if the message has been dismissed.
	 */
	public final boolean isDismissed() {
		return dismissed;
	}

	/**
	 * Marks the message as dismissed.
	 */
	public final void dismiss() {
		dismissed = true;
	}

	/**
	 * Returns true if the message has expired.
	 */
	public final boolean isExpired() {
		long now = System.currentTimeMillis() / 1000;
		return now >= expireTime;
	}

	/**
	 * Gets the URL.
	 */
	public final String getUrl() {
		return url;
	}
}
