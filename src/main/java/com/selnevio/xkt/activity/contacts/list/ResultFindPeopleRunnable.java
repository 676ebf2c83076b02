/*
 * Background search for FindLostPeopleResultActivity: it loads organization members for the
 * activity's userId and groupId from dataStore and turns them into personList. It then posts
 * message 1 to the activity's handler so the results can be shown.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.util.Log;

import com.selnevio.contact.util.ContactHelper;

final class ResultFindPeopleRunnable implements Runnable
{
	final FindLostPeopleResultActivity activity;

	ResultFindPeopleRunnable(FindLostPeopleResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Log.d("Chahaoyou_test", "FindPeopleThread start");
		Log.d("startTime", "" + System.currentTimeMillis());
		// Both lists are nulled first, so if loading throws, the previous search's results are not
		// left behind.
		this.activity.contactList = null;
		this.activity.personList = null;
		this.activity.contactList = ContactHelper.loadOrganizationMembers(this.activity.dataStore,
				this.activity.userId, this.activity.groupId);
		this.activity.personList = ContactHelper.collectContacts(this.activity, this.activity.contactList);
		this.activity.handler.sendEmptyMessage(1);
		Log.d("Chahaoyou_test", "handler sent message.");
	}
}
