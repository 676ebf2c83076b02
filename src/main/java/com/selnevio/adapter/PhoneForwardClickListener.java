/*
 * Opens a confirmation dialog for forwarding a contact's phone number. Confirming runs
 * PhoneForwardDialogListener with the same contact, and the cancel button gets an
 * EmptyDialogClickListener.
 */
package com.selnevio.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.selnevio.model.Contact;

/**
 * 转发的ContactClick Listener
 * 
 */

final class PhoneForwardClickListener implements View.OnClickListener {

    final DetailPhoneAdapter adapter;
    private final Contact item;

    PhoneForwardClickListener(DetailPhoneAdapter adapter, Contact item) {
        this.adapter = adapter;
        this.item = item;
    }

    /*
     * 弹出电话转发的确认对话框
     */
    @Override
    public final void onClick(View v) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.getContext());

        dialog.setTitle("转发电话号码");
        dialog.setMessage("您将要转发该联系人的联系方式");
        // The contact captured at bind time is handed on, so the message built on confirm uses
        // this row's item.
        dialog.setPositiveButton("确认", new PhoneForwardDialogListener(this,item));
        dialog.setNegativeButton("取消", new EmptyDialogClickListener(this));
        dialog.create().show();

    }
}
