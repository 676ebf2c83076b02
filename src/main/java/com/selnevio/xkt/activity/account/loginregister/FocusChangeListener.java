/*
 * Keeps each login field's clear button visible only while that field has focus and holds text.
 * Losing focus always hides the button; gaining focus shows it only if the field is not empty.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.view.View;

import com.selnevio.xkt.activity.R;

// 显示清除按钮
final class FocusChangeListener implements View.OnFocusChangeListener {
		FocusChangeListener(LoginActivity activity) {
			this.activity = activity;
		}
		
		final LoginActivity activity;

		@Override
		public final void onFocusChange(View v, boolean hasFocus) {
			// Focus events from views other than the two login fields change nothing in either
			// branch.
			if (hasFocus) {
				if (v.getId() == R.id.login_id) {
					if (!this.activity.usernameField.getText().toString().equals(""))
						this.activity.usernameClearButton.setVisibility(View.VISIBLE);
				} else if (v.getId() == R.id.login_pw) {
					if (!this.activity.passwordField.getText().toString().equals(""))
						this.activity.passwordClearButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (v.getId() == R.id.login_id) 
					this.activity.usernameClearButton.setVisibility(View.GONE);
				else if (v.getId() == R.id.login_pw) 
					this.activity.passwordClearButton.setVisibility(View.GONE);
			}
		}
}
