package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

/**
 * Button listener that closes the result screen's progress dialog.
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
		this.activity.progressDialog.dismiss();
	}
}
