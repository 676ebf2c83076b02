/*
 * Reacts to edits in the phone field. If the phone was flagged as already registered, the confirm
 * button goes back to its green confirm label and the flag is cleared. The clear button is then
 * shown or hidden by whether the text is empty.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selnevio.xkt.activity.R;

final class RegisterPhoneTextWatcher implements TextWatcher {

	final RegisterActivity activity;

	RegisterPhoneTextWatcher(RegisterActivity activity) {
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
		// Changing the number makes the earlier existing-account result stale, so the orange login
		// label set by RegisterHandler is undone.
		if (activity.phoneRegistered) {
			activity.confirmButton.setText(activity.confirmLabel);
			activity.confirmButton.setBackgroundResource(R.drawable.selector_btn_green);
			RegisterActivity.clearPhoneRegistered(activity);
		}
		if (!charSequence.toString().equals("")) {
			activity.phoneClearButton.setVisibility(View.VISIBLE);
		} else {
			activity.phoneClearButton.setVisibility(View.GONE);
		}
	}
}
