/*
 * Opens FeedbackActivity when the empty-membership hint's link is tapped; PersonalInfoActivity
 * attaches it only when the user is shown the empty layout.
 */
package com.selnevio.xkt.activity.personal.info;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.setting.FeedbackActivity;

final class FeedbackClickListener implements View.OnClickListener {
	
	final PersonalInfoActivity activity;
	
	FeedbackClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}
}
