/*
 * Confirm button of FindLostPeopleMainNumActivity's upload dialog: it closes the confirmation,
 * puts up a progress dialog, and runs the activity's runnable on a new thread.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class MainNumUploadStartListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleMainNumActivity activity;

	MainNumUploadStartListener(FindLostPeopleMainNumActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.uploadConfirmDialog.dismiss();
		// progressDialog is assigned before the thread starts because MainNumUploadHandler
		// dismisses it when the upload reports back.
		this.activity.progressDialog = ProgressDialog.show(this.activity, "正在上传", "正在上传，请稍候...");
		this.activity.progressDialog.show();
		new Thread(this.activity.runnable).start();
	}
}
