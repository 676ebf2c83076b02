/*
 * Opens the intro screen for the current activity message with a slide-in-from-right transition.
 * It passes the record id as aid with a fixed type of -1 and from 1, unlike the content link,
 * which passes the real type and from 2.
 */
package com.selnevio.xkt.activity.msg;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class ActivityMsgIntroClickListener implements View.OnClickListener {
	final ActivityMsgDetailActivity activity;

	ActivityMsgIntroClickListener(ActivityMsgDetailActivity activityActivityMsgDetailActivity) {
		this.activity = activityActivityMsgDetailActivity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(this.activity, ActivityMsgIntroActivity.class);
		intent.putExtra("aid", this.activity.activityInfo.getRecordId());
		intent.putExtra("type", -1);
		intent.putExtra("from", 1);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
