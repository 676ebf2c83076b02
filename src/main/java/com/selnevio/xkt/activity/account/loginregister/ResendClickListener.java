/*
 * Shows a sending progress dialog on the phone verification screen, then starts the activity's
 * resendRunnable on a new thread.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.app.ProgressDialog;
import android.view.View;

final class ResendClickListener implements View.OnClickListener {
		ResendClickListener(ValidByPhoneActivity activity) {
			this.activity = activity;
		}
		
		final ValidByPhoneActivity activity;

		@Override
		public final void onClick(View v) {
			activity.progressDialog = ProgressDialog.show(activity, "请稍等", "正在发送，请稍等...");
			new Thread(activity.resendRunnable).start();
		}
}
