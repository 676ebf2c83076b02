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
                activity.markReadBefore(activity.selectedPosition);
                break;
            case 1:
                activity.deleteMessage(activity.selectedPosition);
                break;
            default:
                break;
        }
    }
}
