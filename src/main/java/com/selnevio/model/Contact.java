package com.selnevio.model;

/**
 * One phone row of the contact detail screen: its label (手机, 电话...), the number as stored, the
 * number as shown (masked for hidden groups) and whether it was updated lately.
 */
public final class Contact {
	private final String title;
	private final String number;
	private final String displayPhone;
	private final boolean updated;

	public Contact(String title, String number, String displayPhone, boolean updated) {
		this.title = title;
		this.number = number;
		this.displayPhone = displayPhone;
		this.updated = updated;
	}

	public final String getTitle() {
		return title;
	}

	public final String getNumber() {
		return number;
	}

	public final String getDisplayPhone() {
		return displayPhone;
	}

	public final boolean isUpdated() {
		return updated;
	}
}
