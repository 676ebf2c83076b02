/*
 * Click handler for the desktop's login entry. It clears Constants.currentUser, opens
 * LoginActivity, finishes the desktop and plays the slide-in-from-right transition.
 */
package com.selnevio.xkt.activity.account.entry;

import android.content.Intent;
import android.view.View;

import com.selnevio.constants.Constants;
import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.LoginActivity;

final class DesktopLoginListener implements View.OnClickListener
{
  final DesktopActivity activity;
  
  DesktopLoginListener(DesktopActivity activity)
  {
    this.activity = activity;
  }

	@Override
	public final void onClick(View v)
	{
		Constants.currentUser = null;
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
		// Called after startActivity and finish so that this transition replaces the default one
		// for the switch.
		activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}
}
