/*
 * Confirm handler that delegates to UserUpdateListActivity.markAllRead for the owning list and
 * ignores the button index.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class UserUpdateClearConfirmListener implements DialogInterface.OnClickListener {
	final UserUpdateListActivity activity;

	UserUpdateClearConfirmListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		UserUpdateListActivity.markAllRead(activity);
	}
}
