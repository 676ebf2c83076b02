/*
 * Shows a progress dialog whose text depends on whether the user is cancelling or signing up. The
 * dialog is stored in activity.progressDialog, then activity.reportRunnable starts on a new thread
 * so the network call stays off the UI thread.
 */
package com.selnevio.xkt.activity.msg;

import android.app.ProgressDialog;
import android.view.View;

final class ActivityMsgSignupClickListener implements View.OnClickListener {
	final ActivityMsgDetailActivity activity;

	ActivityMsgSignupClickListener(ActivityMsgDetailActivity activityActivityMsgDetailActivity) {
		this.activity = activityActivityMsgDetailActivity;
	}

	public final void onClick(View view) {
		activity.progressDialog = ProgressDialog.show(activity, "请稍候",
				activity.activityInfo.isSignedUp() ? "正在取消报名，请稍等..." : "正在报名，请稍等...");
		new Thread(this.activity.reportRunnable).start();
	}
}
