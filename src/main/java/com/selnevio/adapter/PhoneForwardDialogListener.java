/*
 * Builds and starts the SMS intent that forwards a contact once the user confirms the dialog from
 * PhoneForwardClickListener.
 */
package com.selnevio.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnevio.model.Contact;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.constants.Constants;

final class PhoneForwardDialogListener implements DialogInterface.OnClickListener {
    private final Contact item;
    final PhoneForwardClickListener listener;

    PhoneForwardDialogListener(PhoneForwardClickListener listener, Contact item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The URI has no recipient, so the user picks one in the SMS app. The body is the current
        // activity's name, a newline, then the title and number: name 'N', title 'T' and number
        // '1' give 'N', newline, 'T： 1'.
        Intent intent = ContactUtils.createSmsIntent(
                Uri.parse((new StringBuilder("smsto:")).toString()),
                (new StringBuilder(String.valueOf(Constants.currentActivity.name))).append("\n")
                        .append(item.getTitle()).append("： ").append(item.getNumber()).toString());
        listener.adapter.getContext().startActivity(intent);
    }
}
