/*
 * Positive button of the save dialog shown when no same-name entry exists: passes currentContact's
 * name, its three phone values, its email and a fixed final string to ContactUtils.insertContact.
 */
package com.selnevio.xkt.activity.fragment;

import android.content.DialogInterface;

import com.selnevio.contact.util.ContactUtils;

final class SaveContactListener implements DialogInterface.OnClickListener {

	final ContactListFragment fragment;

	SaveContactListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContactUtils.insertContact(fragment.getActivity(),
				PeopleListFragmentSupport.currentContact.name,
				PeopleListFragmentSupport.currentContact.getPhone1(),
				PeopleListFragmentSupport.currentContact.getPhone2(),
				PeopleListFragmentSupport.currentContact.getPhone3(),
				PeopleListFragmentSupport.currentContact.email, "查好友");
	}

}
