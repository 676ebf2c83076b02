/*
 * Submit listener that trims the email field and stores the result in savedEmail. The value is
 * stored before checking, because SubmitEmailRunnable reads savedEmail on its own thread. The
 * request starts only when checkEmail accepts the address; it then opens the progress dialog
 * that the result handler closes and starts pendingTask on a new thread.
 */
package com.selnevio.xkt.activity.setting;

import android.app.ProgressDialog;
import android.view.View;

final class SubmitEmailClickListener implements View.OnClickListener {

	// member vars.
	final CreateGroupSendEmailActivity activity;

	// constructor.
	SubmitEmailClickListener(final CreateGroupSendEmailActivity act) {
		this.activity = act;
	}

	// callback of onClick.
	public final void onClick(final View view) {
		activity.savedEmail = activity.emailEdit.getText().toString().trim();
		if (activity.checkEmail(activity.savedEmail)) {
			activity.progressDialog = ProgressDialog
					.show(activity, "请稍等", "正在提交，请稍候...");
			new Thread(activity.pendingTask).start();
		}
	}

}
