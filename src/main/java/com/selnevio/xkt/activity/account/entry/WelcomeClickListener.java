/*
 * Click listener that asks its WelcomeActivity to show the loading dialog whenever the bound view
 * is tapped.
 */
package com.selnevio.xkt.activity.account.entry;

import android.view.View;

final class WelcomeClickListener implements View.OnClickListener {

	final WelcomeActivity activity;

	WelcomeClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showLoadingDialog();
	}
}
