/*
 * Text watcher for the account field that shows the activity's clearButton only while the text is
 * non-empty.
 */
package com.selnevio.xkt.activity.account.managepw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FindPwTextWatcher implements TextWatcher {
	final FindPwActivity activity;
	
	FindPwTextWatcher(FindPwActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String input = s.toString();
		// Each change re-evaluates the whole text, so clearing it by any means hides the button
		// again.
		if (!input.equals("")) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}
	}
}
