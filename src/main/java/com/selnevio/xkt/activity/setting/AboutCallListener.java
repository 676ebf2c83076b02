/*
 * Click listener on the about screen that builds a call intent for a fixed phone number through
 * ContactUtils.createCallIntent and starts it from AboutActivity.
 */
package com.selnevio.xkt.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnevio.contact.util.ContactUtils;

final class AboutCallListener implements View.OnClickListener {

	// member vars.
	final AboutActivity activity;

	// constructor.
	AboutCallListener(final AboutActivity act) {
		this.activity = act;
	}

	// callback of onClick. implement of OnClickListener.
	public final void onClick(final View view) {
		final Intent callIntent = ContactUtils.createCallIntent(Uri
				.parse("tel:000-00000000"));
		activity.startActivity(callIntent);
	}

}
