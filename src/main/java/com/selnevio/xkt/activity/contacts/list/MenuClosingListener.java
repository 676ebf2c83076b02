package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.contact.util.UiUtils;
import com.selnevio.xkt.activity.R;

final class MenuClosingListener implements com.slidingmenu.lib.j {
	final MainActivity activity;

	MenuClosingListener(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void a() {
		MainActivity.isMenuShowing = true;
		if (!UiUtils.replaceHomeIcon(activity, R.drawable.icon_org_close))
			activity.getSupportActionBar().setIcon(R.drawable.icon_org_close);
	}
}
