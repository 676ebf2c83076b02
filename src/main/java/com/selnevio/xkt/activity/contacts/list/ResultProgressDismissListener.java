/*
 * Acts on FindLostPeopleResultActivity's confirmDialog field, so that field must hold the shown
 * dialog when the button is clicked; no upload is started or stopped here.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

/**
 * Cancel button of the upload confirmation: closes that dialog.
 */
final class ResultProgressDismissListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleResultActivity activity;

	ResultProgressDismissListener(FindLostPeopleResultActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.confirmDialog.dismiss();
	}
}
