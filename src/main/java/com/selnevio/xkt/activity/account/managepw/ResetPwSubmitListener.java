/*
 * Each click shows a new modal progress dialog in activity.progressDialog and runs
 * activity.submitTask on a newly started thread, so the submission does not block the UI thread.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.app.ProgressDialog;
import android.view.View;

final class ResetPwSubmitListener implements View.OnClickListener {
	final ResetPwActivity activity;
	ResetPwSubmitListener(ResetPwActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在提交，请稍等...");
		new Thread(activity.submitTask).start();
	}

}
