/*
 * Runs off the UI thread: it calls getBirthdayMessage for the login user, ignores the return
 * value, then posts message 20 so the handler updates the badge.
 */
package com.selnevio.xkt.activity.contacts.list;

final class GroupReloadTask implements Runnable {
    
    final MainMessageHandler handler;
    
    GroupReloadTask(MainMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        MainActivity.db.getBirthdayMessage(MainActivity.loginUid);
        handler.activity.uiHandler.sendEmptyMessage(20);
    }

}
