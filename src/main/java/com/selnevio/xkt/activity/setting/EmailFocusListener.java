/*
 * Focus listener for the email field. When the field gains focus, it shows the clear button only
 * if the trimmed text is not empty and hides any error. When the field loses focus, it always
 * hides the button, so the button appears only on the field being edited.
 */
package com.selnevio.xkt.activity.setting;

import android.view.View;

import com.selnevio.contact.util.PhoneStringUtils;

final class EmailFocusListener implements View.OnFocusChangeListener {

	// member vars.
	final CreateGroupSendEmailActivity activity;

	// constructor.
	EmailFocusListener(final CreateGroupSendEmailActivity act) {
		this.activity = act;
	}

	// callback of onFocusChange.
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			if (PhoneStringUtils.isEmpty(activity.emailEdit.getText().toString()
					.trim())) {
				activity.clearEmailButton.setVisibility(View.GONE);
			} else {
				activity.clearEmailButton.setVisibility(View.VISIBLE);
			}
			activity.errorLayout.setVisibility(View.GONE);
		} else {
			activity.clearEmailButton.setVisibility(View.GONE);
		}
	}

}
