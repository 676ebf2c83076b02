/*
 * Handles the two-item menu that UserUpdateItemLongClickListener builds in its last branch. Index
 * 0 removes the selected row, and index 1 runs mergeItem for the row at lastPosition.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class UserUpdateDeleteMenuListener implements DialogInterface.OnClickListener {
	final UserUpdateListActivity activity;

	UserUpdateDeleteMenuListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (i) {
		case 0:
			UserUpdateListActivity.removeSelectedItem(activity);
			break;
		case 1:
			UserUpdateListActivity.mergeItem(activity, activity.lastPosition);
			break;
		}
	}
}
