/*
 * Dialog callback that places a call to the current contact's primary number, recording which
 * number was used before the dialer starts with request code 1.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.umeng.analytics.MobclickAgent;

final class CallPhoneDialogListener
  implements DialogInterface.OnClickListener
{
  final DetailActivity activity;

  CallPhoneDialogListener(DetailActivity detailActivity)
  {
    this.activity = detailActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    MobclickAgent.onEvent(this.activity, "event_phone");
    Intent intent = ContactUtils.createCallIntent(Uri.parse("tel:" + Constants.currentActivity.getPrimaryPhone()));
    // The number goes into Constants.currentTag and the "selected_phone" config key, so it is
    // stored before the call activity starts.
    Constants.currentTag = Constants.currentActivity.getPrimaryPhone();
    this.activity.database.setConfigValue("selected_phone", Constants.currentTag);
    this.activity.startActivityForResult(intent, 1);
  }
}
