/*
 * Asks the database for the user's birthday messages, ignores the return value, then posts message
 * 1 so BirthdayRefreshHandler reloads the screen.
 */
package com.selnevio.xkt.activity.msg;

final class BirthdayRefreshRunnable implements Runnable {

    final BirthdayMsgListActivity activity;

    BirthdayRefreshRunnable(BirthdayMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.database.getBirthdayMessage(activity.userId);
        activity.handler.sendEmptyMessage(1);
    }
}
