/*
 * Reopens the region list on click, but only in region mode 4; in the text search modes the click
 * has no effect.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.view.View;

final class ReloadClickListener implements android.view.View.OnClickListener
{
	final SearchActivity activity;

	ReloadClickListener(SearchActivity search)
	{
		activity = search;
	}

	public final void onClick(View v)
	{
		if (activity.searchMode == 4)
		{	
			SearchActivity.startSearchThread(activity);
		}
	}
}
