/*
 * Confirms an SMS code on a background thread. verifyCode is skipped when checkCode fails. When
 * both pass, it hides the keyboard, then goes to the main screen for type 65537, or to password
 * reset for any other type.
 */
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
		if (ValidByPhoneActivity.checkCode(activity) && activity.verifyCode()) {
			ContactUtils.hideKeyboard(activity.codeText);
			if (activity.type == 65537) {
				ValidByPhoneActivity.toMain(activity);
				Constants.isFirstRun = true;
			} else {
				ValidByPhoneActivity.toResetPw(activity);
			}
		}
	}
}
