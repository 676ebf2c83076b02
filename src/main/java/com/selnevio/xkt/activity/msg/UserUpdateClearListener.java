/*
 * Confirm handler for clearing the contact-update list. It asks the adapter to clear everything
 * for the current uid. If activity.updates is then empty, it hides the list and shows the empty
 * hint.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;
import android.view.View;

final class UserUpdateClearListener implements DialogInterface.OnClickListener {
	final UserUpdateListActivity activity;

	UserUpdateClearListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}


	public final void onClick(DialogInterface dialogInterface, int i) {
		if (activity.adapter != null) {
			activity.adapter.clearAll(activity.uid);
		}
		if (activity.updates.size() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyHint.setVisibility(View.VISIBLE);
		}
	}
}
