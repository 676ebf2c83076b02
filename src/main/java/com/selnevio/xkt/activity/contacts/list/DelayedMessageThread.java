/*
 * Posts message 11 to the activity's UI handler after a one-second wait, and still posts it when
 * the sleep is interrupted.
 */
package com.selnevio.xkt.activity.contacts.list;

final class DelayedMessageThread implements Runnable {
	final MainActivity activity;

	DelayedMessageThread(final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1000);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		} finally {
			activity.uiHandler.sendEmptyMessage(11);
		}
	}
}
