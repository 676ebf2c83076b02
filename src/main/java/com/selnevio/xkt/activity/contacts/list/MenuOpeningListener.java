/*
 * Sets the shared isMenuShowing flag as soon as the sliding menu's open callback fires.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.slidingmenu.lib.SlidingMenu;

final class MenuOpeningListener implements SlidingMenu.OnOpenListener {
	final MainActivity activity;

	MenuOpeningListener(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onOpen() {
		MainActivity.isMenuShowing = true;
	}
}
