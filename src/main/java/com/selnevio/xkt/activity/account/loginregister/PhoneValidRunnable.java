package com.selnevio.xkt.activity.account.loginregister;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;

final class PhoneValidRunnable implements Runnable {

	final ValidByPhoneActivity activity;

	PhoneValidRunnable(ValidByPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.checkFields() && activity.checkCode()) {
			ContactUtils.hideKeyboard(activity.codeInput);
			if (activity.status == 65537) {
				activity.onVerifySuccess();
				Constants.isFirstRun = true;
			} else {
				activity.onVerifyFailed();
			}
		}
	}
}
