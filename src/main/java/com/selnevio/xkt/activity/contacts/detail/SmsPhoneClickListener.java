/*
 * Opens an SMS composer with an empty body for the number at position which in activity.values.
 * Like the dial listener, it records that number in Constants.currentTag and in the selected_phone
 * config key. It uses request code 2 rather than the dialler's 1 for the result sent back to
 * DetailActivity.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;

final class SmsPhoneClickListener implements DialogInterface.OnClickListener {
	
	final DetailActivity activity;
	
	SmsPhoneClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = ContactUtils.createSmsIntent(Uri.parse("smsto:"+String.valueOf(activity.values[which])), "");
		Constants.currentTag = activity.values[which].toString();
		activity.database.setConfigValue("selected_phone", Constants.currentTag);
		activity.startActivityForResult(intent, 2);
	} // end of onClick()
	
}
