/*
 * Receives the signal that the birthday fetch has finished and, on message 1, rebuilds the
 * activity's birthday screen; other codes are ignored.
 */
package com.selnevio.xkt.activity.msg;

import android.os.Handler;
import android.os.Message;

import com.selnevio.contact.util.UiUtils;

final class BirthdayRefreshHandler extends Handler {

    final BirthdayMsgListActivity activity;

    BirthdayRefreshHandler(BirthdayMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Order matters: the progress dialog closes first, then data is reloaded and the
                // update time saved before the list and the set-birthday bar are rebuilt.
                UiUtils.dismissDialog(activity.progressDialog);
                activity.loadBirthdays();
                activity.saveUpdateTime();
                activity.showBirthdayList();
                activity.setupSetBirthdayView();
                break;
            default:
                break;
        }
    }
}
