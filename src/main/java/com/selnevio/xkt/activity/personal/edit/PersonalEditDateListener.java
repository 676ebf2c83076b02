/*
 * Receives the date chosen in a DatePickerDialog, stores it in the activity's savedBirthday as
 * year-month-day text, and refreshes the list that shows it.
 */
package com.selnevio.xkt.activity.personal.edit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.selnevio.contact.util.PhoneStringUtils;

final class PersonalEditDateListener implements DatePickerDialog.OnDateSetListener {
	
	final PersonalEditActivity activity;
	
	PersonalEditDateListener(PersonalEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		// The month arrives as DatePicker's zero-based value and goes through a different padding
		// helper than the day.
		activity.savedBirthday = String.valueOf(year) + "-" + PhoneStringUtils.padTwoDigits(monthOfYear) + "-"
				+ PhoneStringUtils.padTwoDigitNumber(dayOfMonth);
		
		activity.refreshOtherList();
	}
}
