/*
 * Dials the number picked from the list built by CallOptionsClickListener, using which as an index
 * into activity.values, so the list and the array must stay aligned. Before the call starts it
 * records the number in Constants.currentTag and in the selected_phone config key. It then starts
 * the call with request code 1, so the result comes back to DetailActivity.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.umeng.analytics.MobclickAgent;

final class DialPhoneClickListener implements DialogInterface.OnClickListener {

	final DetailActivity activity;

	DialPhoneClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MobclickAgent.onEvent(activity, "event_phone");
		
		Intent intent = ContactUtils.createCallIntent(Uri.parse("tel:" + activity.values[which]));
		Constants.currentTag = activity.values[which].toString();
		activity.database.setConfigValue("selected_phone", Constants.currentTag);
		activity.startActivityForResult(intent, 1);
	}
	
}
