package com.selnevio.xkt.activity.account.loginregister;

import com.selnevio.contact.util.UiUtils;

final class RegisterRunnable implements Runnable {

	final RegisterActivity activity;

	RegisterRunnable(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showRegisterProgress();
		if (activity.isFormValid() && activity.isInputComplete()) {
			activity.submitRegister();
		} else {
			UiUtils.dismissDialog(activity.progressDialog);
		}
	}
}
