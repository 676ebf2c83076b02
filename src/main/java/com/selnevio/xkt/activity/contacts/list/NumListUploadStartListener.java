/*
 * Confirm button of FindLostPeopleNumListActivity's upload dialog: it swaps the confirmation for a
 * progress dialog and checks connectivity. With no usable network it closes the progress dialog
 * and shows the network error dialog. Otherwise it starts the activity's runnable on a new thread.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

final class NumListUploadStartListener implements DialogInterface.OnClickListener
{
	final FindLostPeopleNumListActivity activity;

	NumListUploadStartListener(FindLostPeopleNumListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.confirmDialog.dismiss();
		this.activity.progressDialog = ProgressDialog.show(this.activity, "正在上传",
						"上传中，请等待上传完毕...");
		this.activity.progressDialog.show();
		ConnectivityManager connectivity = (ConnectivityManager) this.activity
				.getSystemService("connectivity");
		// getActiveNetworkInfo returns null when no network is active, so the null test must come
		// first to avoid calling isAvailable on null.
		if ((connectivity.getActiveNetworkInfo() == null)
				|| (!connectivity.getActiveNetworkInfo().isAvailable()))
		{
			this.activity.progressDialog.dismiss();
			this.activity.networkErrorDialog = new AlertDialog.Builder(this.activity).setTitle(
					"网络连接失败").setMessage("网络连接不稳定，请稍后重试。").setPositiveButton("确认", new NumListErrorDismissListener(this.activity)).create();
			this.activity.networkErrorDialog.show();
		}
		else
		{
			new Thread(this.activity.runnable).start();
		}
	}
}
