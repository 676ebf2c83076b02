/*
 * Empties the search field and hides the clear button next to it, so the button is gone even
 * before any text watcher reacts.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.view.View;

final class ClearSearchListener implements android.view.View.OnClickListener
{
	final SearchActivity activity;

	ClearSearchListener(SearchActivity search)
	{
		activity = search;
	}

	public final void onClick(View v)
	{
		activity.searchInput.setText("");
		activity.clearButton.setVisibility(View.GONE);
	}
}
