/*
 * Hides the keyboard as soon as a touch starts on the view; action 0 is ACTION_DOWN. Returning
 * false leaves the event unconsumed, so the view still scrolls and handles clicks.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.view.MotionEvent;
import android.view.View;

import com.selnevio.contact.util.ContactUtils;

final class KeyboardTouchListener implements android.view.View.OnTouchListener
{
	final SearchActivity activity;

	KeyboardTouchListener(SearchActivity search)
	{
		activity = search;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == 0)
		{
			ContactUtils.hideKeyboard(v);
		}
		return false;
	}
}
