/*
 * Click handler for the find-password submit button that snapshots the account text, shows a
 * progress dialog and starts activity.runnable on a new thread.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.app.ProgressDialog;
import android.view.View;

final class FindPwSubmitListener implements View.OnClickListener {
	final FindPwActivity activity;
	
	FindPwSubmitListener(FindPwActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		// Captured on the UI thread before the worker starts, so the background task reads this
		// copy rather than the field.
		activity.account = activity.accountInput.getText().toString();
		activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在提交，请稍等...");
		(new Thread(activity.runnable)).start();
	}
	
}
