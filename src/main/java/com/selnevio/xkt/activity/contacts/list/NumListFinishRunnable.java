/*
 * Runnable that delegates to FindLostPeopleNumListActivity.startUpload, so the upload can be
 * started on a background thread.
 */
package com.selnevio.xkt.activity.contacts.list;

final class NumListFinishRunnable implements Runnable
{
	final FindLostPeopleNumListActivity activity;

	NumListFinishRunnable(FindLostPeopleNumListActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		FindLostPeopleNumListActivity.startUpload(this.activity);
	}
}
