/*
 * Text watcher for the email field that uses only onTextChanged. Any edit hides the error layout,
 * so an earlier error message does not stay after the user types. The clear button is shown only
 * while the field holds text. Unlike EmailFocusListener, this check does not trim, so a field of
 * only spaces still shows the button here.
 */
package com.selnevio.xkt.activity.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.selnevio.contact.util.PhoneStringUtils;

final class EmailTextWatcher implements TextWatcher {

	final CreateGroupSendEmailActivity activity;

	// constructor.
	EmailTextWatcher(final CreateGroupSendEmailActivity act) {
		this.activity = act;
	}

	/**
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	public final void afterTextChanged(final Editable text) {
	}

	/**
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 *      int, int, int)
	 */
	public final void beforeTextChanged(final CharSequence text, final int start,
			final int count, final int after) {
	}

	/**
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 *      int, int)
	 */
	public final void onTextChanged(final CharSequence text, final int start,
			final int before, final int count) {
		activity.errorLayout.setVisibility(View.GONE);
		if (PhoneStringUtils.isEmpty(text.toString())) {
			activity.clearEmailButton.setVisibility(View.GONE);
		} else {
			activity.clearEmailButton.setVisibility(View.VISIBLE);
		}
	}

}
