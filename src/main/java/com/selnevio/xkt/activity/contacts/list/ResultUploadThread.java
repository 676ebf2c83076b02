/*
 * Thread that runs the result screen's handleUploadResponse with its numbers string off the UI
 * thread, printing and swallowing any exception it throws.
 */
package com.selnevio.xkt.activity.contacts.list;

final class ResultUploadThread extends Thread
{
	final FindLostPeopleResultActivity activity;
	private final String numbers;

	ResultUploadThread(FindLostPeopleResultActivity activity, String numbers)
	{
		this.activity = activity;
		this.numbers = numbers;
	}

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
