/*
 * Opens the activity's managed dialog with id 101 through Activity.showDialog, so the activity's
 * dialog creation must handle that id.
 */
package com.selnevio.xkt.activity.msg;

import android.view.View;

final class BirthdaySetDateClickListener implements View.OnClickListener {

    final BirthdayMsgListActivity activity;

    BirthdaySetDateClickListener(BirthdayMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(101);
    }
}
