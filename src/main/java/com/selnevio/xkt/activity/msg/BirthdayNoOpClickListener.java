/*
 * Dialog button handler that holds the birthday list activity and does nothing on click, leaving
 * closing to the dialog.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class BirthdayNoOpClickListener implements DialogInterface.OnClickListener {

    final BirthdayMsgListActivity activity;

    BirthdayNoOpClickListener(BirthdayMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
