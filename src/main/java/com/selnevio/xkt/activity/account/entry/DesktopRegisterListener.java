/*
 * Click handler for the desktop's register entry. It opens RegisterActivity, finishes the desktop
 * and slides the new screen in from the right. Unlike the login handler, it leaves
 * Constants.currentUser as it is.
 */
package com.selnevio.xkt.activity.account.entry;

import android.content.Intent;
import android.view.View;

import com.selnevio.xkt.activity.R;
import com.selnevio.xkt.activity.account.loginregister.RegisterActivity;

final class DesktopRegisterListener implements View.OnClickListener
{
  final DesktopActivity activity;
  
  DesktopRegisterListener(DesktopActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    Intent intent = new Intent();
    intent.setClass(activity, RegisterActivity.class);
    activity.startActivity(intent);
    activity.finish();
    activity.overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
  }
}
