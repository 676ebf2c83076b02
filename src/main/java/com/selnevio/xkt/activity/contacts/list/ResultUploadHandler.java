/*
 * Handler for FindLostPeopleResultActivity. Code 1 plays the shake-over sound, publishes
 * personList and re-enables the upload and rotate controls. It also clears the shake thread,
 * rebuilds the adapter and shows the result count before closing the static progress dialog. Code
 * 2 shows an upload-failed toast, and code 3 shows a network error dialog.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selnevio.contact.util.ContactUtils;
import com.selnevio.xkt.activity.R;

final class ResultUploadHandler extends Handler
{
	final FindLostPeopleResultActivity activity;

	ResultUploadHandler(FindLostPeopleResultActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			try
			{
				// The 200 ms sleep runs on the handler's thread, briefly delaying the sound and
				// the UI update.
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			ContactUtils.playSound(this.activity, R.raw.sound_shake_over);
			// personList is the static list the number-list and main-number screens read.
			FindLostPeopleResultActivity.personList = this.activity.personList;
			this.activity.isAllSelected();
			this.activity.uploadButton.setEnabled(true);
			this.activity.rotateLayout.setEnabled(true);
			FindLostPeopleResultActivity.clearShakeThread(this.activity);
			this.activity.setupAdapter();
			this.activity.showResultCount();
			FindLostPeopleResultActivity.progressDialog.dismiss();
			// The static field is cleared after dismissal so it no longer refers to the closed
			// dialog.
			FindLostPeopleResultActivity.progressDialog = null;
			break;
		case 2:
			Toast.makeText(this.activity, "上传失败，请重新上传", Toast.LENGTH_LONG).show();
			break;
		case 3:
			this.activity.alertDialog = new AlertDialog.Builder(this.activity).setTitle(
							"网络连接失败").setMessage("网络连接不稳定，请稍后重试。").setPositiveButton("确认",
							new ResultErrorDismissListener(this.activity)).create();
			this.activity.alertDialog.show();
			break;
		}
	}
}
