/*
 * Runs on the thread that created it and drives SearchActivity's search cycle with two message
 * codes. Code 1 resets the result views and starts activity.searchRunnable on a new thread. Code 2
 * takes the result list from msg.obj and refreshes the display. All other codes are ignored.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

final class SearchHandler extends Handler
{
	final SearchActivity activity;

	SearchHandler(SearchActivity search)
	{
		activity = search;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			break;
		case 1: // '\001'
			// The waiting text replaces the empty view only when earlier results are null or
			// non-empty; after an empty result the empty view stays visible.
			if (activity.results == null || activity.results.size() != 0)
			{
				activity.emptyView.setVisibility(View.GONE);
				activity.waitingText.setVisibility(View.VISIBLE);
			}
			activity.coverText.setText("");
			activity.resultList.setVisibility(View.GONE);
			// A fresh Thread is built each time, because a Java Thread can be started only once.
			activity.searchThread = new Thread(activity.searchRunnable);
			activity.searchThread.start();
			break;
		case 2: // '\002'
			activity.waitingText.setVisibility(View.GONE);
			// In region mode 4, msg.obj is ignored and the earlier results are kept.
			if(activity.searchMode != 4)
			{
				activity.results = (List) msg.obj;
			}

			// updateResults runs only for a non-empty keyword, but showInputHint always runs.
			if (activity.keyword != null && !activity.keyword.equals(""))
			{
				activity.updateResults();
			}
			SearchActivity.showInputHint(activity);

			break;
		}
	}
}
