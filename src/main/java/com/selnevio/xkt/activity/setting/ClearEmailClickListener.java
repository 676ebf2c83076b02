/*
 * Click listener for the clear button: it empties the email field and hides the button, since
 * there is nothing left to clear.
 */
package com.selnevio.xkt.activity.setting;

import android.view.View;

final class ClearEmailClickListener implements View.OnClickListener {

	// member vars.
	final CreateGroupSendEmailActivity activity;

	// constructor.
	ClearEmailClickListener(final CreateGroupSendEmailActivity act) {
		this.activity = act;
	}

	// callback of onClick.
	public final void onClick(final View view) {
		activity.emailEdit.setText("");
		activity.clearEmailButton.setVisibility(View.GONE);
	}

}
