/*
 * Handles the four-item long-press menu shown for rows not yet done, acting on the row in
 * lastPosition. Index 0 calls markItemRead, 1 calls markItemUnread, 2 removes the selected row and
 * 3 runs mergeItem.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class UserUpdateFullMenuListener implements DialogInterface.OnClickListener {
	final UserUpdateListActivity activity;

	UserUpdateFullMenuListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (i) {
		case 0:
			UserUpdateListActivity.markItemRead(activity, activity.lastPosition);
			break;
		case 1:
			UserUpdateListActivity.markItemUnread(activity, activity.lastPosition);
			break;
		case 2:
			UserUpdateListActivity.removeSelectedItem(activity);
			break;
		case 3:
			UserUpdateListActivity.mergeItem(activity, activity.lastPosition);
			break;
		}
	}
}
