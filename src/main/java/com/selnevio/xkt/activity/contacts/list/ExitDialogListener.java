package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.exitMode == 1) {
            MainActivity.dbHelper.close();
        }
        System.exit(0);
    }
}
