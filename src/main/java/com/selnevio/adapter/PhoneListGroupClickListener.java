/*
 * Toggles a whole group when its checkbox is clicked. A checked group becomes unchecked and all
 * its numbers leave the person's selected list, clearing auto-select if the list ends up empty. An
 * unchecked group becomes checked and each missing number is added, setting auto-select. The list
 * is then redrawn.
 */
package com.selnevio.adapter;

import android.view.View;

import com.selnevio.model.ContactGroup;
import com.selnevio.model.PhoneSelection;

import java.util.List;

/**
 * 输入项分段点击事件
 */
final class PhoneListGroupClickListener implements View.OnClickListener {
	private int groupIndex;
	final PhoneListAdapter adapter;

	public PhoneListGroupClickListener(PhoneListAdapter adapter, int groupIndex) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
	}

	@Override
	public void onClick(View view) {
		ContactGroup group = (ContactGroup) adapter.groups.get(groupIndex);
		PhoneSelection person = (PhoneSelection) adapter.people.get(group.getPersonIndex());
		List selectedPhones = ((PhoneSelection) adapter.people.get(group.getPersonIndex())).getSelectedPhones();
		List phones = ((List) adapter.phoneLists.get(groupIndex));
		int count = phones.size();
		if (group.isChecked()) {
			group.setChecked(false);
			for (int i = 0; i < count; i++) {
				selectedPhones.remove(phones.get(i));
			}
			if (selectedPhones.size() == 0) {
				person.setAutoSelect(false);
			}
		}
		else {
			group.setChecked(true);
			for (int i = 0; i < count; i++) {
				String phone = (String) phones.get(i);
				// Skips numbers that are already selected, so re-checking a group adds no
				// duplicates.
				if (!selectedPhones.contains(phone)) {
					selectedPhones.add(phone);
				}
			}
			person.setAutoSelect(true);
		}
		adapter.notifyDataSetChanged();
	}
}
