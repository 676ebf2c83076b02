/*
 * Handles the email options dialog. Item 0 puts the current contact's email on the clipboard, item
 * 1 opens an email composer through ContactUtils.sendEmail, and any other index does nothing. The
 * email is read from Constants.currentActivity, and the dialog's items must stay in the order
 * copy, then send.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.selnevio.constants.Constants;
import com.selnevio.contact.util.ContactUtils;

/** 邮箱选项：拷贝到剪切板或发送邮件 */
final class ClipboardCopyListener implements DialogInterface.OnClickListener {

	final DetailActivity activity;
	
	ClipboardCopyListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(Constants.currentActivity.email);
			break;
		case 1:
			ContactUtils.sendEmail(activity, Constants.currentActivity.email);
			break;
		}
	}
	
}
