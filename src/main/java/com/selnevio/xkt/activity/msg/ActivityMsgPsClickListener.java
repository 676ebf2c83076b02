/*
 * Opens the remarks screen for the current activity message with the same slide-from-right
 * transition as the other detail links, passing only its record id as aid.
 */
package com.selnevio.xkt.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class ActivityMsgPsClickListener implements View.OnClickListener {
	final ActivityMsgDetailActivity activity;

	ActivityMsgPsClickListener(ActivityMsgDetailActivity activityActivityMsgDetailActivity) {
		this.activity = activityActivityMsgDetailActivity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, ActivityMsgPsActivity.class);
		intent.putExtra("aid", activity.activityInfo.getRecordId());
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
