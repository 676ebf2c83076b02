package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;

import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.R;

/**
 * Thread that waits two seconds, then opens the success screen with the sms text and the gid.
 */
final class ResultSuccessThread extends Thread
{
	final FindLostPeopleResultActivity activity;

	ResultSuccessThread(FindLostPeopleResultActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// The upload dialog is closed even if the sleep was interrupted.
		this.activity.uploadDialog.dismiss();
		int size = this.activity.uploadRecords.size();
		for (int i = 0; i < size; ++i)
			FindLostPeopleActivity.selectedContacts.add(
					(LabeledValue) this.activity.uploadRecords.get(i));
		Intent intent = new Intent(this.activity,
				FindLostPeopleUploadSuccessActivity.class);
		intent.putExtra("sms", FindLostPeopleResultActivity.sms);
		intent.putExtra("gid", this.activity.gid);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.pushin_fromright,R.anim.pushout_toleft);
		this.activity.finish();
	}
}
