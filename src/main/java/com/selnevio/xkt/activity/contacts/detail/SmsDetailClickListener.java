/*
 * Opens the SMS composer, with an empty body, addressed to the public detail screen's contact
 * phone.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnevio.contact.util.ContactUtils;

final class SmsDetailClickListener
  implements View.OnClickListener
{
  final DetailPublicActivity activity;

  SmsDetailClickListener(DetailPublicActivity detailPublicActivity)
  {
    this.activity = detailPublicActivity;
  }

  public final void onClick(View view)
  {
    // Launched with plain startActivity, so no result comes back and no selected number is kept.
    Intent intent = ContactUtils.createSmsIntent(Uri.parse("smsto:" + this.activity.contact.phone), "");
    this.activity.startActivity(intent);
  }
}
