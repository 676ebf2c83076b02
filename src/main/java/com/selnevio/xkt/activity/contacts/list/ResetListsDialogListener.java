/*
 * Resets the contact view on any button. The stored last open group becomes -1, and the tag lists
 * are replaced with empty ones and shown. A refresh starts unless the drawer is locked, and
 * clearKickedDialog runs last.
 */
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
        MainActivity.db.setLastOpenGroup(MainActivity.loginUid, -1);
        // New lists are assigned rather than the old ones cleared, so any holder of the old lists
        // keeps their contents.
        MainActivity.tagList = new ArrayList<>();
        MainActivity.tagNameList = new ArrayList<>();
        this.activity.showContactList(MainActivity.tagList, MainActivity.tagNameList);
        if (!MainActivity.drawerLocked) {
            this.activity.startRefresh();
        }
        MainActivity.clearKickedDialog(this.activity);
    }
}
