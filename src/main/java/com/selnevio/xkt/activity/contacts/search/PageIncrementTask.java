/*
 * Advances activity.requestId by one and reloads results for the current keyword. The increment
 * must come first so searchContacts receives the new id.
 */
package com.selnevio.xkt.activity.contacts.search;

final class PageIncrementTask implements Runnable
{
	final SearchActivity activity;

	PageIncrementTask(SearchActivity search)
	{
		activity = search;
	}

	public final void run()
	{
		activity.requestId++;
		SearchActivity.searchContacts(activity, activity.keyword, activity.requestId);

	}
}
