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
		if (hasFocus) {
			if (v.getId() == R.id.register_info_form_phone_text) {
				if (!activity.phoneInput.getText().toString().equals("")) {
					activity.clearPhone.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.register_info_form_email_text) {
				if (!activity.emailInput.getText().toString().equals("")) {
					activity.clearEmail.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.register_info_form_pw_text) {
				if (!activity.passwordInput.getText().toString().equals("")) {
					activity.clearPassword.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (v.getId() == R.id.register_info_form_phone_text) {
				activity.clearPhone.setVisibility(View.GONE);
			} else if (v.getId() == R.id.register_info_form_email_text) {
				activity.clearEmail.setVisibility(View.GONE);
			} else if (v.getId() == R.id.register_info_form_pw_text) {
				activity.clearPassword.setVisibility(View.GONE);
			}
		}
	}
}
