/*
 * Clears the activity's shared isMenuShowing flag on the sliding menu's close callback and leaves
 * the home icon unchanged.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.slidingmenu.lib.SlidingMenu;

final class MenuClosedFlagListener implements SlidingMenu.OnCloseListener {
	final MainActivity activity;

	MenuClosedFlagListener(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClose() {
		MainActivity.isMenuShowing = false;
	}
}
