/*
 * Dialog listener that forwards any button press to DetailActivity.showMergeOptions, ignoring
 * which dialog and button fired it.
 */
package com.selnevio.xkt.activity.contacts.detail;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DetailActivity activity;
	
	DeleteConfirmListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.showMergeOptions();
	}
	
}
