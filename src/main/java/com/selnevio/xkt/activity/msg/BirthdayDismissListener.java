/*
 * Dismiss callback for a birthday list dialog; it keeps the activity but takes no action when the
 * dialog closes.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class BirthdayDismissListener implements DialogInterface.OnDismissListener {

    final BirthdayMsgListActivity activity;

    BirthdayDismissListener(BirthdayMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
