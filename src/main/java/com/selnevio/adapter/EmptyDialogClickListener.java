/*
 * A dialog button listener whose click does nothing. It keeps a reference to the
 * PhoneForwardClickListener passed to it.
 */
package com.selnevio.adapter;

import android.content.DialogInterface;

/**
 * 不做任何处理的对话框按钮监听器
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final PhoneForwardClickListener owner;

	EmptyDialogClickListener(PhoneForwardClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
