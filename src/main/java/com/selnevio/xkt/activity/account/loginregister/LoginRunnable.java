/*
 * Runs input validation and then attemptLogin, and opens the main screen only when both succeed;
 * failed validation skips the login call.
 */
package com.selnevio.xkt.activity.account.loginregister;

final class LoginRunnable implements Runnable {
		LoginRunnable(LoginActivity activity) {
			this.activity = activity;
		}
		
		final LoginActivity activity;

		@Override
		public final void run() {
			boolean valid = LoginActivity.validateInput(this.activity);
			if (valid) {
				// 登录是否成功
				if (this.activity.attemptLogin()) {
					LoginActivity.openMainScreen(this.activity);
				}
			}
		}
}
