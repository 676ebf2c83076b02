/*
 * Handles the two-item long-press menu for the row in selectedPosition: index 0 calls
 * markItemUnread, index 1 calls deleteItem, and other indexes do nothing.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class MsgMarkReadOrDeleteClickListener implements DialogInterface.OnClickListener {

    final ActivityMsgListActivity activity;

    MsgMarkReadOrDeleteClickListener(ActivityMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.markItemUnread(activity.selectedPosition);
                break;
            case 1:
                activity.deleteItem(activity.selectedPosition);
                break;
            default:
                break;
        }
    }
}
