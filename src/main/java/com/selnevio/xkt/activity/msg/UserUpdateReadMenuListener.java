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
			UserUpdateListActivity.access$1300(activity, activity.lastPosition);
			break;
		case 1:
			UserUpdateListActivity.access$1900(activity);
			break;
		case 2:
			UserUpdateListActivity.access$1500(activity, activity.lastPosition);
			break;
		}
	}
}
