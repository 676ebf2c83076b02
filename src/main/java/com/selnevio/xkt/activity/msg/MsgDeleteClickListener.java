/*
 * Handles the one-item menu that the long-click listener shows when only deletion is offered;
 * index 0 deletes the row in selectedPosition.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class MsgDeleteClickListener implements DialogInterface.OnClickListener {

    final ActivityMsgListActivity activity;

    MsgDeleteClickListener(ActivityMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.deleteItem(activity.selectedPosition);
                break;
            default:
                break;
        }
    }
}
