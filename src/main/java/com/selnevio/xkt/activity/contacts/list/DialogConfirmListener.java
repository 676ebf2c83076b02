/*
 * Dialog button handler that sends through GroupSmsActivity.sendSms for whichever button it is
 * attached to, because the which argument is never checked.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    
    final GroupSmsActivity activity;
    
    DialogConfirmListener(GroupSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GroupSmsActivity.sendSms(activity);
    }

}
