/*
 * Button handler for FindLostPeopleMainNumActivity that dismisses the upload confirmation dialog,
 * uploadConfirmDialog, without starting any upload.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class MainNumProgressDismissListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleMainNumActivity activity;

	MainNumProgressDismissListener(FindLostPeopleMainNumActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.uploadConfirmDialog.dismiss();
	}
}
