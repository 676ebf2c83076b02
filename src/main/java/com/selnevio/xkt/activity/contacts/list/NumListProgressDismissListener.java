/*
 * Handler for FindLostPeopleNumListActivity's upload confirmation that dismisses confirmDialog,
 * the same dialog NumListUploadStartListener closes before uploading.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class NumListProgressDismissListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleNumListActivity activity;

	NumListProgressDismissListener(FindLostPeopleNumListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.confirmDialog.dismiss();
	}
}
