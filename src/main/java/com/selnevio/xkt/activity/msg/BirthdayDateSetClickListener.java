/*
 * Handles the confirm button of the birthday date picker. It reads the chosen year, month and day
 * and joins them into a dash-separated string, then shows a toast and hides the activity's
 * birthday reminder bar. Finally it hands the string to a new BirthdayUpdateThread to store.
 */
package com.selnevio.xkt.activity.msg;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.selnevio.contact.util.PhoneStringUtils;

final class BirthdayDateSetClickListener implements DialogInterface.OnClickListener {

    final BirthdayMsgListActivity activity;
    private final DatePickerDialog datePickerDialog;

    BirthdayDateSetClickListener(BirthdayMsgListActivity activity, DatePickerDialog datePickerDialog) {
        this.activity = activity;
        this.datePickerDialog = datePickerDialog;
    }

    /**
     * Silences the lint API-level warning raised by the call to DatePickerDialog.getDatePicker
     * below.
     */
    @SuppressLint("NewApi")
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatePicker picker = datePickerDialog.getDatePicker();
        int year = picker.getYear();
        int month = picker.getMonth();
        int day = picker.getDayOfMonth();
        // Month and day go through two different padding helpers before being joined as year,
        // month and day separated by dashes.
        String monthString = PhoneStringUtils.padTwoDigits(month);
        String dayString = PhoneStringUtils.padTwoDigitNumber(day);
        String date = new StringBuilder().append(year).append("-")
                .append(monthString).append("-").append(dayString).toString();
        Toast.makeText(activity, "设置成功", Toast.LENGTH_LONG).show();
        activity.setBirthdayLayout.setVisibility(View.GONE); // 隐藏生日消息提醒条
        (new BirthdayUpdateThread(activity, date)).start();
    }
}
