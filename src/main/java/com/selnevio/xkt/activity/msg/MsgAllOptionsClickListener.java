/*
 * Dispatches a choice from the three-item long-press menu to the activity. It acts on the row
 * stored in selectedPosition by MsgItemLongClickListener.
 */
package com.selnevio.xkt.activity.msg;

import android.content.DialogInterface;

final class MsgAllOptionsClickListener implements DialogInterface.OnClickListener {

    final ActivityMsgListActivity activity;

    MsgAllOptionsClickListener(ActivityMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped menu item: 0 calls markItemRead, 1 calls markItemUnread
        // and 2 calls deleteItem; any other value does nothing.
        switch (which) {
            case 0:
                activity.markItemRead(activity.selectedPosition);
                break;
            case 1:
                activity.markItemUnread(activity.selectedPosition);
                break;
            case 2:
                activity.deleteItem(activity.selectedPosition);
                break;
            default:
                break;
        }
    }
}
