/*
 * Reacts to edits in the email field. If the email was flagged as already registered, the confirm
 * button goes back to its green confirm label and the flag is cleared. The clear button is then
 * shown or hidden by whether the text is empty.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class RegisterEmailTextWatcher implements TextWatcher {

	final RegisterActivity activity;

	RegisterEmailTextWatcher(RegisterActivity activity) {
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
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Editing the address undoes the orange login label that RegisterHandler sets for an
		// existing account, so the next click registers again.
		if (activity.emailRegistered) {
			activity.confirmButton.setText(activity.confirmLabel);
			activity.confirmButton.setBackgroundResource(R.drawable.selector_btn_green);
			RegisterActivity.clearEmailRegistered(activity);
		}
		if (!charSequence.toString().equals("")) {
			activity.emailClearButton.setVisibility(View.VISIBLE);
		} else {
			activity.emailClearButton.setVisibility(View.GONE);
		}
	}
}
