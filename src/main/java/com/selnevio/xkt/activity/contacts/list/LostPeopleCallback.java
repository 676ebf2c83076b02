package com.selnevio.xkt.activity.contacts.list;

import com.selnevio.contact.listener.LostPeopleListener;

final class LostPeopleCallback implements LostPeopleListener {
    final FindLostPeopleActivity activity;

    LostPeopleCallback(FindLostPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        FindLostPeopleActivity.access$1800(this.activity);
        this.activity.dbHelper.logAction(this.activity.uid, 52, this.activity.gid, "", System.currentTimeMillis() / 1000);
    }
}
