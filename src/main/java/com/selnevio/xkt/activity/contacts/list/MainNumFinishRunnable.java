/*
 * Runnable that hands its work to FindLostPeopleMainNumActivity.uploadSelections for the activity
 * it was built with.
 */
package com.selnevio.xkt.activity.contacts.list;

final class MainNumFinishRunnable implements Runnable
{
	final FindLostPeopleMainNumActivity activity;

	MainNumFinishRunnable(FindLostPeopleMainNumActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		FindLostPeopleMainNumActivity.uploadSelections(this.activity);
	}
}
