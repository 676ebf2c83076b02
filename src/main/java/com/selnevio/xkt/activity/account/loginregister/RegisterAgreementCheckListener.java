/*
 * Each click flips termsAccepted and sets the icon to match: the active radio drawable when
 * accepted, the plain one when not.
 */
package com.selnevio.xkt.activity.account.loginregister;

import android.view.View;

import com.selnevio.xkt.activity.R;

final class RegisterAgreementCheckListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterAgreementCheckListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.termsAccepted) {
			activity.readmeIcon.setImageResource(R.drawable.icon_radiobtn);
			activity.termsAccepted = false;
		} else {
			activity.readmeIcon.setImageResource(R.drawable.icon_radiobtn_active);
			activity.termsAccepted = true;
		}
	}
}
