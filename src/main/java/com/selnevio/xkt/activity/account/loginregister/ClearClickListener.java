/*
 * One click handler shared by the login screen's two clear buttons: it tells them apart by view
 * id, empties the matching username or password field and hides that button.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.view.View;

import com.selnevio.xkt.activity.R;

// 输入框清除按钮
final class ClearClickListener implements View.OnClickListener {
		ClearClickListener(LoginActivity activity) {
			this.activity = activity;
		}
		
		final LoginActivity activity;

		@Override
		public final void onClick(View v) {
			// Clicks from any other view id do nothing.
			if (v.getId() == R.id.login_id_clear) {
				this.activity.usernameField.setText("");
				this.activity.usernameClearButton.setVisibility(View.GONE);
			} else if (v.getId() == R.id.login_pw_clear) {
				this.activity.passwordField.setText("");
				this.activity.passwordClearButton.setVisibility(View.GONE);
			}
		}
}
