/*
 * Dialog listener that, for any button, passes the name, first three phone numbers and email of
 * the current contact to ContactUtils.insertContact with the label 查好友. The data comes from the
 * shared Constants.currentActivity, not from the activity field.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.DialogInterface;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;

final class FriendShareListener implements DialogInterface.OnClickListener {

	final DetailActivity activity;
	
	FriendShareListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContactUtils.insertContact(activity, Constants.currentActivity.name, Constants.currentActivity.getPhone1(), 
				Constants.currentActivity.getPhone2(), 
				Constants.currentActivity.getPhone3(), 
				Constants.currentActivity.email, "查好友");
	}

}
