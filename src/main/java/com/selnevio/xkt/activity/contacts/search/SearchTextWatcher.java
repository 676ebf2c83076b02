/*
 * Copies every edit of the search field into activity.keyword and shows the clear button only
 * while text is present. Outside region mode 4 it posts message 1 to resultHandler, so each
 * keystroke starts a new search. A non-empty keyword in name mode 1 also logs an analytics event
 * on every change, not once per search.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class SearchTextWatcher implements TextWatcher
{
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity search)
	{
		activity = search;
	}

	public final void afterTextChanged(Editable s)
	{

	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		activity.keyword = s.toString();
		if (!activity.keyword.equals(""))
		{
			activity.clearButton.setVisibility(View.VISIBLE);
		} else
		{
			activity.clearButton.setVisibility(View.GONE);
		}
		if(activity.searchMode!=4)
		{
			// Message 1 makes SearchHandler reset the result views and start a background search.
			activity.resultHandler.sendEmptyMessage(1);
		}
		if (!activity.keyword.equals("") && activity.searchMode == 1)
		{
			MobclickAgent.onEvent(activity, "event_search_name");
		}
	}
}
