/*
 * Handler that reports upload outcomes for FindLostPeopleMainNumActivity. Code 1 closes the
 * progress dialog, shows an upload-failed toast and opens the network error dialog. Code 2 does
 * the same without the toast. Other codes are ignored.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MainNumUploadHandler extends Handler
{
	final FindLostPeopleMainNumActivity activity;

	MainNumUploadHandler(FindLostPeopleMainNumActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			this.activity.progressDialog.dismiss();
			Toast.makeText(this.activity, "上传失败，请重新上传", Toast.LENGTH_LONG).show();
			FindLostPeopleMainNumActivity.showNetworkErrorDialog(this.activity);
		}
		else if (msg.what == 2)
		{
			this.activity.progressDialog.dismiss();
			FindLostPeopleMainNumActivity.showNetworkErrorDialog(this.activity);
		}
	}
}
