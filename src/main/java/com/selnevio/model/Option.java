package com.selnevio.model;

/**
 * Code, display text and enabled flag.
 */
public final class Option {
	private int code;
	private String text;
	private boolean enabled;

	/**
	 * Gets the option's numeric code.
	 */
	public final int getCode() {
		return code;
	}
	
	/**
	 * Sets the option's numeric code.
	 */
	public final void setCode(int code) {
		this.code = code;
	}
	
	/**
	 * Sets the option's display text.
	 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Sets whether this option is enabled.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Gets the option's display text.
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Returns true if this option is currently enabled.
	 */
	public final boolean isEnabled() {
		return enabled;
	}
}
