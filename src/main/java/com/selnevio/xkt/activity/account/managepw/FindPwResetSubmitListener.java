/*
 * Submit click handler for the reset screen. It shows a modal progress dialog, then runs
 * activity.runnable on a fresh thread.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.app.ProgressDialog;
import android.view.View;

final class FindPwResetSubmitListener implements View.OnClickListener {
	final FindPwResetActivity activity;
	
	FindPwResetSubmitListener(FindPwResetActivity findPwResetActivity) {
		this.activity = findPwResetActivity;
	}
	
	@Override
	public final void onClick(View v) {
		
		// The dialog is stored on the activity before the thread starts so FindPwResetHandler can
		// dismiss it on any result.
		activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在提交，请稍等...");
		(new Thread(activity.runnable)).start();
	}
	
}
