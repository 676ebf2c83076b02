package com.selnevio.model;

/**
 * Title, subtitle, summary and remark together with position, code and count.
 */
public final class RecordInfo {
	private int position;
	private int code;
	private int count;
	private String title;
	private String subtitle;
	private String summary;
	private String remark;

	/**
	 * Gets the primary title.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Sets the count value.
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Sets the primary title.
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the subtitle.
	 */
	public final String getSubtitle() {
		return subtitle;
	}

	/**
	 * Sets the position.
	 */
	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Sets the subtitle.
	 */
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Gets the summary text.
	 */
	public final String getSummary() {
		return summary;
	}

	/**
	 * Sets the code.
	 */
	public final void setCode(int code) {
		this.code = code;
	}

	/**
	 * Sets the summary text.
	 */
	public final void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Gets the count value.
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * Sets the remark string.
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Gets the remark string.
	 */
	public final String getRemark() {
		return remark;
	}

	/**
	 * Gets the position.
	 */
	public final int getPosition() {
		return position;
	}

	/**
	 * Gets the code.
	 */
	public final int getCode() {
		return code;
	}
}
