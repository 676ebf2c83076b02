/*
 * Confirm button of FindLostPeopleResultActivity's network error dialog, which ResultUploadHandler
 * builds for code 3; a click dismisses alertDialog.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class ResultErrorDismissListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleResultActivity activity;

	ResultErrorDismissListener(FindLostPeopleResultActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.alertDialog.dismiss();
	}
}
