/*
 * Waits half a second, then starts the activity's cacheTask on a new thread; the finally block
 * starts it even when the sleep is interrupted.
 */
package com.selnevio.xkt.activity.contacts.list;

final class DelayedGroupListThread implements Runnable {
	final MainActivity activity;

	DelayedGroupListThread(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		} finally {
			new Thread(activity.cacheTask).start();
		}
	}
}
