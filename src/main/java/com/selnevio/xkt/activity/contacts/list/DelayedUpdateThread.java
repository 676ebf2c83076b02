/*
 * Starts the activity's refreshTask on a new thread after half a second; the finally block runs it
 * even when the sleep is interrupted.
 */
package com.selnevio.xkt.activity.contacts.list;

final class DelayedUpdateThread implements Runnable {
	final MainActivity activity;

	DelayedUpdateThread(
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
			new Thread(activity.refreshTask).start();
		}
	}
}
