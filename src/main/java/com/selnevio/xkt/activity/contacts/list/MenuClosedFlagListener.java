package com.selnevio.xkt.activity.contacts.list;

final class MenuClosedFlagListener implements com.slidingmenu.lib.g {
	final MainActivity activity;

	MenuClosedFlagListener(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void a() {
		MainActivity.isMenuShowing = false;
	}
}
