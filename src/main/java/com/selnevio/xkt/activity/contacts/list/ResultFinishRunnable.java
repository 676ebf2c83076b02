/*
 * Runnable that delegates to FindLostPeopleResultActivity.uploadSelected for the activity it was
 * constructed with.
 */
package com.selnevio.xkt.activity.contacts.list;

final class ResultFinishRunnable implements Runnable
{
	final FindLostPeopleResultActivity activity;

	ResultFinishRunnable(FindLostPeopleResultActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		FindLostPeopleResultActivity.uploadSelected(this.activity);
	}
}
