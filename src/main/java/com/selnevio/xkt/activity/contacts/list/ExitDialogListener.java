/*
 * Ends the whole process from a dialog button, closing the shared database first only when the
 * activity was started in mode 1.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.startMode == 1) {
            MainActivity.db.close();
        }
        // exit(0) stops the process at once, so no later code of the activity runs.
        System.exit(0);
    }
}
