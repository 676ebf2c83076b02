/*
 * Registration work run on a background thread. It reads the inputs, then validates and submits.
 * openValidation follows only if both succeed; otherwise the progress dialog is dismissed here.
 */
package com.selnevio.xkt.activity.account.loginregister;

import com.selnevio.contact.util.UiUtils;

final class RegisterRunnable implements Runnable {

	final RegisterActivity activity;

	RegisterRunnable(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RegisterActivity.readInput(activity);
		// && skips submitRegistration when validateInput fails.
		if (RegisterActivity.validateInput(activity) && activity.submitRegistration()) {
			RegisterActivity.openValidation(activity);
		} else {
			UiUtils.dismissDialog(activity.progressDialog);
		}
	}
}
