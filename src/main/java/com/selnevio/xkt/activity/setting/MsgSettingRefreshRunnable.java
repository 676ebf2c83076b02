/*
 * Posted to the handler at the end of onCreate: once the per-group list inside the scroll view has
 * been laid out, the page is scrolled back to its top so the first switches show.
 */
package com.selnevio.xkt.activity.setting;

final class MsgSettingRefreshRunnable implements Runnable {

	final MsgSettingActivity activity;

	MsgSettingRefreshRunnable(final MsgSettingActivity act) {
		this.activity = act;
	}

	public final void run() {
		activity.scrollView.scrollTo(0, 0);
	}

}
