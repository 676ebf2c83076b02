/*
 * Click handler that extends FindLostPeopleNumListActivity's expandable list to every other
 * result. For each PhoneSelection in resultList except the one at index personId, it appends one
 * ContactGroup header to groupList and the matching number list to childList. This keeps the two
 * lists index-aligned for the adapter. It then hides moreLayout, expands every group and refreshes
 * the view.
 */
package com.selnevio.xkt.activity.contacts.list;

import android.view.View;

import java.util.List;

import com.selnevio.model.ContactGroup;
import com.selnevio.model.LabeledValue;
import com.selnevio.model.PhoneSelection;

final class NumListSelectAllListener implements View.OnClickListener
{
	final FindLostPeopleNumListActivity activity;

	NumListSelectAllListener(FindLostPeopleNumListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// Add the groups of every result except the one already shown
		for (int i = 0; i < this.activity.resultList.size(); ++i)
		{
			if (i == this.activity.personId)
				continue;
			PhoneSelection temp = (PhoneSelection) this.activity.resultList.get(i);
			for (int j = 0; j < temp.getGroups().size(); ++j)
			{
				// isSelected comes from the activity's containsAll check of this group against the
				// result's selected phones.
				boolean isSelected = FindLostPeopleNumListActivity.containsAll(temp
						.getSelectedPhones(), temp.getGroups().get(j));
				// The header records result index i and group index j, so each header can be
				// traced back to its source entry.
				ContactGroup group = new ContactGroup(i, j, temp.getTitle(), isSelected);
				this.activity.groupList.add(group);
				List<String> child = temp.getGroups().get(j);
				this.activity.childList.add(child);
			}
		}
		this.activity.moreLayout.setVisibility(View.GONE);
		// Expanding after the additions shows the new numbers without the user tapping each
		// header.
		for (int k = 0; k < this.activity.adapter.getGroupCount(); ++k)
			this.activity.listView.expandGroup(k);
		this.activity.adapter.notifyDataSetChanged();
	}
}
