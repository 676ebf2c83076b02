/*
 * Holds a WelcomeActivity reference and implements ar with a callback a(int) that does nothing.
 */
package com.selnevio.xkt.activity.account.entry;

import android.support.v4.view.ar;

final class WelcomePageChangeListener implements ar {

	final WelcomeActivity activity;

	WelcomePageChangeListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(int value) {
	}

}
