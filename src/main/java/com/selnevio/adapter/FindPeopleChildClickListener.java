/*
 * Changes a person's main number when a child row or its checkbox is clicked. Clicking the
 * currently checked number clears the main flag; clicking any other number sets the flag and makes
 * that number the main one.
 */
package com.selnevio.adapter;

import android.util.Log;
import android.view.View;

import com.selnevio.model.PhoneSelection;

/**
 * 选择项点击监听器
 */
final class FindPeopleChildClickListener implements View.OnClickListener {
	private PhoneSelection person;
	private String phone;
	final FindPeopleAdapter adapter;

	/**
	 * 构造
	 */
	public FindPeopleChildClickListener(FindPeopleAdapter adapter, PhoneSelection person, String phone) {
		this.adapter = adapter;
		Log.d("Chahaoyou", "person=="+person+"phone=="+phone);
		this.person = person;
		this.phone = phone;
	}

	@Override
	public void onClick(View view) {
		boolean isSelected;
		// The same == test that getChildView uses for the checkbox, so a click flips exactly what
		// the user sees.
		if (person.isMainSet() && person.getSelectedPhones().get(0) == phone) {
			isSelected = true;
		}
		else {
			isSelected = false;
		}
		Log.d("Chahaoyou", "isSelected*********"+isSelected+"    phone********"+phone);
		if (isSelected) {
			person.setMainSet(false);
		}
		else {
			Log.d("Chahaoyou", "插入main"+phone);
			person.setMainSet(true);
			person.selectMainPhone(phone);
		}
		// Redraws every row, so the previously checked number of the person is unchecked too.
		adapter.notifyDataSetChanged();
	}
}
