/*
 * Shows the password clear button while the password field has text and hides it once the field is
 * empty. Unlike the phone and email watchers, it has no registered flag to reset.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RegisterPasswordTextWatcher implements TextWatcher {

	final RegisterActivity activity;

	RegisterPasswordTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		if (!charSequence.toString().equals("")) {
			activity.pwClearButton.setVisibility(View.VISIBLE);
		} else {
			activity.pwClearButton.setVisibility(View.GONE);
		}
	}
}
