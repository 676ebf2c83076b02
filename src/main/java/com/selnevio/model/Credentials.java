package com.selnevio.model;

/**
 * Key/value pair.
 */
public final class Credentials {
	private String key;
	private String value;
	
	/**
	 * Gets the key.
	 */
	public final String getKey() {
		return key;
	}
	
	/**
	 * Sets the key.
	 */
	public final void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * Gets the value.
	 */
	public final String getValue() {
		return value;
	}
	
	/**
	 * Sets the value.
	 */
	public final void setValue(String value) {
		this.value = value;
	}
}
