/*
 * Handles the choice in the share dialog, whose items are the matching contacts followed by one
 * extra entry. The index equal to matchingContacts.size() inserts a new contact. A lower index
 * edits that existing contact with the current contact's first three phones and email. Any higher
 * index is ignored.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.DialogInterface;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.model.SignupList;

final class ShareItemClickListener implements DialogInterface.OnClickListener {

	final DetailActivity activity;
	
	ShareItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		int count = activity.matchingContacts.size();
		// For example, with two matches, indices 0 and 1 edit and index 2 inserts.
		if (arg1 == count) {
			ContactUtils.insertContact(activity, Constants.currentActivity.name, Constants.currentActivity.getPhone1(), 
					Constants.currentActivity.getPhone2(), 
					Constants.currentActivity.getPhone3(), 
					Constants.currentActivity.email, "查好友");
    	} else if (arg1 < count){
    		SignupList signupList = activity.matchingContacts.get(arg1); 
    		
    		// The entry's name is what gets passed as the contactId argument of editContact.
    		String contactId = activity.matchingContacts.get(arg1).getName();
			ContactUtils.editContact(activity, contactId, signupList, Constants.currentActivity.getPhone1(), 
					Constants.currentActivity.getPhone2(), 
					Constants.currentActivity.getPhone3(), 
					Constants.currentActivity.email, "查好友");
    	}
	}
	
}
