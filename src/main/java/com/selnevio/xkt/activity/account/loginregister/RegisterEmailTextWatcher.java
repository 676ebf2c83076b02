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
		if (activity.emailReady) {
			activity.submitButton.setText(activity.registerText);
			activity.submitButton.setBackgroundResource(R.drawable.selector_btn_green);
			activity.resetEmailState();
		}
		if (!charSequence.toString().equals("")) {
			activity.clearEmail.setVisibility(View.VISIBLE);
		} else {
			activity.clearEmail.setVisibility(View.GONE);
		}
	}
}
