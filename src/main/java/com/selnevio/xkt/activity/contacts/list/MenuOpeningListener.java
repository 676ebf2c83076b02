package com.selnevio.xkt.activity.contacts.list;

final class MenuOpeningListener implements com.slidingmenu.lib.i {
	final MainActivity activity;

	MenuOpeningListener(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void a() {
		MainActivity.isMenuShowing = true;
	}
}
