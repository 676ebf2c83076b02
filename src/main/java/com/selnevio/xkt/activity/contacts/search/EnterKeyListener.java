/*
 * Consumes key 66 (KEYCODE_ENTER) by hiding the keyboard, so Enter never reaches the field or
 * other handlers. Both its down and up events match. Every other key returns false and is handled
 * normally.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.view.KeyEvent;
import android.view.View;

import com.selnevio.contact.util.ContactUtils;

final class EnterKeyListener implements android.view.View.OnKeyListener
{
	final SearchActivity activity;

	EnterKeyListener(SearchActivity search)
	{
		activity = search;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			ContactUtils.hideKeyboard(v);
			flag = true;
		} else
		{
			flag = false;
		}
		return flag;
	}
}
