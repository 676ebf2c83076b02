/*
 * Opens the same intro screen as the plain intro link but sends the full details: the title, the
 * content read from the local database, the message's real type and from 2.
 */
package com.selnevio.xkt.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class ActivityMsgIntroContentClickListener implements View.OnClickListener {
	final ActivityMsgDetailActivity activity;

	ActivityMsgIntroContentClickListener(ActivityMsgDetailActivity activityActivityMsgDetailActivity) {
		this.activity = activityActivityMsgDetailActivity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, ActivityMsgIntroActivity.class);
		intent.putExtra("aid", this.activity.activityInfo.getRecordId());
		intent.putExtra("title", this.activity.activityInfo.getTitle());
		// Content is read from the database at click time, not from activityInfo, so it reflects
		// what the last fetch stored for this user and record.
		intent.putExtra("content", this.activity.database.getActivityContent(this.activity.userId, this.activity.activityInfo.getRecordId()));
		intent.putExtra("type", this.activity.activityInfo.getType());
		intent.putExtra("from", 2);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
