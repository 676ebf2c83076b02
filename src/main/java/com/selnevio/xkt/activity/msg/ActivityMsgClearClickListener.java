/*
 * Handles the confirm button of the clear dialog on the activity message list. It asks the
 * adapter, when there is one, to drop read entries. If activity.items is then empty, the list is
 * swapped for the empty hint; otherwise a long toast explains that signed-up entries were kept.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

final class ActivityMsgClearClickListener implements DialogInterface.OnClickListener {
	final ActivityMsgListActivity activity;

	ActivityMsgClearClickListener(ActivityMsgListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		if (activity.adapter != null) {
			activity.adapter.removeAllRead();
		}
		if (activity.items.size() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyHintView.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this.activity, "为您保存已报名活动", Toast.LENGTH_LONG).show();
		}
	}
}
