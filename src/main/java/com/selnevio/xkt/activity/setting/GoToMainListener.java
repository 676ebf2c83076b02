/*
 * Click listener that opens MainActivity and then finishes CreateGroupActivity, so going back from
 * MainActivity does not return to that screen.
 */
package com.selnevio.xkt.activity.setting;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.contacts.list.MainActivity;

final class GoToMainListener implements View.OnClickListener {

	// member vars.
	final CreateGroupActivity activity;

	// constructor.
	GoToMainListener(final CreateGroupActivity act) {
		this.activity = act;
	}

	public final void onClick(final View view) {
		final Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
