/*
 * Switches SearchActivity between four search modes as the action-bar tabs change. Tab position p
 * sets searchMode to p + 1. Tabs 0 to 2 give name, number and organisation hints; they make the
 * input editable, show the keyboard and rerun searchContacts with the current keyword and requestId.
 * Tab 3 makes the input non-focusable and shows the region list instead. Each case does nothing
 * when the mode already matches, so selecting the active tab again causes no reload.
 */
package com.selnevio.xkt.activity.contacts.search;

import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;

final class SearchTabListener implements ActionBar.TabListener
{
	final SearchActivity activity;

	SearchTabListener(SearchActivity search)
	{
		activity = search;
	}

	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction)
	{

	}

	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction)
	{
		switch (tab.getPosition())
		{
		case 0:
			if (activity.searchMode != 1)
			{
				// Coming from mode 4, the text and keyword are cleared first, so the new mode does
				// not search with text left over from region mode.
				if (activity.searchMode == 4)
				{
					activity.searchInput.setText("");
					activity.keyword = "";
				}
				// Mode 4 turned focus off, so focus is enabled again before requestFocus, which
				// fails on a non-focusable view.
				activity.searchInput.setFocusable(true);
				activity.searchInput.setFocusableInTouchMode(true);
				
				activity.searchMode = 1;
				activity.searchInput.setHint("搜索联系人姓名");
				activity.searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
				activity.searchInput.requestFocus();
				activity.showKeyboard();
				
				SearchActivity.searchContacts(activity, activity.keyword, activity.requestId);	
			}
			break;

		case 1:
			if (activity.searchMode != 2)
			{
				if (activity.searchMode == 4)
				{
					activity.searchInput.setText("");
					activity.keyword = "";
				}
				activity.searchInput.setFocusable(true);
				activity.searchInput.setFocusableInTouchMode(true);
				
				activity.searchMode = 2;
				activity.searchInput.setHint("搜索联系人号码");
				// Phone input class shows a dial-style keypad for number search.
				activity.searchInput.setInputType(InputType.TYPE_CLASS_PHONE);
				activity.searchInput.requestFocus();
				activity.showKeyboard();
				
				SearchActivity.searchContacts(activity, activity.keyword, activity.requestId);
			}
			break;

		case 2:
			if (activity.searchMode != 3)
			{
				if (activity.searchMode == 4)
				{
					activity.searchInput.setText("");
					activity.keyword = "";
				}
				activity.searchInput.setFocusable(true);
				activity.searchInput.setFocusableInTouchMode(true);
				
				activity.searchMode = 3;
				activity.searchInput.setHint("搜索联系人单位");
				activity.searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
				activity.searchInput.requestFocus();
				activity.showKeyboard();
				
				SearchActivity.searchContacts(activity, activity.keyword, activity.requestId);
			}
			break;

		case 3:
			if (activity.searchMode != 4)
			{
				// The mode is set before setText(""), so a text watcher that reads searchMode
				// already sees 4 and posts no search message.
				activity.searchMode = 4;
				activity.searchInput.setFocusable(false);
				activity.searchInput.setText("");
				activity.searchInput.setHint("点击选择要搜索的地点");
				// 8 is View.GONE.
				activity.clearButton.setVisibility(View.GONE);
				SearchActivity.resetProvince(activity);
				SearchActivity.resetCity(activity);
				SearchActivity.startSearchThread(activity);
			}
			break;
		}
	}

	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction)
	{
	}
}
