/*
 * Loads a group's members for FindLostPeopleActivity on the thread this Runnable runs on. The
 * member list goes into the static members field and the collected numbers into foundNumbers. Only
 * after both are set is message 1 posted, so the handler sees both.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.contact.util.ContactHelper;

final class LostPeopleLoader implements Runnable {
    final FindLostPeopleActivity activity;

    LostPeopleLoader(FindLostPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        System.currentTimeMillis();
        FindLostPeopleActivity.members = ContactHelper.loadOrganizationMembers(activity.store, activity.contactCount, activity.groupId);
        activity.foundNumbers = ContactHelper.collectContacts(activity, FindLostPeopleActivity.members);
        activity.handler.sendEmptyMessage(1);
        try {
            // The message is already sent, so this pause only delays the end of the thread.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
