/*
 * Handles a contact choice dialog, treating which as an index into activity.localContacts. An
 * index equal to the list size inserts activity.mergeContact as a new contact. A smaller index
 * edits that local contact with the merge contact's three phones and email. Any larger index does
 * nothing.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.SignupList;

final class UserUpdateFriendDialogListener implements DialogInterface.OnClickListener {

	final UserUpdateListActivity activity;

	UserUpdateFriendDialogListener(UserUpdateListActivity activityListActivity) {
		this.activity = activityListActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		int numA = activity.localContacts.size();
		// Example: with 3 local contacts, which 3 inserts a new contact and 0 to 2 edit existing
		// ones.
		if (which == numA) {
			ContactUtils.insertContact(this.activity, activity.mergeContact.name, activity.mergeContact.getPhone1(),
					activity.mergeContact.getPhone2(), activity.mergeContact.getPhone3(), activity.mergeContact.email,
					"联络助手");
		} else if (which < numA) {
			SignupList localContact = (SignupList) activity.localContacts.get(which);
			String contactId = ((SignupList) activity.localContacts.get(which)).getName();
			ContactUtils.editContact(this.activity, contactId, localContact, activity.mergeContact.getPhone1(),
					activity.mergeContact.getPhone2(), activity.mergeContact.getPhone3(), activity.mergeContact.email,
					"联络助手");
		}
	}
}
