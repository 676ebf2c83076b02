/*
 * Handles the send button on a birthday row. It picks a greeting, opens email or SMS for the
 * contact stored in the record's remark, then logs the send through DatabaseManager.
 */
package com.selnevio.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnevio.model.RecordInfo;
import com.selnevio.contact.util.ContactUtils;
import com.selnevio.database.DatabaseManager;

/**
 * 生日祝福发送按钮的Click Listener
 * 
 */

final class BirthdaySendClickListener implements View.OnClickListener {

    private final RecordInfo item;
    final BirthdayListAdapter adapter;
    

    BirthdaySendClickListener(BirthdayListAdapter adapter, RecordInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    /*
     * 单击事件
     */
    @Override
    public final void onClick(View v) {

        Intent intent;

        DatabaseManager store = DatabaseManager.getInstance(adapter.context, "chahaoyou");
        String smsStr;
        // A count of 1 marks the birthday as today, matching the badge rule in
        // BirthdayListAdapter; any other count gets the advance greeting.
        if (item.getCount() == 1) {
            smsStr = "生日快乐！Happy everyday from " + store.getLoginName();
        } else {
            smsStr = "快要过生日了，提前送上祝福，生日快乐！from " + store.getLoginName();
        }

        //email
        if (item.getRemark().contains("@")) {

            // Any remark containing '@' is treated as an email address and gets no greeting text;
            // otherwise the remark becomes the SMS recipient after 'smsto:'.
            ContactUtils.sendEmail(adapter.context, item.getRemark());

        } else {

            intent = ContactUtils.createSmsIntent(Uri.parse("smsto:" + item.getRemark()), smsStr);

            adapter.context.startActivity(intent);
        }

        // Runs after either branch; the time is whole seconds, so 5,500 ms becomes 5.
        store.insertRecord(adapter.resource, 201, item.getPosition(), String.valueOf(item.getCode()),
                (System.currentTimeMillis() / 1000L));
    }
}
