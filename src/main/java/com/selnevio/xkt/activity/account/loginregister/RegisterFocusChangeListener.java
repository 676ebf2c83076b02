/*
 * Focus listener for the phone, email and password fields of the register form. When a field gains
 * focus, its clear button is shown only if the field already holds text. When it loses focus, the
 * button is hidden whatever the content.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class RegisterFocusChangeListener implements View.OnFocusChangeListener {

	final RegisterActivity activity;

	RegisterFocusChangeListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The emptiness check keeps a focused but empty field from showing a clear button with
		// nothing to clear.
		if (hasFocus) {
			if (v.getId() == R.id.register_info_form_phone_text) {
				if (!activity.phoneInput.getText().toString().equals("")) {
					activity.phoneClearButton.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.register_info_form_email_text) {
				if (!activity.emailInput.getText().toString().equals("")) {
					activity.emailClearButton.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.register_info_form_pw_text) {
				if (!activity.pwInput.getText().toString().equals("")) {
					activity.pwClearButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Hidden without checking the text. Views other than the three fields are ignored in
			// both branches.
			if (v.getId() == R.id.register_info_form_phone_text) {
				activity.phoneClearButton.setVisibility(View.GONE);
			} else if (v.getId() == R.id.register_info_form_email_text) {
				activity.emailClearButton.setVisibility(View.GONE);
			} else if (v.getId() == R.id.register_info_form_pw_text) {
				activity.pwClearButton.setVisibility(View.GONE);
			}
		}
	}
}
