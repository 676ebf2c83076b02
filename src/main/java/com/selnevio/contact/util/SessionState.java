/*
 * Holds a mutable index and text string plus a finished flag that markFinished sets and no shown
 * method clears; every field starts at zero, empty or false.
 */
package com.selnevio.contact.util;

public final class SessionState {
	private int index = 0;

	private String note = "";
	private boolean finished = false;

	private String text = "";
	private String title = "";

	public final void setIndex(int idx) {
		this.index = idx;
	}

	public final String getText() {
		return this.text;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void markFinished() {
		this.finished = true;
	}

	public final boolean isFinished() {
		return this.finished;
	}
}
