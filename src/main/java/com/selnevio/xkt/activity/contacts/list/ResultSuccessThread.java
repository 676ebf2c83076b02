/*
 * Thread that finishes a successful FindLostPeopleResultActivity upload. After a two-second pause
 * it dismisses waitDialog and appends every uploadItems entry to FindLostPeopleActivity.contacts.
 * It then opens FindLostPeopleUploadSuccessActivity with the static smsText and finishes this
 * activity.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.content.Intent;

import com.selnevio.model.LabeledValue;
import com.selnevio.xkt.activity.R;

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
		this.activity.waitDialog.dismiss();
		int size = this.activity.uploadItems.size();
		for (int i = 0; i < size; ++i)
			FindLostPeopleActivity.contacts.add(
					(LabeledValue) this.activity.uploadItems.get(i));
		Intent intent = new Intent(this.activity,
				FindLostPeopleUploadSuccessActivity.class);
		intent.putExtra("sms", FindLostPeopleResultActivity.smsText);
		// Unlike the number-list success path, the group id is also passed on, under the key gid.
		intent.putExtra("gid", this.activity.groupId);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.pushin_fromright,R.anim.pushout_toleft);
		this.activity.finish();
	}
}
