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
		if (activity.phoneReady) {
			activity.submitButton.setText(activity.registerText);
			activity.submitButton.setBackgroundResource(R.drawable.selector_btn_green);
			activity.resetPhoneState();
		}
		if (!charSequence.toString().equals("")) {
			activity.clearPhone.setVisibility(View.VISIBLE);
		} else {
			activity.clearPhone.setVisibility(View.GONE);
		}
	}
}
