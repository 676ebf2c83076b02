package com.selnevio.xkt.activity.contacts.list;

/**
 * Opens the group just chosen in the sliding menu off the main thread: openSelectedGroup reads its
 * members from the database and sends message 4, or 21/22 when they must be downloaded first.
 */
final class NetworkTask implements Runnable {
	final MainActivity activity;

	NetworkTask(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		MainActivity.openSelectedGroup(activity);
	}
}
