package com.selnevio.model;

/**
 * Title, subtitle and footer with width, height and duration values.
 */
public final class Record {
	private int width;
	private int height;
	private int duration;
	private String title;
	private String subtitle;
	private String footer;

	/**
	 * Gets the width.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Sets the record title.
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets the width.
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Gets the height.
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Sets the record subtitle.
	 */
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Sets the height.
	 */
	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Gets the duration.
	 */
	public final int getDuration() {
		return duration;
	}

	/**
	 * Sets the record footer text.
	 */
	public final void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * Sets the duration.
	 */
	public final void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Gets the title.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Gets the subtitle.
	 */
	public final String getSubtitle() {
		return subtitle;
	}

	/**
	 * Gets the footer text.
	 */
	public final String getFooter() {
		return footer;
	}
}
