/*
 * Submit listener that opens the progress dialog and starts pendingTask on a new thread. It does
 * no checking of its own, because the runnable reports empty input as a code that the handler
 * answers by closing this dialog.
 */
package com.selnevio.xkt.activity.setting;

import android.app.ProgressDialog;
import android.view.View;

final class SubmitFeedbackClickListener implements View.OnClickListener {

	// member vars.
	final FeedbackActivity activity;

	// constructor.
	SubmitFeedbackClickListener(final FeedbackActivity act) {
		this.activity = act;
	}

	// callback of onClick.
	public final void onClick(final View view) {
		activity.progressDialog = ProgressDialog.show(activity, "请稍等",
				"正在提交您的意见，请稍等...");
		new Thread(activity.pendingTask).start();
	}

}
