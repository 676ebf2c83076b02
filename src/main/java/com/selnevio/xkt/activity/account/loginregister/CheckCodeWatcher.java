/*
 * Shows the verification code's clear button on a ValidByPhoneActivity while the code field holds
 * any text, and hides it again once the field is empty.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CheckCodeWatcher implements TextWatcher {
		CheckCodeWatcher(ValidByPhoneActivity activity) {
			this.activity = activity;
		}
		
		final ValidByPhoneActivity activity;

		@Override
		public final void afterTextChanged(Editable s) {}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			// GONE rather than INVISIBLE, so the button gives up its layout space while the field
			// is empty.
			if (!s.toString().equals(""))
				this.activity.clearButton.setVisibility(View.VISIBLE);
			else
				this.activity.clearButton.setVisibility(View.GONE);
	      }
}
