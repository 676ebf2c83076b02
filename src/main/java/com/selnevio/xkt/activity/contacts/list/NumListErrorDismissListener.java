/*
 * Positive-button handler for the network error dialog built by NumListUploadHandler and
 * NumListUploadStartListener; a click dismisses the activity's networkErrorDialog.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class NumListErrorDismissListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleNumListActivity activity;

	NumListErrorDismissListener(FindLostPeopleNumListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.networkErrorDialog.dismiss();
	}
}
