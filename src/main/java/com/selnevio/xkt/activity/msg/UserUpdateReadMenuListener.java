/*
 * Handles the three-item menu for done rows that still have unread rows up to them, acting on
 * lastPosition. Index 0 calls markItemUnread, 1 removes the selected row and 2 runs mergeItem.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class UserUpdateReadMenuListener implements DialogInterface.OnClickListener {
	final UserUpdateListActivity activity;

	UserUpdateReadMenuListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (i) {
		case 0:
			UserUpdateListActivity.markItemUnread(activity, activity.lastPosition);
			break;
		case 1:
			UserUpdateListActivity.removeSelectedItem(activity);
			break;
		case 2:
			UserUpdateListActivity.mergeItem(activity, activity.lastPosition);
			break;
		}
	}
}
