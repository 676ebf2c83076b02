/*
 * On dismissal, clears the activity's pending-update flag so the third tab stops showing the
 * update dialog. It then saves today's day of the year (1 to 366) as the app update time.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

import java.util.Calendar;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;

	DialogDismissListener(
			final MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		activity.pendingFlag = false;
		final int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		MainActivity.db.saveAppUpdateTime(day);
	}
}
