/*
 * Thread that completes a successful FindLostPeopleNumListActivity upload. After a two-second
 * pause it dismisses the progress dialog and appends each uploadRecords entry to
 * FindLostPeopleActivity.contacts. It then opens FindLostPeopleUploadSuccessActivity with the
 * static sms text and finishes the activity.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;

import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.R;

final class NumListSuccessThread extends Thread
{
	final FindLostPeopleNumListActivity activity;

	NumListSuccessThread(FindLostPeopleNumListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			// If the sleep is interrupted, the trace is printed and the remaining steps still run.
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		this.activity.progressDialog.dismiss();
		int size = this.activity.uploadRecords.size();
		for (int i = 0; i < size; ++i)
			FindLostPeopleActivity.contacts.add(
							(LabeledValue) this.activity.uploadRecords.get(i));
		Intent intent = new Intent(this.activity,
				FindLostPeopleUploadSuccessActivity.class);
		intent.putExtra("sms", FindLostPeopleNumListActivity.sms);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.pushin_fromright,R.anim.pushout_toleft);
		this.activity.finish();
	}
}
