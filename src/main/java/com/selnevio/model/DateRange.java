/*
 * Splits a timestamp into two-digit month, day, hour and minute strings and joins two of them into
 * a range label. The end date is left out when both ends share the same month and day.
 */
package com.selnevio.model;

import android.annotation.SuppressLint;

/**
 * Date/time range helper for activity duration display.
 */
@SuppressLint("FieldGetter")
public final class DateRange {
	private String month;
	private String day;
	private String hour;
	private String minute;

	public DateRange(long timestamp) {
		// Offsets 0, 3, 6 and 9 pick the fields out of "MM/dd HH:mm", so "03/15 14:00" gives 03,
		// 15, 14 and 00.
		String formatted = com.selnevio.contact.util.ContactUtils.formatTimestamp(timestamp, "MM/dd HH:mm");
		month = formatted.substring(0, 2);
		day = formatted.substring(3, 5);
		hour = formatted.substring(6, 8);
		minute = formatted.substring(9, 11);
	}

	public final String format(DateRange other) {
		String result;
		// The short form is chosen on month and day alone, so dates in different years that share
		// both also get it.
		if (month != null && month.equals(other.month) && day != null && day.equals(other.day)) {
			result = month + "月" + day + "日 " + hour + ":" + minute + "~" + other.hour + ":" + other.minute;
		} else {
			result = month + "月" + day + "日 " + hour + ":" + minute + "~" + other.month + "月" + other.day + "日 " + other.hour + ":" + other.minute;
		}
		return result;
	}
}
