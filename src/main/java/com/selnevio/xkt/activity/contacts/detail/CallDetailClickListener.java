/*
 * Starts a call to the phone number held by the public detail screen's contact.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnevio.contact.util.ContactUtils;

final class CallDetailClickListener
  implements View.OnClickListener
{
  final DetailPublicActivity activity;

  CallDetailClickListener(DetailPublicActivity detailPublicActivity)
  {
    this.activity = detailPublicActivity;
  }

  public final void onClick(View view)
  {
    // Launched with plain startActivity, so no result comes back and no selected number is
    // recorded.
    Intent intent = ContactUtils.createCallIntent(Uri.parse("tel:" + this.activity.contact.phone));
    this.activity.startActivity(intent);
  }
}
