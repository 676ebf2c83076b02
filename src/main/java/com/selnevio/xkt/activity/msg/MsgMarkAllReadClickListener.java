/*
 * Dialog button handler that ignores which button was pressed and calls the activity's
 * markAllRead.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class MsgMarkAllReadClickListener implements DialogInterface.OnClickListener {

    final ActivityMsgListActivity activity;

    MsgMarkAllReadClickListener(ActivityMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.markAllRead();
    }
}
