/*
 * Hides the soft keyboard for the search field's window and takes focus away from the field. The
 * cover text is hidden only when a non-empty keyword has a non-empty result list; otherwise its
 * visibility is left unchanged.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnevio.contact.util.PhoneStringUtils;

final class HideKeyboardListener implements android.view.View.OnClickListener
{
	final SearchActivity activity;

	HideKeyboardListener(SearchActivity search)
	{
		activity = search;
	}

	public final void onClick(View v)
	{
		InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
		manager.hideSoftInputFromWindow(activity.searchInput.getApplicationWindowToken(), 0);
		if (!PhoneStringUtils.isEmpty(activity.keyword) && activity.results != null && activity.results.size() != 0)
		{
			activity.coverText.setVisibility(View.GONE);
		}
		activity.searchInput.clearFocus();
	}
}
