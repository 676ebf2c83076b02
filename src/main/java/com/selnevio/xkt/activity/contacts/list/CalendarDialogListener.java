/*
 * Handles the two buttons of a MainActivity dialog. The negative one clears pendingFlag and stores
 * today's day of the year. The positive one passes latestVersionName to HttpUtils.openUrl.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

import java.util.Calendar;

import com.selnevio.contact.util.HttpUtils;

final class CalendarDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CalendarDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case -2:
                this.activity.pendingFlag = false;
                // Calendar field 6 is DAY_OF_YEAR, so the saved value runs from 1 to 366 and
                // starts over each year.
                MainActivity.db.saveAppUpdateTime(Calendar.getInstance().get(6));
                return;
            case -1:
                HttpUtils.openUrl(this.activity, this.activity.latestVersionName);
                return;
            // Any other button, such as the neutral one (-3), does nothing.
            default:
                return;
        }
    }
}
