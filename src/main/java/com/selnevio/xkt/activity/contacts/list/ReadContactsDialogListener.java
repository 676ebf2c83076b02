/*
 * Starts reading contacts after the dialog button is pressed. It sets the dialog's mShowing field
 * and shows an indeterminate wait dialog kept in waitDialog. It then starts cacheTask for a type 2
 * group or hideTask for a type 3 group on a new thread.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.lang.reflect.Field;

final class ReadContactsDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ReadContactsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Restores the dialog's normal dismissal
        try {
            // mShowing is looked up on the superclass of the dialog's runtime class. If that
            // fails, the error is only logged and loading still goes ahead.
            Field declaredField = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            declaredField.set(dialogInterface, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.waitDialog = ProgressDialog.show(this.activity, "请稍等", "正在读取联系人列表...", true);
        if (MainActivity.groupSelection.getSelectedType() == 2) {
            new Thread(this.activity.cacheTask).start();
        } else if (MainActivity.groupSelection.getSelectedType() == 3) {
            new Thread(this.activity.hideTask).start();
        }
    }
}
