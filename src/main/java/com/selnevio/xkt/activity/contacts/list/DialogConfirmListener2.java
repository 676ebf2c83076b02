/*
 * Sends the user to the home screen through MainActivity.goToDesktop; the button index is ignored,
 * so every button does the same.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class DialogConfirmListener2 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogConfirmListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.goToDesktop(this.activity);
    }
}
