/*
 * Click listener for "获取邀请": it opens the send-email page through the activity it was built
 * for.
 */
package com.selnevio.xkt.activity.setting;

import android.view.View;

final class CreateGroupClickListener implements View.OnClickListener {

	// member vars.
	final CreateGroupActivity activity;

	// constructor.
	CreateGroupClickListener(final CreateGroupActivity act) {
		this.activity = act;
	}

	// callback of onClick. implement of OnClickListener.
	public final void onClick(final View view) {
		activity.openSendEmailPage();
	}

}
