/*
 * Toggles one number in a person's selected list when its row or checkbox is clicked, then updates
 * the group checkbox and the auto-select flag. Removing a number always unchecks the group and
 * clears auto-select once the list is empty. Adding a number sets auto-select and checks the group
 * once all of its numbers are selected.
 */
package com.selnevio.adapter;

import android.view.View;

import com.selnevio.model.ContactGroup;
import com.selnevio.model.PhoneSelection;

import java.util.List;

/**
 * 输入项点击事件
 */
final class PhoneListChildClickListener implements View.OnClickListener {
	private int groupIndex;
	private String phone;
	final PhoneListAdapter adapter;

	public PhoneListChildClickListener(PhoneListAdapter adapter, int groupIndex, String phone) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
		this.phone = phone;
	}

	@Override
	public void onClick(View view) {
		PhoneSelection person = ((PhoneSelection) adapter.people.get(((ContactGroup) adapter.groups.get(this.groupIndex)).getPersonIndex()));
		ContactGroup group = (ContactGroup) adapter.getGroup(this.groupIndex);
		List phoneSelected = person.getSelectedPhones();
		boolean contained = person.getSelectedPhones().contains(phone);
		int selectedCount = 0;
		// Counts how many of this group's numbers were selected before the click. For example,
		// with 3 numbers and 1 selected, adding one gives 2, which is below 3, so the group stays
		// unchecked.
		for (int i = 0; i < adapter.getPhoneCount(this.groupIndex); i++)
			if (phoneSelected.contains(adapter.getPhone(this.groupIndex, i))) {
				selectedCount += 1;
			}
		if (contained) {
			// 取消勾选的
			phoneSelected.remove(phone);
			int allCount = adapter.getPhoneCount(groupIndex);
			group.setChecked(false);
			if (phoneSelected.size() == 0) {
				person.setAutoSelect(false);
			}
		}
		else {
			phoneSelected.add(phone);
			selectedCount += 1;
			int allCount = (int) adapter.getPhoneCount(this.groupIndex);
			if (selectedCount >= allCount) {
				group.setChecked(true);
			}
			person.setAutoSelect(true);
		}
		adapter.notifyDataSetChanged();
	}
}
