package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ResetListsDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetListsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.dbHelper.setLastGroup(MainActivity.uid, -1);
        MainActivity.contactIds = new ArrayList<>();
        MainActivity.contactNames = new ArrayList<>();
        this.activity.setContacts(MainActivity.contactIds, MainActivity.contactNames);
        if (!MainActivity.refreshing) {
            this.activity.startRefresh();
        }
        MainActivity.access$2300(this.activity);
    }
}
