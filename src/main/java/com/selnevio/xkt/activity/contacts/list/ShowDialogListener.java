/*
 * On any button, sets the dialog's mShowing field through reflection and then starts the
 * activity's refreshTask on a new thread, with no wait dialog.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class ShowDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ShowDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Restores the dialog's normal dismissal
        try {
            Field declaredField = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            // A reflection failure is only logged; the refresh starts regardless.
            declaredField.setAccessible(true);
            declaredField.set(dialogInterface, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(this.activity.refreshTask).start();
    }
}
