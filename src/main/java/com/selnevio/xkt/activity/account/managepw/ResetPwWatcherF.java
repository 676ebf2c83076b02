/*
 * Shows newPwClear while the new-password field holds text and hides it when empty, checked on
 * every onTextChanged; the other two callbacks do nothing.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ResetPwWatcherF implements TextWatcher {
	final ResetPwActivity activity;

	ResetPwWatcherF(ResetPwActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!s.toString().equals("")) {
			activity.newPwClear.setVisibility(View.VISIBLE);
		} else {
			activity.newPwClear.setVisibility(View.GONE);
		}
	}
}
