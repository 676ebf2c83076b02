/*
 * Forwards every click, whichever view it comes from, to DetailActivity.promptSaveContact(true).
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	
	final DetailActivity activity;
	
	ButtonClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.promptSaveContact(true);
	}
	
}
