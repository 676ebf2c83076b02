/*
 * Keeps the activity's studentIdClear view in step with the watched field's text, acting only in
 * onTextChanged.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcherFive implements TextWatcher {
	
	final PersonalEditActivity activity;

	ClearButtonWatcherFive(PersonalEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text hides the view with GONE so it takes no layout space; any other text, even a
		// single space, shows it.
		if (s.toString().equals("")) {
			activity.studentIdClear.setVisibility(View.GONE);
		} else {
			activity.studentIdClear.setVisibility(View.VISIBLE);
		}
	}
}
