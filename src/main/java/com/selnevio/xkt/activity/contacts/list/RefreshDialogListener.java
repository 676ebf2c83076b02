/*
 * On any button, starts a refresh unless MainActivity.drawerLocked is set, and in either case
 * calls clearJoinedDialog.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class RefreshDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RefreshDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (!MainActivity.drawerLocked) {
            this.activity.startRefresh();
        }
        MainActivity.clearJoinedDialog(this.activity);
    }
}
