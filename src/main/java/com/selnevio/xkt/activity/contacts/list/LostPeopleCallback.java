/*
 * On each shake reported to FindLostPeopleActivity, starts its shake handling. It then writes a
 * record with code 52, the activity's contactCount and groupId, an empty text, and the time in
 * whole seconds.
 */
package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.contact.sensor.LostPeopleListener;

final class LostPeopleCallback implements LostPeopleListener {
    final FindLostPeopleActivity activity;

    LostPeopleCallback(FindLostPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShake() {
        FindLostPeopleActivity.startShake(this.activity);
        this.activity.store.insertRecord(this.activity.contactCount, 52, this.activity.groupId, "", System.currentTimeMillis() / 1000);
    }
}
