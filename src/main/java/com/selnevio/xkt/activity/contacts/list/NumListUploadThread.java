/*
 * Thread that passes its numbers string to the activity's handleUploadResponse off the UI thread;
 * any exception is printed and swallowed there.
 */
package com.selnevio.xkt.activity.contacts.list;

final class NumListUploadThread extends Thread
{
	final FindLostPeopleNumListActivity activity;
	private final String numbers;

	NumListUploadThread(FindLostPeopleNumListActivity activity, String numbers)
	{
		this.activity = activity;
		this.numbers = numbers;
	}

	@Override
	public final void run()
	{
		try
		{
			this.activity.handleUploadResponse(this.numbers);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
