/*
 * After the sliding menu has closed, marks it hidden and starts checkTask on a new thread. It then
 * restores the open icon, falling back to the action bar icon when UiUtils cannot replace it.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.slidingmenu.lib.SlidingMenu;

final class MenuOpenedListener implements SlidingMenu.OnClosedListener {
	final MainActivity activity;

	MenuOpenedListener(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClosed() {
		MainActivity.isMenuShowing = false;
		new Thread(activity.checkTask).start();
		if (!UiUtils.replaceHomeIcon(activity, R.drawable.icon_org_open))
			activity.getSupportActionBar().setIcon(R.drawable.icon_org_open);
	}
}
