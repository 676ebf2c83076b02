/*
 * Handler for FindLostPeopleNumListActivity upload results. Code 2 shows an upload-failed toast.
 * Code 3 closes the progress dialog and shows a network error dialog whose confirm button is
 * NumListErrorDismissListener. Other codes do nothing.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class NumListUploadHandler extends Handler
{
	final FindLostPeopleNumListActivity activity;

	NumListUploadHandler(FindLostPeopleNumListActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 2:
				Toast.makeText(this.activity, "上传失败，请重新上传", Toast.LENGTH_LONG).show();
				return;
			case 3:
				this.activity.progressDialog.dismiss();
				this.activity.networkErrorDialog = new AlertDialog.Builder(this.activity).setTitle(
						"网络连接失败").setMessage("网络连接不稳定，请稍后重试。").setPositiveButton("确认", new NumListErrorDismissListener(this.activity)).create();
				this.activity.networkErrorDialog.show();
				return;
		}
	}
}
