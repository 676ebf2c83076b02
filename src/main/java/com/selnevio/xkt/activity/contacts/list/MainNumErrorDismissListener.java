/*
 * Positive-button handler for FindLostPeopleMainNumActivity's network error dialog; a click only
 * dismisses the activity's networkErrorDialog.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.DialogInterface;

final class MainNumErrorDismissListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleMainNumActivity activity;

	MainNumErrorDismissListener(FindLostPeopleMainNumActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.networkErrorDialog.dismiss();
	}
}
