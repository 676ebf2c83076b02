/*
 * Once the sliding menu has opened, marks it showing and switches the home icon to the close icon.
 * If UiUtils cannot replace the home icon, the action bar icon is set instead.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;
import com.slidingmenu.lib.SlidingMenu;

final class MenuClosingListener implements SlidingMenu.OnOpenedListener {
	final MainActivity activity;

	MenuClosingListener(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onOpened() {
		MainActivity.isMenuShowing = true;
		if (!UiUtils.replaceHomeIcon(activity, R.drawable.icon_org_close))
			activity.getSupportActionBar().setIcon(R.drawable.icon_org_close);
	}
}
