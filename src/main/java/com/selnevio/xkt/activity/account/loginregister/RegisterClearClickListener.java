/*
 * Handles clicks for the phone, email and password clear buttons. The clicked view's id picks
 * which input to empty and which clear button to hide. Any other id is ignored.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class RegisterClearClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterClearClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_info_form_phone_clear) {
			activity.phoneInput.setText("");
			activity.phoneClearButton.setVisibility(View.GONE);
		} else if (v.getId() == R.id.register_info_form_email_clear) {
			activity.emailInput.setText("");
			activity.emailClearButton.setVisibility(View.GONE);
		} else if (v.getId() == R.id.register_info_form_pw_clear) {
			activity.pwInput.setText("");
			activity.pwClearButton.setVisibility(View.GONE);
		}
	}
}
