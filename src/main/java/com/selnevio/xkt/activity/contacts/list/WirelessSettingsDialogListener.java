/*
 * Opens the system wireless settings from a dialog button, after setting the dialog's mShowing
 * field to false through reflection.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;
import android.content.Intent;

import java.lang.reflect.Field;

final class WirelessSettingsDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    WirelessSettingsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Keeps the dialog open after the button is pressed
        try {
            Field declaredField = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            // A failure to find or set the field is only logged, and the settings screen still
            // opens.
            declaredField.set(dialogInterface, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 0 is what onActivityResult receives when the user returns from the settings
        // screen.
        this.activity.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
    }
}
