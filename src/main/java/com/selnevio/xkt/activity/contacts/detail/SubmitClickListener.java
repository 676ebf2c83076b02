/*
 * Handles the submit tap. It copies the input into activity.suggestion; when that is non-empty it
 * shows a progress dialog and runs submitTask on a new thread. Otherwise it sends code 1, so the
 * handler shows the empty-input toast.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.app.ProgressDialog;
import android.view.View;

/** “提交”按钮 */
final class SubmitClickListener implements View.OnClickListener {
	final CorrectPhoneActivity activity;
	
	SubmitClickListener(CorrectPhoneActivity activity) {
		this.activity = activity;
	}
			
	@Override
	final public void onClick(View v) {
		
		activity.suggestion = activity.contentInput.getText().toString();
		
		// Text made only of whitespace counts as non-empty and is submitted.
		if (activity.suggestion != null && !activity.suggestion.equals("")) {
			activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在提交，请稍等...");
			
			new Thread(activity.submitTask).start();
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
